/*
 * Binds a list of MessageBean items to message_item rows showing title, content and time text,
 * with an unread dot. The session token is read and URI-encoded once in the constructor. Tapping a
 * row opens WebActivity titled 消息 at an address built from the item's target_url, that token and
 * the item id.
 */
package com.lj.propertygang.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lj.propertygang.R;
import com.lj.propertygang.WebActivity;
import com.lj.propertygang.mine.bean.MessageBean;
import com.lj.propertygang.utils.LoadImageUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**消息列表适配器*/
public class MessageAdapter extends BaseAdapter{
	Context mContext;
	List<MessageBean> mList = new ArrayList<MessageBean>();
	private LoadImageUtil mImageUtil = new LoadImageUtil();
	private String token;
	
	public MessageAdapter(Context context,List<MessageBean> list) {
		mContext = context;
		mList = list;
		token = (String) PreferencesUtils.getPfValue(mContext,
				PreferenceKeys.token, "String");
		// Encoding keeps reserved characters from splitting the URL path: a token a/b becomes
		// a%2Fb and stays one segment.
		token = Uri.encode(token);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MessageBean bean = mList.get(position);
		ViewHolder vh = null;
		// Rows are recycled: a new row caches its views in a ViewHolder tag, and a reused row
		// reads them back.
		if (view == null) {
			vh = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.message_item,
					null);
			vh.des = (TextView) view.findViewById(R.id.des);
			vh.title = (TextView) view.findViewById(R.id.title);
			vh.rq = (TextView) view.findViewById(R.id.rq);
			vh.dot = (RelativeLayout) view.findViewById(R.id.dot);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		
		vh.des.setText(bean.content);
		vh.title.setText(bean.title);
		vh.rq.setText(bean.createTimeTxt);
		
		// The dot shows only for readStatus "0"; null or any other value hides it. Both branches
		// set it because a recycled row may still show the previous state.
		if(bean.readStatus!=null){
			if(bean.readStatus.equals("0")){
				vh.dot.setVisibility(View.VISIBLE);
			}else{
				vh.dot.setVisibility(View.GONE);
			}
		}else{
			vh.dot.setVisibility(View.GONE);
		}
		// A fresh listener is attached on every bind, replacing the one from the row's previous
		// position.
		onClick(view,position);
		return view;
	}

	public class ViewHolder {

		public TextView des, title,rq;
		public RelativeLayout dot;

	}
	
	private void onClick(View view,final int position) {
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("title", "消息");
				// A target_url of T, encoded token ab and id 7 give T/ab/7; the item is looked up
				// from mList at click time.
				intent.putExtra(
						"url",
						mList.get(position).target_url + "/" + token
								+"/"+mList.get(position).id);
				mContext.startActivity(intent);
			}
		});

	}

}
