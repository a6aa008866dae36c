/*
 * Loads a paged list of "xiezi_shou" listings from Urls.getflist, filtered by district, total
 * price, area, keyword and sort order, shows it in a pull-to-refresh list, and lets a logged-in
 * user pay to pin a listing to the top. Full reloads go through getList on a plain thread, which
 * posts a what=1 message so myHandler builds a new OfficeSaleAdapter. Pulls go through
 * GetInfoListTask, which clears or appends to mList and notifies the adapter. The filter fields
 * and pageNo are shared state that Params reads at request time, so every filter change sets them
 * before calling getList. Payment runs from an item click through a login check,
 * InitPayPopupwindow and Order, then myHandler what=2 starts Pay.WXPay or Pay.ZFBPay, and a
 * success reloads page 1.
 */
package com.lj.propertygang.home.officesale.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.lj.propertygang.home.houseprice.activity.HouseSelectActivity;
import com.lj.propertygang.home.housesize.bean.HouseSelectBean;
import com.lj.propertygang.home.officesale.adapter.OfficeSaleAdapter;
import com.lj.propertygang.home.search.activity.SearchActivity;
import com.lj.propertygang.login.LoginActivity;
import com.lj.propertygang.utils.CloseActivity;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.Pay;
import com.lj.propertygang.utils.PostUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.lj.propertygang.utils.Urls;
import com.lj.propertygang.zfbpay.PayResult;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//写字楼出售
public class OfficeSaleActivity extends BaseActivity {
private ListView listView;
private TextView searchet;
private ImageView sortImg,topImg;
private RelativeLayout rl_popup;
private View parentView,mNoMoreView;
private LinearLayout ll_popup;
private TextView areaTv,mjTv,sjTv;
private ImageView areaImg,mjImg,sjImg;
private PullToRefreshListView mListView=null;
private LinearLayout mGeListFailTipLy=null;
/**
 * Rows shown by the adapter; myHandler replaces this reference on what=1, while GetInfoListTask
 * clears it and appends to it in place.
 */
private List<HouseBean> mList=new ArrayList<HouseBean>();
/**
 * Page number that Params sends; every full reload sets it to 1 first, and footer pulls advance
 * it.
 */
private int pageNo=1;
private OfficeSaleAdapter mAdapter;
private PopupWindow popSort=null;
/**
 * Last price and area choices, sent back to HouseSelectActivity so it can show the current pick;
 * value "0" with isSelect false is the state onActivityResult draws as the default label.
 */
private HouseSelectBean hpBean=new HouseSelectBean("不限","0",false);
private HouseSelectBean hsBean=new HouseSelectBean("不限","0",false);
private AreaBean areabean1=new AreaBean(),areabean2=new AreaBean();
/**
 * district_id "0" and an empty order_type put no area or sort filter into Params; arealist "2"
 * makes onActivityResult take the district from the second area level when one is chosen.
 */
private String arealist="1",district_id="0",userId,order_type="";
/**
 * fang_type is fixed for both the list query and Order; publicParam is built from userId in
 * onCreate and rebuilt in Order.
 */
private String fang_type="xiezi_shou",publicParam,keyword="",total_price="",house_area="";
private PopupWindow popPay=null;
/**
 * Only the value "1" lets an item click open the pay popup; any other value, null included, sends
 * the user to LoginActivity.
 */
private String isLogin="0";
@SuppressLint("HandlerLeak")
public Handler myHandler = new Handler() {
	public void handleMessage(Message msg) {
		cancelDialog();
		if (msg.what==1){
			// From here on, the list that GetInfoListTask appends to is the one that came in the
			// message.
			mList=(List<HouseBean>) msg.obj;
			if (mList.size()==0){
				toastMessage("无数据");
			}	
			// A new adapter is built on each what=1, so the click listener below is attached again
			// each time.
			mAdapter=new OfficeSaleAdapter(OfficeSaleActivity.this, mList);	
			mAdapter.setOnSelectClickListener(new OfficeSaleAdapter.OnSelectClickListener() {
				public void onItemClick(int position) {
					// Saved in a field because InitPayPopupwindow and Order read
					// mList.get(payindex) later, possibly after a round trip through
					// LoginActivity.
					payindex = position;
					// A positive expireTime stops the payment flow and only shows a toast.
					if (mList.get(payindex).expireTime>0){
						toastMessage("该信息已置顶");
					}else{
						if (isLogin!=null&&isLogin.equals("1")){
							InitPayPopupwindow();
							rl_popup.startAnimation(AnimationUtils.loadAnimation(OfficeSaleActivity.this,R.anim.activity_translate_in));
							popPay.showAtLocation(parentView,Gravity.CENTER_VERTICAL, 0, 0);	
						}else{
							// Request code 1; when it returns with result 1, onActivityResult
							// opens the pay popup for the same payindex.
							Intent intent = new Intent(
					                OfficeSaleActivity.this,
					                LoginActivity.class); 
							startActivityForResult(intent, 1);								
						}
					}					
				}
			});
			mListView.setAdapter(mAdapter);
		}else if (msg.what==2){
			// paytype was chosen in the popup; the "1" path registers the "begin" receiver first
			// so a later broadcast reloads the list, and the "2" path hands zfbHandler to
			// Pay.ZFBPay to receive the result.
			if (paytype.equals("1")){
				registerBoradcastReceiver();
	    		Pay.WXPay(payobj, OfficeSaleActivity.this);
			}else if (paytype.equals("2")){
				Pay.ZFBPay(zfbInfo, OfficeSaleActivity.this,zfbHandler);
			}
		}else if (msg.what==3){
			toastMessage(msgInfo);
		}else if (msg.what==-2){
			clearLogin(true);
		}else {
			toastMessage("请求失败");
		}
	}
};
/**
 * On the "begin" action it runs the same page-1 reload as a successful zfbHandler result, which
 * includes undoing the no-more footer that onPostExecute may have added.
 */
public BroadcastReceiver mBroadcastReceiveros = new BroadcastReceiver(){
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("begin")){
			pageNo=1;
			showDialog("正在获取");
			getList();	
			mListView.setFooterRefreshEnabled(true);
			mListView.getRefreshableView().removeFooterView(mNoMoreView);
		}
	}
};
/**
 * Set to true only when mBroadcastReceiveros is registered, so back and onDestroy unregister it only
 * when it has been registered.
 */
public boolean flag=false;
//支付宝
private Handler zfbHandler=new Handler(){
	// msg.obj must be a Map<String, String> for PayResult; only status "9000" is treated as
	// success and reloads page 1, and any other status only shows a toast.
	public void handleMessage(Message msg){
		PayResult payResult = new PayResult((Map<String, String>) msg.obj);					
		payResult.getResult();           
		String resultStatus = payResult.getResultStatus();
		if (TextUtils.equals(resultStatus, "9000")) {
			toastMessage("支付成功");
			pageNo=1;
			showDialog("正在获取");
			getList();	
			mListView.setFooterRefreshEnabled(true);
			mListView.getRefreshableView().removeFooterView(mNoMoreView);
		}else{
			toastMessage("支付失败");
		}
	}
};
@Override
public void onCreate(Bundle savedInstanceState) {
	// A window feature has to be requested before any content is set, so this comes before
	// super.onCreate and setContentView.
	requestWindowFeature(Window.FEATURE_NO_TITLE); 
	super.onCreate(savedInstanceState);
	// Kept as the anchor view that both popups pass to showAtLocation.
	parentView = getLayoutInflater().inflate(R.layout.officerent_activity, null);
	setContentView(parentView);
	CloseActivity.activityList.add(this);
	SetTitleBg();
	keyword=getIntent().getStringExtra("keyword");
	// A missing cityCode extra leaves the district filter at "0".
	district_id=getIntent().getStringExtra("cityCode")!=null?getIntent().getStringExtra("cityCode"):"0";
	userId=(String) PreferencesUtils.getPfValue(OfficeSaleActivity.this,PreferenceKeys.uid,"String");
	isLogin = (String) PreferencesUtils.getPfValue(OfficeSaleActivity.this,PreferenceKeys.isLogin, "String");
	// Computed once here; getList and GetInfoListTask reuse it, and only Order rebuilds it from a
	// fresh uid.
	publicParam=getPublicParam(userId);
	// An id of "0" means no area is chosen; these beans go to AreaActivity as the current
	// selection.
	areabean1.id="0";areabean2.id="0";
	initView();
}
/**
 * Only keyword is URL-encoded; the other values go in as they are. With the defaults and an empty
 * keyword it yields
 * "&fang_type=xiezi_shou&keyword=&district_id=0&total_price=&house_area=&order_type=&page=1&count=20".
 * The count of 20 is the page size that onPostExecute compares against.
 */
public String Params(){
	//URLEncoder处理包含中文的参数
	String params = "&fang_type="+fang_type+"&keyword="+URLEncoder.encode(keyword)+"&district_id="+district_id
			+ "&total_price="+total_price+"&house_area="+house_area+"&order_type="+order_type+"&page="+pageNo+"&count=20";
	return params;
}
public void initView(){
	areaTv=(TextView)findViewById(R.id.areatv);
	mjTv=(TextView)findViewById(R.id.mjtv);
	sjTv=(TextView)findViewById(R.id.sjtv);
	sjTv.setText("总价");
	areaImg=(ImageView)findViewById(R.id.areaimg);
	mjImg=(ImageView)findViewById(R.id.mjimg);
	sjImg=(ImageView)findViewById(R.id.sjimg);
	
	sortImg=(ImageView)findViewById(R.id.order);
	topImg=(ImageView)findViewById(R.id.top);
	searchet=(TextView)findViewById(R.id.searchet);
	searchet.setText(keyword);
	
	mListView = (PullToRefreshListView) findViewById(R.id.lv);
	mGeListFailTipLy = (LinearLayout) findViewById(R.id.get_list_fail_tip_ly);
	// Inflated once; it is added as a list footer when a page comes back short and removed before
	// each reload.
	mNoMoreView=getLayoutInflater().inflate(R.layout.no_more_footer, null);
	mListView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
        @Override
        public LoadingLayout create(Context context, boolean headerOrFooter, PullToRefreshBase.Orientation orientation) {
            // onPostExecute casts every header layout to PullToRefreshHeader, which holds only
            // because this creator makes headers of that type.
            return headerOrFooter
                    ? new PullToRefreshHeader(context)
                    : new PullToRefreshFooter(context, PullToRefreshFooter.Style.EMPTY_NO_MORE);
        }
    });
	// Both pulls are enabled; onRefresh passes true for the header, which GetInfoListTask treats
	// as reload page 1, and false for the footer, which means load the next page.
	mListView.setMode(IPullToRefresh.Mode.BOTH);
	mListView.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView, boolean headerOrFooter) {
			// Keeps a pull on a closing activity from starting a request.
			if (!isFinishing()) {
				new GetInfoListTask(headerOrFooter).execute();
			}
		}
	});
	listView = mListView.getRefreshableView();
	// Estimates how far the list has scrolled, so the sort button can be swapped for the
	// back-to-top button.
	listView.setOnScrollListener(new AbsListView.OnScrollListener() {
		// Maps item position to the height and top last measured for that row.
		private SparseArray recordSp = new SparseArray(0);
		private int mCurrentfirstVisibleItem = 0;//记录出现第一个Item的位置
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			mCurrentfirstVisibleItem = firstVisibleItem; // 出现在屏幕上的第一个item
			View firstView = view.getChildAt(0); // 第一个可见的view
			if (null != firstView) { // 是否为空
				ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
				if (null == itemRecord) {
					itemRecord = new ItemRecod();
				}
				itemRecord.height = firstView.getHeight(); // 此处的height
				itemRecord.top = firstView.getTop(); // 当前的item的top
				recordSp.append(firstVisibleItem, itemRecord); // sp添加item
				int h = getScrollY();// 当前滑动的距离
				// Example: rows at positions 0 and 1 measured 200 high, first visible position 2
				// with top -50 gives 200 + 200 + 50 = 450, which is more than 200, so topImg is
				// shown.
				if (h > itemRecord.height) {
					sortImg.setVisibility(View.GONE);
					topImg.setVisibility(View.VISIBLE);
				} else {
					sortImg.setVisibility(View.VISIBLE);
					topImg.setVisibility(View.GONE);
				}
			}
		}
		// Sums the recorded heights of rows above the first visible one and subtracts that row's
		// top; rows never measured add 0, so after a fast jump the estimate is too low.
		private int getScrollY() {
			int height = 0;
			for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
				Object obj = recordSp.get(i);
				if (obj instanceof ItemRecod) {
					height += ((ItemRecod) obj).height;
				}
			}
			ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
			if (null == itemRecod) {
				itemRecod = new ItemRecod();
			}
			return height - itemRecod.top;
		}
		// 记录Item的信息
		class ItemRecod {
			int height = 0; // 记录item的height
			int top = 0; // 记录滑动的长度,一般情况下为负数
		}
	});
	// First load, at page 1 with the filters set in onCreate.
	showDialog("正在获取");
	getList();		
}
/**
 * Full reload for the current filters and pageNo; callers set pageNo to 1 first. The thread posts
 * what=1 with the list, or -1 on a null response, a code other than "100000" or any exception,
 * including a Gson parse failure.
 */
public void getList(){
	// These two calls touch views on the caller's thread, so getList must be called from the main
	// thread.
	mListView.setFooterRefreshEnabled(true);
	mListView.getRefreshableView().removeFooterView(mNoMoreView);
	new Thread() {
		public void run() {
			try {
				String params=Params();
		    	String url = Urls.getflist+publicParam+params;
		    	String response = HTTPRequestUtil.httGet(url);
		    	if (response == null) {
					myHandler.sendEmptyMessage(-1);
				} else {
					Message msg = new Message();
			    	Gson gson=new Gson();
			    	FangRequestBean resBean=gson.fromJson(response,FangRequestBean.class);		    	
			    	if (resBean.code.equals("100000")) {
			    		msg.what=1;
			    		// The handler replaces the list reference rather than filling it, so the
			    		// adapter created in myHandler must be rebuilt on each full reload to see the
			    		// new list.
			    		msg.obj=resBean.data.list;
			    	}else{
			    		msg.what=-1;
			    	}			    				    			 
					myHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				myHandler.sendEmptyMessage(-1);
				System.err.println(e);
			}
		}
	}.start();
}
/**
 * Sets flag so that onDestroy and the back button unregister the receiver.
 */
public void registerBoradcastReceiver() {
	IntentFilter myIntentFilteros = new IntentFilter();
	myIntentFilteros.addAction("begin");
	flag=true;
	registerReceiver(mBroadcastReceiveros, myIntentFilteros);
}
@Override
public void onPause() {
	super.onPause();
}
@Override
protected void onDestroy() {
	super.onDestroy();
	// Clearing flag stops the back-button path and this path from both unregistering.
	if (flag){
		flag=false;
		unregisterReceiver(mBroadcastReceiveros);
	}
}
/**
 * Creates a top-placement order for mList.get(payindex) on a worker thread. Token and uid are read
 * fresh from preferences because a login may have happened after onCreate. It posts 2 after
 * storing payobj or zfbInfo, -2 for code "200011", 3 with the server msg, and -1 on a null
 * response or any exception, such as a JSON parse failure.
 */
public void Order(final String pay_type){
	new Thread() {
		public void run() {
			try {
				HashMap<String,String> params=new HashMap<String,String>();
				params.put("fang_type", "xiezi_shou");
				params.put("fang_id", mList.get(payindex).id);
				params.put("pay_type", pay_type);
		    	String token=(String) PreferencesUtils.getPfValue(OfficeSaleActivity.this,PreferenceKeys.token, "String");
		    	userId=(String) PreferencesUtils.getPfValue(OfficeSaleActivity.this,PreferenceKeys.uid, "String");
		    	publicParam=getPublicParam(userId);
				String url = Urls.create+publicParam;				 
		    	String response = PostUtil.post(url,params,null,token);
		    	if (response == null) {
					myHandler.sendEmptyMessage(-1);
				} else {
			    	JSONObject all = new JSONObject(response);
			    	Message msg = new Message();
			    	String code=all.get("code").toString();
			    	if (code.equals("100000")){
			    		// Branches on the paytype field, which the pay button also passes in as
			    		// pay_type.
			    		if (paytype.equals("1")){
			    			payobj= all.getJSONObject("data");
			    		}else if (paytype.equals("2")){
			    			zfbInfo= all.get("data").toString();
			    		}			    		
			    		msg.what = 2;
			    	}else if (code.equals("200011")){
			    		msg.what=-2;
			    	}else{
			    		msg.what=3;
			    		msgInfo= all.get("msg").toString();
			    	}
					myHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				myHandler.sendEmptyMessage(-1);
				System.err.println(e);
			}
		}
	}.start();
}
private JSONObject payobj;
/**
 * Written by click handlers and by Order's thread, then read by myHandler on the main thread when
 * what=2 arrives.
 */
private int payindex=0;
private String msgInfo="",zfbInfo="",paytype="1";
/**
 * Builds a new full-screen popup on each call and resets paytype to "1", so a payment starts with
 * the Pay.WXPay path unless the user picks the other one.
 */
public void InitPayPopupwindow(){
	paytype="1";
	popPay=new PopupWindow(OfficeSaleActivity.this);
	View view = getLayoutInflater().inflate(R.layout.pay_pop, null);
	rl_popup =(RelativeLayout)view.findViewById(R.id.ll_popup);
	popPay.setWidth(LayoutParams.FILL_PARENT);
	popPay.setHeight(LayoutParams.FILL_PARENT);					
	// An empty drawable as background is what lets a PopupWindow close on an outside touch or back
	// press on older platform versions.
	popPay.setBackgroundDrawable(new BitmapDrawable());
	popPay.setFocusable(true);
	popPay.setOutsideTouchable(true);
	popPay.setContentView(view);
	// topPrice is divided by 100 for display; for example 1500 shows as "15.0元".
	float price=mList.get(payindex).topPrice*1.0f/100;
	TextView priceTv=(TextView)view.findViewById(R.id.price);
	priceTv.setText(price+"元");
	RelativeLayout parent=(RelativeLayout)view.findViewById(R.id.parent);
	Button btn=(Button)view.findViewById(R.id.pay);
	final ImageView wxImg=(ImageView)view.findViewById(R.id.wximg);
	final ImageView zfbImg=(ImageView)view.findViewById(R.id.zfbimg);
	// A tap on the dimmed area around the panel only closes the popup.
	parent.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			popPay.dismiss();
			rl_popup.clearAnimation();		
		}
	});
	// The progress dialog shown here is closed by myHandler when Order's message arrives.
	btn.setOnClickListener(new OnClickListener() {	
		@Override
		public void onClick(View v) {	
			showDialog("生成订单");
			Order(paytype);
			popPay.dismiss();
			rl_popup.clearAnimation();		
		}
	});
	wxImg.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			paytype="1";
			wxImg.setImageResource(R.drawable.checkbox_checked);
			zfbImg.setImageResource(R.drawable.checkbox_normal);
		}
	});
	zfbImg.setOnClickListener(new OnClickListener() {			
		@Override
		public void onClick(View v) {
			paytype="2";
			zfbImg.setImageResource(R.drawable.checkbox_checked);
			wxImg.setImageResource(R.drawable.checkbox_normal);
		}
	});
}
/**
 * Dispatches by view id; each check is a separate if, so exactly one branch matches a given view.
 */
public void onClick(View view){
	if (view.getId() == R.id.back) {
		// Unregisters before finish so flag and the registration stay in step with onDestroy.
		if (flag){
			flag=false;
			unregisterReceiver(mBroadcastReceiveros);
		}
		finish();
	}
	if (view.getId() == R.id.top) {
		listView.smoothScrollToPosition(0);
	}
	if (view.getId() == R.id.order) {
		InitSortPopupwindow();
		ll_popup.startAnimation(AnimationUtils.loadAnimation(OfficeSaleActivity.this,R.anim.activity_translate_in));
		popSort.showAtLocation(parentView,Gravity.CENTER_VERTICAL, 0, 0);
	}
	// Price and area pickers share request code 0 and are told apart by the "flag" extra ("osp" or
	// "os"); they answer with result codes 2 and 1.
	if (view.getId() == R.id.yzjrl) {
		Intent intent = new Intent(OfficeSaleActivity.this,HouseSelectActivity.class);
		intent.putExtra("flag","osp");
		intent.putExtra("title","选择价格");
		intent.putExtra("hsBean",hpBean);
		startActivityForResult(intent, 0);
	}
	if (view.getId() == R.id.sizerl) {
		Intent intent = new Intent(OfficeSaleActivity.this,HouseSelectActivity.class);
		intent.putExtra("flag","os");
		intent.putExtra("title","选择面积");
		intent.putExtra("hsBean",hsBean);
		startActivityForResult(intent, 0);
	}
	if (view.getId() == R.id.arearl) {
		Intent intent = new Intent(OfficeSaleActivity.this,AreaActivity.class);		
		intent.putExtra("areabean1",areabean1);
		intent.putExtra("areabean2",areabean2);
		startActivityForResult(intent, 0);
	}
	if (view.getId() == R.id.searchRl) {
		Intent intent = new Intent(OfficeSaleActivity.this,SearchActivity.class);
		keyword=searchet.getText().toString();
		intent.putExtra("keyword",keyword);
		// Resets the area filter, so the reload after a search asks for district "0" whatever the
		// area label still shows.
		district_id="0";
		startActivityForResult(intent, 2);
	}
	
}
@Override
protected void onActivityResult(int requestCode,int resultCode, Intent data) {
	switch (requestCode) {
	case 0:
		if (resultCode == 1) {				
			hsBean=(HouseSelectBean) data.getExtras().getSerializable("hsBean");		
			house_area=hsBean.value;
			// A selected entry, or any value other than "0", shows the entry's name in the main
			// color; only an unselected "0" restores the default label and color.
			if(hsBean.isSelect){
				mjTv.setTextColor(getResources().getColor(R.color.main));
				mjImg.setImageResource(R.drawable.sj_blue);
				mjTv.setText(hsBean.name);
			}else{
				if (hsBean.value.equals("0")){
					mjTv.setText("面积");
					mjTv.setTextColor(getResources().getColor(R.color.black_text));
					mjImg.setImageResource(R.drawable.sj_black);								
				}else{
					mjTv.setTextColor(getResources().getColor(R.color.main));
					mjImg.setImageResource(R.drawable.sj_blue);
					mjTv.setText(hsBean.name);
				}
			}				
		}
		if (resultCode == 2) {				
			hpBean=(HouseSelectBean) data.getExtras().getSerializable("hsBean");		
			total_price=hpBean.value;
			if(hpBean.isSelect){
				sjTv.setTextColor(getResources().getColor(R.color.main));
				sjImg.setImageResource(R.drawable.sj_blue);
				sjTv.setText(hpBean.name);
			}else{
				if (hpBean.value.equals("0")){
					sjTv.setText("总价");
					sjTv.setTextColor(getResources().getColor(R.color.black_text));
					sjImg.setImageResource(R.drawable.sj_black);								
				}else{
					sjTv.setTextColor(getResources().getColor(R.color.main));
					sjImg.setImageResource(R.drawable.sj_blue);
					sjTv.setText(hpBean.name);
				}
			}				
		}
		if (resultCode == 3) {
			Bundle b = data.getExtras();
			areabean1 = (AreaBean) b.getSerializable("areaBean1");
			areabean2 = (AreaBean) b.getSerializable("areaBean2");											
			arealist = b.getString("list");
			// With two levels, a chosen second-level id wins; otherwise the first level is used.
			// For example, areabean1 id "5" and areabean2 id "0" set district_id to "5" and show
			// areabean1.title.
			if (arealist.equals("2")) {
				if (areabean2.id.equals("0")) {
					if (areabean1.id.equals("0")) {
						areaTv.setText("区域");
						areaTv.setTextColor(getResources().getColor(R.color.black_text));
						areaImg.setImageResource(R.drawable.sj_black);								
					} else {
						areaTv.setText(areabean1.title);
						areaTv.setTextColor(getResources().getColor(R.color.main));
						areaImg.setImageResource(R.drawable.sj_blue);
					}
					district_id=areabean1.id;
				} else {
					district_id=areabean2.id;
					areaTv.setText(areabean2.title);
					areaTv.setTextColor(getResources().getColor(R.color.main));
					areaImg.setImageResource(R.drawable.sj_blue);
				}
			} else {
				if (areabean1.id.equals("0")) {
					areaTv.setText("区域");
					areaTv.setTextColor(getResources().getColor(R.color.black_text));
					areaImg.setImageResource(R.drawable.sj_black);
				} else {
					areaTv.setText(areabean1.title);
					areaTv.setTextColor(getResources().getColor(R.color.main));
					areaImg.setImageResource(R.drawable.sj_blue);
				}
				district_id=areabean1.id;
			}									
		}	
		showDialog("正在获取");
		pageNo=1;
		getList();
		break;
	case 1:
		if (resultCode == 1) {
			// Re-reads the login flag after LoginActivity so later item clicks skip the login
			// step.
			isLogin = (String) PreferencesUtils.getPfValue(OfficeSaleActivity.this,PreferenceKeys.isLogin,"String");
			InitPayPopupwindow();			
			rl_popup.startAnimation(AnimationUtils.loadAnimation(OfficeSaleActivity.this,R.anim.activity_translate_in));
			popPay.showAtLocation(parentView,Gravity.CENTER_VERTICAL, 0, 0);	
		}
		break;
	case 2:
		if (resultCode == 1) {				
			keyword=data.getExtras().getString("keyword");
			searchet.setText(keyword);
			showDialog("正在获取");
			pageNo=1;
			getList();
		}
		break;
	default:
		break;
	}		
}
/**
 * Builds a new sort popup on each call. The five sort buttons set order_type ("1" time down, "2"
 * price up, "3" price down, "4" area up, "5" area down) and reload page 1; the cancel button and
 * the background only close it.
 */
public void InitSortPopupwindow() {
	popSort=new PopupWindow(OfficeSaleActivity.this);
	View view = getLayoutInflater().inflate(R.layout.sort_popupwindows, null);
	ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
	popSort.setWidth(LayoutParams.FILL_PARENT);
	popSort.setHeight(LayoutParams.FILL_PARENT);					
	popSort.setBackgroundDrawable(new BitmapDrawable());
	popSort.setFocusable(true);
	popSort.setOutsideTouchable(true);
	popSort.setContentView(view);
	RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
	Button btn=(Button)view.findViewById(R.id.qx);
	Button priceUpBtn = (Button) view.findViewById(R.id.priceup);
	Button priceDownBtn = (Button) view.findViewById(R.id.pricedown);
	Button areaUpBtn = (Button) view.findViewById(R.id.mjup);
	Button areaDownBtn = (Button) view.findViewById(R.id.mjdown);
	Button timeDownBtn = (Button) view.findViewById(R.id.timedown);
	parent.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			popSort.dismiss();
			ll_popup.clearAnimation();
		}
	});
	btn.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			popSort.dismiss();
			ll_popup.clearAnimation();
		}
	});
	priceUpBtn.setOnClickListener(new OnClickListener() {			
		@Override
		public void onClick(View v) {	
			popSort.dismiss();
			ll_popup.clearAnimation();
			order_type="2";
			pageNo=1;
			showDialog("正在获取");
			getList();
		}
	});
	priceDownBtn.setOnClickListener(new OnClickListener() {			
		@Override
		public void onClick(View v) {	
			popSort.dismiss();
			ll_popup.clearAnimation();
			order_type="3";
			pageNo=1;
			showDialog("正在获取");
			getList();
			
		}
	});
	areaUpBtn.setOnClickListener(new OnClickListener() {			
		@Override
		public void onClick(View v) {	
			popSort.dismiss();
			ll_popup.clearAnimation();
			order_type="4";
			pageNo=1;
			showDialog("正在获取");
			getList();			
		}
	});
	areaDownBtn.setOnClickListener(new OnClickListener() {			
		@Override
		public void onClick(View v) {	
			popSort.dismiss();
			ll_popup.clearAnimation();
			order_type="5";
			pageNo=1;
			showDialog("正在获取");
			getList();
		}
	});
	timeDownBtn.setOnClickListener(new OnClickListener() {		
		@Override
		public void onClick(View v) {	
			popSort.dismiss();
			ll_popup.clearAnimation();
			order_type="1";
			pageNo=1;
			showDialog("正在获取");
			getList();
		}
	});
}
/**
 * Loading for pulls: a header pull reloads page 1 and replaces the rows, and a footer pull fetches
 * the next page and appends it. Failures are reported as a -1 message to myHandler, which shows
 * the failure toast.
 */
private class GetInfoListTask extends AsyncTask<Void, Void, List<HouseBean>> {
	private boolean mHeaderOrFooter;
	public GetInfoListTask(boolean headerOrFooter) {
		mHeaderOrFooter = headerOrFooter;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A header pull brings the list back into view and hides the failure tip.
		if (mHeaderOrFooter) {
			mListView.setVisibility(View.VISIBLE);
			mGeListFailTipLy.setVisibility(View.GONE);
		}	
		mListView.getRefreshableView().removeFooterView(mNoMoreView);
	}
	@Override
	protected List<HouseBean> doInBackground(Void... params) {
		List<HouseBean> list = null;
		// The result is null when the activity is finishing or the request failed, and then
		// onPostExecute leaves the list alone.
		if (isFinishing()) {
			return list;
		}
		// Saved so that a failed request can put pageNo back.
		int page=pageNo;
		// pageNo is changed here, on the background thread, before Params reads it.
		if (mHeaderOrFooter) {
			pageNo=1;
		}else{
			pageNo+=1;
		}	
		try {
			String param=Params();
			String url = Urls.getflist+publicParam+param;
			String response = HTTPRequestUtil.httGet(url);
			if (response == null) {
				myHandler.sendEmptyMessage(-1);
			} else {
		    	Gson gson=new Gson();
		    	FangRequestBean resBean=gson.fromJson(response,FangRequestBean.class);		    	
		    	if (resBean.code.equals("100000")) {
		    		list=resBean.data.list;
		    	}else{
		    		myHandler.sendEmptyMessage(-1);
		    	}
			}
		} catch (Exception e) {
			myHandler.sendEmptyMessage(-1);
			System.err.println(e);
		}
		// A failed pull puts pageNo back as it was, so the next pull asks for the right page.
		if (list == null) {
			pageNo=page;
		}
		return list;
	}
	@Override
	protected void onPostExecute(List<HouseBean> result) {
		super.onPostExecute(result);
		// Called for every outcome, a null result included, so the pull indicator always stops.
		mListView.onRefreshComplete();
		if (!isFinishing() && result != null) {
			// Only a header pull stamps the refresh time and clears old rows before appending.
			if (mHeaderOrFooter) {
				CharSequence dateText = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
				for (LoadingLayout layout : mListView.getLoadingLayoutProxy(true, false).getLayouts()) {
					((PullToRefreshHeader) layout).setLastRefreshTime(":"+dateText);			
				}
				mList.clear();
			}
			// 0 rows only shows a toast; 1 to 19 rows marks the last page by turning off footer
			// pulls and adding mNoMoreView; a full page of 20 re-enables footer pulls only on a
			// header pull. For example, a footer pull that returns 12 rows ends paging.
			if (result.size() ==0){
				toastMessage("无更多数据");
			}else if (result.size() < 20) {
				mListView.setFooterRefreshEnabled(false);
				mListView.getRefreshableView().addFooterView(mNoMoreView);		
			}else{
				if (mHeaderOrFooter) {
					mListView.setFooterRefreshEnabled(true);
					mListView.getRefreshableView().removeFooterView(mNoMoreView);			
				}
			} 
			mList.addAll(result);
			// The adapter exists only after a successful load through myHandler. Until then, the
			// handler builds it over mList.
			if (mAdapter == null) {
				myHandler.obtainMessage(1, mList).sendToTarget();
			} else {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
}
