/*
 * The caller's image list is turned into one prebuilt ImageView per entry, each loading its
 * origin_url. A pager adapter hands these views out by position and detaches them when they are
 * destroyed. The page-change listener keeps the "n/total" title in step with the current page.
 * Tapping any image finishes the activity.
 */
package com.lj.propertygang.home.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.home.bean.ImgBean;
import com.lj.propertygang.utils.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the images passed as "image_urls", opened at the page "image_index". The
 * title shows the current position out of the total.
 */
public class ImagePagerActivity extends BaseActivity {
	private ViewPager viewPager;
	private List<ImageView> imageViews;
	private TextView titleTv;
	/**
	 * A single loader used for every page's image.
	 */
	private LoadImageUtil mImageUtil = new LoadImageUtil();
	private List<ImgBean> imgList = new ArrayList<ImgBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, so the window is created without a title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_activity);
		// The caller must put a Serializable List<ImgBean> under "image_urls". Without it imgList is
		// null and initView fails.
		imgList = (List<ImgBean>) getIntent().getSerializableExtra("image_urls");
		initView();
		SetTitleBg();
	}

	public void initView() {
		viewPager = (ViewPager) findViewById(R.id.vp);
		titleTv = (TextView) findViewById(R.id.title);
		// Page one's title; intLBView then turns to "image_index". An empty list shows "1/0".
		titleTv.setText("1/" + imgList.size());
		intLBView();
	}

	/**
	 * All views are created up front, so imageViews has exactly one entry per imgList item, in the
	 * same order.
	 */
	public void intLBView() {
		imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < imgList.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mImageUtil.loadImage(imgList.get(i).origin_url, imageView);
			// CENTER_INSIDE shows the whole image, scaling it down only when it is larger than the
			// page.
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageViews.add(imageView);
		}
		viewPager.setAdapter(new MyAdapter());

		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		// Turning to another page updates the title through onPageSelected.
		viewPager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Converts the zero-based position to one-based: position 2 of 5 images shows "3/5".
			titleTv.setText((position + 1) + "/" + imgList.size());
		}

	}

	/**
	 * Serves the prebuilt views from imageViews; its count comes from imgList, which has the same
	 * size.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view = imageViews.get(position);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			((ViewPager) container).addView(imageViews.get(position));
			// Returns the view itself as the page key, which the identity check in
			// isViewFromObject depends on.
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}
}
