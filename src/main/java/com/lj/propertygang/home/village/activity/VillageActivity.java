/*
 * Lists HouseBean entries fetched from Urls.getvillagelist, ten per page, filtered by build_type,
 * keyword and district_id. The first load, and every reload after a filter or search change, goes
 * through getList. getList runs the request on a plain thread and posts the outcome to myHandler,
 * which builds a fresh adapter. Pulls at either end of the list go through GetInfoListTask. The
 * task resets or advances pageNo, appends the page to mList, and shows a "no more" footer once a
 * page comes back short. Type, area and keyword choices come back from picker activities through
 * onActivityResult, which stores them and reloads from page 1.
 */
package com.lj.propertygang.home.village.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alnerio.ljia.widget.PullToRefreshFooter;
import com.alnerio.ljia.widget.PullToRefreshHeader;
import com.alnerio.ljia.widget.pulltorefresh.IPullToRefresh;
import com.alnerio.ljia.widget.pulltorefresh.LoadingLayout;
import com.alnerio.ljia.widget.pulltorefresh.PullToRefreshBase;
import com.alnerio.ljia.widget.pulltorefresh.PullToRefreshListView;
import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.home.bean.FangRequestBean;
import com.lj.propertygang.home.bean.HouseBean;
import com.lj.propertygang.home.housearea.activity.AreaActivity;
import com.lj.propertygang.home.housearea.bean.AreaBean;
import com.lj.propertygang.home.housetype.bean.HouseTypeBean;
import com.lj.propertygang.home.search.activity.SearchActivity;
import com.lj.propertygang.home.village.adapter.VillageAdapter;
import com.lj.propertygang.utils.CloseActivity;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.lj.propertygang.utils.Urls;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VillageActivity extends BaseActivity {
	private PullToRefreshListView mListView = null;
	private VillageAdapter mAdapter;
	private LinearLayout mGeListFailTipLy = null;
	/**
	 * Shared by the background loaders and the UI. getList's thread replaces this list outright
	 * before myHandler builds a new adapter on it, while the task clears it and appends to it in
	 * place.
	 */
	private List<HouseBean> mList =new ArrayList<HouseBean>();;
	/**
	 * Pages start at 1. A pull-down, a filter or a search resets this to 1, and a pull-up raises it
	 * before the request goes out.
	 */
	private int pageNo =1;
	/**
	 * mNoMoreView is added under the list when a page returns fewer than 10 rows, and removed
	 * before each new load.
	 */
	private View mNoMoreView,parentView;
	private TextView areaTv,moreTv,searchet;
	private ImageView areaImg,moreImg;
	/**
	 * A type value of 0 is the unfiltered state; onActivityResult shows the type label in black
	 * for it and in the main colour for anything else.
	 */
	private HouseTypeBean htBean = new HouseTypeBean("不限",0,false);
	private AreaBean areabean1 = new AreaBean();
	private AreaBean areabean2 = new AreaBean();
	private int build_type=0;
	/**
	 * When the area picker returns "2", the second area level can supply district_id; any other
	 * value uses only the first level.
	 */
	private String arealist="1";
	private String userId,district_id="0",keyword="",publicParam;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds any content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.village_activity, null);
		setContentView(parentView);
		CloseActivity.activityList.add(this);
		SetTitleBg();
		
		userId = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.uid, "String");
		// This is null when the extra is missing; initView turns it into "" before it is shown or
		// URL-encoded.
		keyword =getIntent().getStringExtra("keyword");
		publicParam = getPublicParam(userId);
		// Both area levels start at id "0", which onActivityResult treats as nothing chosen.
		areabean1.id = "0";
		areabean2.id = "0";
		initView();
	}

	public void initView(){
		if(keyword==null)
			keyword ="";
		areaTv = (TextView) findViewById(R.id.areatv);
		areaImg = (ImageView) findViewById(R.id.areaimg);
		moreTv = (TextView) findViewById(R.id.moretv);
		moreImg = (ImageView) findViewById(R.id.moreimg);
		searchet = (TextView) findViewById(R.id.searchet);
		searchet.setText(keyword);
		mListView = (PullToRefreshListView) findViewById(R.id.lv);
		mGeListFailTipLy = (LinearLayout) findViewById(R.id.get_list_fail_tip_ly);
		mNoMoreView = getLayoutInflater().inflate(R.layout.no_more_footer, null);
		// The header must be a PullToRefreshHeader, because onPostExecute casts the header layouts
		// to that type to stamp the refresh time.
		mListView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
			@Override
			public LoadingLayout create(Context context, boolean headerOrFooter, PullToRefreshBase.Orientation orientation) {
				if (headerOrFooter)
					return new PullToRefreshHeader(context);
				else
					return new PullToRefreshFooter(context, PullToRefreshFooter.Style.EMPTY_NO_MORE);
			}
		});
		// Pulling is allowed at both ends; the boolean passed to onRefresh is true for the header
		// end, which reloads from page 1, and false for the footer end, which loads the next page.
		mListView.setMode(IPullToRefresh.Mode.BOTH);
		mListView.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView, boolean headerOrFooter) {
				if (!isFinishing())
					new GetInfoListTask(headerOrFooter).execute();
			}
		});
		showDialog("正在获取");
		getList();
	}

	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {// 主界面加载数据
		@Override
		public void handleMessage(Message msg) {
			cancelDialog();
			if (msg.what == 1) {
				if(mList!=null&&!mList.isEmpty()){
					// A new adapter replaces the old one, so the list starts again from the top
					// with only this page.
					mAdapter = new VillageAdapter(VillageActivity.this,mList);
					mListView.setAdapter(mAdapter);
				}else{
					// An empty or missing page still replaces the rows of the earlier filter.
					mList = new ArrayList<HouseBean>();
					mAdapter = new VillageAdapter(VillageActivity.this,mList);
					mListView.setAdapter(mAdapter);
					toastMessage("无数据");
				}
			} else {
				toastMessage("请求失败");
			}
		}
	};
	public void getList() {
		// A reload starts over from page 1, so paging ended by the last filter's short page resumes.
		mListView.setFooterRefreshEnabled(true);
		mListView.getRefreshableView().removeFooterView(mNoMoreView);
		// The request runs off the UI thread and uses whatever pageNo the caller set; callers set
		// it to 1 before reloading.
		new Thread() {
			@Override
			public void run() {
				try {
					// For example, build_type 0, an empty keyword, district "0" and page 1 give
					// "...&build_type=0&keyword=&district_id=0&page=1&count=10".
					String url = Urls.getvillagelist + publicParam  + "&build_type=" +build_type+"&keyword="+URLEncoder.encode(keyword)+"&district_id="+district_id+"&page="+pageNo+"&count=10";
					String response = HTTPRequestUtil.httGet(url);
					if (response == null) {
						myHandler.sendEmptyMessage(-1);
						return;
					}
					Message msg = new Message();
					Gson gson = new Gson();
					// An unparseable body, a null result or a missing code throws here and is
					// caught below as a failure.
					FangRequestBean resBean = gson.fromJson(response, FangRequestBean.class);
					if (resBean.code.equals("100000")) {
						msg.what = 1;
						// mList is written before the message is sent, so handleMessage sees the
						// new page; a null list there falls into the "无数据" branch.
						mList =resBean.data.list;
					} else {
						msg.what = 2;
					}
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					myHandler.sendEmptyMessage(-1);
					System.err.println(e);
				}
			}
		}.start();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onClick(View view) {
		// These checks are separate, so only the branch that matches the view's id runs.
		if (view.getId() == R.id.back) {
			finish();
		}
		if (view.getId() == R.id.lxrl) {
			Intent sendIntent = new Intent(VillageActivity.this,VillageTypeActivity.class);
			sendIntent.putExtra("htBean", htBean);
			startActivityForResult(sendIntent, 0);
		}
		if (view.getId() == R.id.arearl) {
			Intent sendIntent = new Intent(VillageActivity.this,AreaActivity.class);
			sendIntent.putExtra("areabean1", areabean1);
			sendIntent.putExtra("areabean2", areabean2);
			startActivityForResult(sendIntent, 0);
		}
		if (view.getId() == R.id.searchRl) {
			Intent sendIntent = new Intent(VillageActivity.this,SearchActivity.class);
			keyword = searchet.getText().toString();
			sendIntent.putExtra("keyword", keyword);
			startActivityForResult(sendIntent, 2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 is shared by the type picker (result 1) and the area picker (result 3). Any
		// other result code, such as a cancel, still reloads page 1 with the filters unchanged.
		switch (requestCode) {
		case 0:
			if (resultCode == 1) {
				htBean = (HouseTypeBean) data.getExtras().getSerializable("htBean");
				build_type = htBean.value;
				if(htBean.value != 0 ){
					moreTv.setTextColor(getResources().getColor(R.color.main));
					moreImg.setImageResource(R.drawable.sj_blue);
				}
				if(htBean.value==0){
					moreTv.setTextColor(getResources().getColor(R.color.black_text));
					moreImg.setImageResource(R.drawable.sj_black);
				}
				moreTv.setText(htBean.name);
			}
			if (resultCode == 3) {
				Bundle b = data.getExtras();
				areabean1 = (AreaBean) b.getSerializable("areaBean1");
				areabean2 = (AreaBean) b.getSerializable("areaBean2");
				arealist = b.getString("list");
				AreaBean bean = new AreaBean();
				// With two levels, a second-level id of "0" falls back to the first level. For
				// example, a first level with id "5" and a second level with id "0" give
				// district_id "5", and the label shows the first level's title.
				if(arealist.equals("2")){
					if(areabean2.id.equals("0")){
						if(areabean1.id.equals("0")){
							areaTv.setText("区域");
							areaTv.setTextColor(getResources().getColor(R.color.black_text));
							areaImg.setImageResource(R.drawable.sj_black);
						}else{
							areaTv.setText(areabean1.title);
							areaTv.setTextColor(getResources().getColor(R.color.main));
							areaImg.setImageResource(R.drawable.sj_blue);
						}
						district_id = areabean1.id;
					}else{
						district_id = areabean2.id;
						areaTv.setText(areabean2.title);
						areaTv.setTextColor(getResources().getColor(R.color.main));
						areaImg.setImageResource(R.drawable.sj_blue);
					}
				}else{
					bean = areabean1;
					if(bean.id.equals("0")){
						areaTv.setText("区域");
						areaTv.setTextColor(getResources().getColor(R.color.black_text));
						areaImg.setImageResource(R.drawable.sj_black);
					}else{
						areaTv.setText(bean.title);
						areaTv.setTextColor(getResources().getColor(R.color.main));
						areaImg.setImageResource(R.drawable.sj_blue);
					}
					district_id = areabean1.id;
				}
			}
			showDialog("正在获取");
			pageNo = 1;
			getList();
			break;
		case 2:
			// The search screen reloads only when it returns result 1; other result codes leave
			// the list as it is.
			if (resultCode == 1) {
				Bundle b = data.getExtras();
				keyword = b.getString("keyword");
				searchet.setText(keyword);
				showDialog("正在获取");
				pageNo = 1;
				getList();
			}
			break;
			default:break;
		}

	}
	
	private class GetInfoListTask extends AsyncTask<Void, Void, List<HouseBean>> {
		private boolean mHeaderOrFooter;

		public GetInfoListTask(boolean headerOrFooter) {
			mHeaderOrFooter = headerOrFooter;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A pull-down brings the list back into view in place of the failure tip.
			if (mHeaderOrFooter){
				mListView.setVisibility(View.VISIBLE);
				mGeListFailTipLy.setVisibility(View.GONE);
			}
			// The footer is removed first, so that adding it again after a short page never adds
			// it twice.
			mListView.getRefreshableView().removeFooterView(mNoMoreView);
		}
		@Override
		protected List<HouseBean> doInBackground(Void... params) {
			// Null, here or on a failed request, makes onPostExecute stop right after ending the
			// refresh animation.
			if (isFinishing())
				return null;
			List<HouseBean> list =null;
			// The current page is kept so that it can be put back if this pull fails. For example,
			// a pull-up at page 1 asks for page 2, and a failure sets pageNo back to 1.
			int page = pageNo;

			if (mHeaderOrFooter)
				pageNo = 1;
			else
				pageNo++;
			try {
				String url = Urls.getvillagelist + publicParam  + "&build_type=" +build_type+"&keyword="+URLEncoder.encode(keyword)+"&district_id="+district_id+"&page="+pageNo+"&count=10";
				String response = HTTPRequestUtil.httGet(url);
				// On failure null is returned after one failure toast, so onPostExecute keeps the
				// shown rows and paging.
				if (response == null) {
					myHandler.sendEmptyMessage(-1);
				} else {
					Gson gson = new Gson();
					FangRequestBean resBean = gson.fromJson(response, FangRequestBean.class);
					if (resBean.code.equals("100000")) {
						list =resBean.data.list;
					} else {
						myHandler.sendEmptyMessage(-1);
					}
				}
			} catch (Exception e) {
				myHandler.sendEmptyMessage(-1);
				System.err.println(e);
			}
			// A failed pull puts pageNo back as it was, so the next pull-up asks for the right page.
			if (list == null)
				pageNo = page;
			return list;
		}
		@Override
		protected void onPostExecute(List<HouseBean> result) {
			super.onPostExecute(result);
			// The refresh animation is stopped before any early return, so a failed or cancelled
			// pull never leaves the spinner running.
			mListView.onRefreshComplete();
			if (isFinishing() || result == null)
				return;
			// the adapter is only missing when the first load failed
			if (mAdapter == null) {
				mAdapter = new VillageAdapter(VillageActivity.this, mList);
				mListView.setAdapter(mAdapter);
			}
			if (mHeaderOrFooter){
				CharSequence dateText = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
				for (LoadingLayout layout : mListView.getLoadingLayoutProxy(true,
						false).getLayouts())
					((PullToRefreshHeader) layout).setLastRefreshTime(":"
							+ dateText);
				
				// A pull-down clears the old rows before the fresh page is appended below, so page
				// 1 replaces the list instead of repeating it.
				mList.clear();
			}

			// This toast shows only when the list is empty and the page is empty too, such as a
			// pull-down that returns nothing.
			if (mAdapter.getCount() == 0 && result.size() == 0) {
				toastMessage("无数据");
			}else {
				// A page shorter than the requested 10 is taken as the last one, so footer pulls
				// stop and the footer appears. For example, 7 rows end paging at once. Exactly 10
				// rows allow one more pull, and a following empty page then ends it.
				if(result!=null&&result.size()< 10){
					mListView.setFooterRefreshEnabled(false);
					mListView.getRefreshableView().addFooterView(mNoMoreView);
				}else{
					// A full page after a pull-down turns footer pulling back on, since an earlier
					// short page may have switched it off.
					if (mHeaderOrFooter){
						mListView.setFooterRefreshEnabled(true);
						mListView.getRefreshableView().removeFooterView(mNoMoreView);
					}
				}
			}
			// New rows are appended to the list the adapter holds, so notifying the adapter is
			// enough to show them.
			mList.addAll(result);
			mAdapter.notifyDataSetChanged();

		}
	}
}
