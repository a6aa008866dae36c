/*
 * Binds a list of ImgBean images to rows that each hold one ImageView loaded from the bean's
 * origin_url, reusing recycled rows through a ViewHolder tag. Tapping a row opens
 * ImagePagerActivity with the whole list and the tapped position, so the pager can start at that
 * image.
 */
package com.lj.propertygang.home.village.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lj.propertygang.R;
import com.lj.propertygang.home.activity.ImagePagerActivity;
import com.lj.propertygang.home.bean.ImgBean;
import com.lj.propertygang.utils.LoadImageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VillageInfoAdapter extends BaseAdapter {
	List<ImgBean> mList = new ArrayList<ImgBean>();
	Context mContext;
	private LoadImageUtil mImageUtil = new LoadImageUtil();

	public VillageInfoAdapter(Context context, List<ImgBean> list) {
		this.mContext = context;
		this.mList = list;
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
		ViewHolder holder;
		ImgBean bean = mList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.village_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mImageUtil.loadImage(bean.origin_url, holder.img);
		// Set again on every bind so a recycled row reports its current position.
		onClick(convertView, position);
		return convertView;
	}

	public class ViewHolder {
		public ImageView img;
	}

	private void onClick(View view, final int position) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ImagePagerActivity.class);
				// The cast needs the caller's list to be a Serializable implementation such as
				// ArrayList, and its elements must serialize too for the extra to be written;
				// otherwise the cast or the launch fails.
				intent.putExtra("image_urls", (Serializable) mList);
				intent.putExtra("image_index", position);
				mContext.startActivity(intent);
			}
		});
	}

}
