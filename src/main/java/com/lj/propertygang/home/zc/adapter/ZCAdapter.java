/*
 * Binds a list of ZCBean records to rows of an adapter-backed list widget, reusing inflated rows
 * through a ViewHolder kept in each row's tag. getView fills four text fields from the record at
 * that position. It then attaches a click listener that opens WebActivity with a fixed title and a
 * URL built from the record's target_url and id. The constructor keeps the caller's list
 * reference, so getCount and the click handler read whatever that list holds at call time.
 */
package com.lj.propertygang.home.zc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lj.propertygang.R;
import com.lj.propertygang.WebActivity;
import com.lj.propertygang.home.zc.bean.ZCBean;
import com.lj.propertygang.utils.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ZCAdapter extends BaseAdapter {
    /**
     * The constructor always overwrites this, so the empty list here is never the one read; a null
     * list passed in would make getCount throw.
     */
    List<ZCBean> mList = new ArrayList<ZCBean>();
    Context mContext;
    private LoadImageUtil mImageUtil = new LoadImageUtil();

    public ZCAdapter(Context context, List<ZCBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * zc_item is inflated only when no recycled row is offered; otherwise the holder stored in the
     * tag spares repeated findViewById lookups.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ZCBean bean = mList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.zc_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.des = (TextView) convertView.findViewById(R.id.des);
            holder.lls = (TextView) convertView.findViewById(R.id.lls);
            holder.rq = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(bean.title);
        holder.des.setText(bean.summary);
        holder.lls.setText(bean.views);
        holder.rq.setText(bean.createTimeTxt);

        // The listener is reattached on every bind because a recycled row may last have shown a
        // different position.
        onClick(convertView, position);
        return convertView;
    }

    /**
     * 监听
     *
     * @param convertView
     */
    private void onClick(View convertView, final int position) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("title", "政策解读");
                // The URL is target_url, a slash, then id; for example target_url "a/b" and id "7"
                // give "a/b/7", read from the list when the row is clicked.
                intent.putExtra("url", mList.get(position).target_url + "/" + mList.get(position).id);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Cached child views of one row, stored in that row's tag.
     */
    public class ViewHolder {
        public TextView title;
        public TextView des;
        public TextView lls;
        public TextView rq;
    }

}
