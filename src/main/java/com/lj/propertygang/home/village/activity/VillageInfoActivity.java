/*
 * Shows the summary screen for one residential community. onCreate reads the community id from the
 * intent and the user id from preferences, binds the views, shows a progress dialog and calls
 * getVillageInfo. That method fetches the detail on a worker thread. It stores the parsed bean and
 * two raw JSON year objects in fields, then posts a status code to myHandler. myHandler closes the
 * dialog and either fills the views through initData or shows a failure toast. onClick opens the
 * sale or rent listing screens, filtered by the loaded community's title and city.
 */
package com.lj.propertygang.home.village.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.home.officerent.activity.OfficeRentActivity;
import com.lj.propertygang.home.officesale.activity.OfficeSaleActivity;
import com.lj.propertygang.home.oldhouse.activity.OldHouseActivity;
import com.lj.propertygang.home.rental.activity.RentalActivity;
import com.lj.propertygang.home.shoprent.activity.ShopRentActivity;
import com.lj.propertygang.home.shopsale.activity.ShopSaleActivity;
import com.lj.propertygang.home.village.adapter.VillageInfoAdapter;
import com.lj.propertygang.home.village.bean.VillageBean;
import com.lj.propertygang.home.village.bean.VillageReequestBean;
import com.lj.propertygang.utils.CloseActivity;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.lj.propertygang.utils.Urls;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* @ClassName: VillageInfoActivity 
* @Description: 小区概况
*/
public class VillageInfoActivity extends BaseActivity {
	/** 小区ID */
	private String comuId;
	/**
	 * Read from preferences in onCreate and used only to build publicParam.
	 */
	private String userId;
	/**
	 * Query-string fragment placed directly after Urls.getxqdetail and before "&comu_id=" in the
	 * request URL.
	 */
	private String publicParam;
	/**
	 * Bound in initView, but given text only by initData after a successful response.
	 */
	private TextView areaname, esfnum, znum, spcsnum, spcznum, xcsnum, xcznum, areaaddress,zhs,zlds,lhl,wyf,rqf,gnf,
	sf,df,jcnd,jfsj,yey,xx,cz,gz,yy,gy,yh,jt,ms,cs,sc;
	private GridView gv;
	/**
	 * Read from the raw JSON rather than through Gson, and rendered as "key value" pairs. They are
	 * set on the worker thread and read on the main thread only after message 1 is posted.
	 */
	private JSONObject buildYear, finishedYear;
	private VillageInfoAdapter mAdapter;
	/**
	 * Starts as an empty VillageBean, so onClick before the response arrives reads unset fields
	 * instead of a null reference. It is replaced by response.data on success.
	 */
	private VillageBean bean = new VillageBean();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.areainfo_activity);
		CloseActivity.activityList.add(this);
		// 设置标题
		SetTitleBg();
		comuId = getIntent().getStringExtra("comuid");
		// The "String" argument names the stored value's type; the result is cast to String.
		userId = (String) PreferencesUtils.getPfValue(VillageInfoActivity.this, PreferenceKeys.uid, "String");
		publicParam = getPublicParam(userId);
		// Views must be bound before the request starts, because the handler's initData writes to
		// them.
		initView();
		// myHandler closes this dialog for every outcome of the request.
		showDialog("正在查询");
		getVillageInfo();
	}

	public void initView() {
		areaname = (TextView) this.findViewById(R.id.areaname);
		esfnum = (TextView) findViewById(R.id.esfnum);
		znum = (TextView) findViewById(R.id.znum);
		spcsnum = (TextView) findViewById(R.id.spcsnum);
		spcznum = (TextView) findViewById(R.id.spcznum);
		xcsnum = (TextView) findViewById(R.id.xcsnum);
		xcznum = (TextView) findViewById(R.id.xcznum);
		areaaddress = (TextView) findViewById(R.id.areaaddress);
		//小区介绍
		zhs = (TextView) findViewById(R.id.zhs);
		zlds = (TextView) findViewById(R.id.zlds);
		lhl = (TextView) findViewById(R.id.lhl);
		wyf = (TextView) findViewById(R.id.wyf);
		rqf = (TextView) findViewById(R.id.rqf);
		gnf = (TextView) findViewById(R.id.gnf);
		sf = (TextView) findViewById(R.id.sf);
		df = (TextView) findViewById(R.id.df);
		jcnd = (TextView) findViewById(R.id.jcnd);
		jfsj = (TextView) findViewById(R.id.jfsj);
		//周边环境
		yey = (TextView) findViewById(R.id.yey);
		xx = (TextView) findViewById(R.id.xx);
		cz = (TextView) findViewById(R.id.cz);
		gz = (TextView) findViewById(R.id.gz);
		yy = (TextView) findViewById(R.id.yy);
		gy = (TextView) findViewById(R.id.gy);
		yh = (TextView) findViewById(R.id.yh);
		jt = (TextView) findViewById(R.id.jt);
		ms = (TextView) findViewById(R.id.ms);
		cs = (TextView) findViewById(R.id.cs);
		sc = (TextView) findViewById(R.id.sc);
		
		
		gv = (GridView) findViewById(R.id.gv);
		gv.setFocusable(false);
	}

	/**
	 * Runs only after message 1, when buildYear, finishedYear and bean's nested counShou, countZu
	 * and environ come from the server. Each year object is joined as "key value" entries
	 * separated by commas. For example, {"A":"2005","B":"2008"} becomes "A 2005,B 2008", in the
	 * JSONObject's key iteration order.
	 */
	public void initData() {
		String buildYearText = "", finishedYearText = "";
		Iterator<String> buildYearKeys = buildYear.keys();
		Iterator<String> finishedYearKeys = finishedYear.keys();
		// buildYear
		while (buildYearKeys.hasNext()) {
			String key = buildYearKeys.next();
			// 通过key值获取对应的value值,要注意类型
			try {
				buildYearText += key + " " + buildYear.getString(key);
				// Adds the comma only when another key follows, so no trailing separator is left.
				if(buildYearKeys.hasNext()){
					buildYearText += ",";
                }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// finishedYear
		while (finishedYearKeys.hasNext()) {
			String key = finishedYearKeys.next();
			// 通过key值获取对应的value值,要注意类型
			try {
				finishedYearText += key + " " + finishedYear.getString(key);
				if(finishedYearKeys.hasNext()){
					finishedYearText += ",";
                }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		areaname.setText(bean.title);
		areaaddress.setText("地址:"+bean.address);
		// Concatenating with "" turns each count into text whatever the field's type.
		esfnum.setText(bean.counShou.ershou+"");
		znum.setText(bean.countZu.zu+"");
		spcsnum.setText(bean.counShou.shangpu+"");
		spcznum.setText(bean.countZu.shangpu+"");
		xcsnum.setText(bean.counShou.xiezi+"");
		xcznum.setText(bean.countZu.xiezi+"");
		zhs.setText(bean.houseCount+"户"); 
		zlds.setText(bean.buildCount+"栋");
		lhl.setText(bean.greenRate+"%");
		wyf.setText(bean.propertyFee+"元/㎡"); 
		rqf.setText(bean.gasFee+"元/m³"); 
		gnf.setText(bean.heatingFee+"元/㎡"); 
		sf.setText(bean.waterFee+"元/m³"); 
		df.setText(bean.electricFee+"元/度"); 
		jcnd.setText(buildYearText);
		jfsj.setText(finishedYearText);
		
		// Each surrounding-facility entry is shown with a trailing semicolon.
		yey.setText(bean.environ.nurserySchool+";");
		xx.setText(bean.environ.primarySchool+";");
		cz.setText(bean.environ.juniorSchool+";");
		gz.setText(bean.environ.highSchool+";");
		yy.setText(bean.environ.hospital+";");
		gy.setText(bean.environ.park+";");
		yh.setText(bean.environ.bank+";");
		jt.setText(bean.environ.traffic+";");
		ms.setText(bean.environ.food+";");
		cs.setText(bean.environ.market+";");
		sc.setText(bean.environ.mall+";");
		
		// A new adapter is built on every successful load from the picture entries in
		// environ.picsTxt.
		mAdapter = new VillageInfoAdapter(this,bean.environ.picsTxt);
		gv.setAdapter(mAdapter);
	}
    
	/**
	 * Posts one of three codes to myHandler: -1 when the GET returns null or anything throws, 1
	 * when the response code is "100000", and 2 for any other code. The handler treats -1 and 2
	 * the same way, as a failure toast.
	 */
	public void getVillageInfo() {
		new Thread() {
			public void run() {
				try {
					String url = Urls.getxqdetail +publicParam+"&comu_id="+comuId;
					String result = HTTPRequestUtil.httGet(url);
					if (result == null) {
						myHandler.sendEmptyMessage(-1);
					} else {
						Message msg = new Message();
						Gson gson = new Gson();
						// The same body is parsed twice. JSONObject supplies the free-form year
						// maps and Gson supplies the typed bean. A missing "data", "buildYear" or
						// "finishedYear" throws and ends in the -1 path.
						JSONObject json = new JSONObject(result);
						VillageReequestBean response = gson.fromJson(result, VillageReequestBean.class);
						if (response.code.equals("100000")) {
							msg.what = 1;
							// Fields are assigned before sendMessage, so the main thread sees them
							// when initData runs.
							buildYear = json.getJSONObject("data").getJSONObject("buildYear");
							finishedYear = json.getJSONObject("data").getJSONObject("finishedYear");
							bean = response.data;
						} else {
							msg.what = 2;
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
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancelDialog();
			if (msg.what == 1) {
				initData();
			} else {
				toastMessage("请求失败");
			}

		}

	};

	/**
	 * Dispatches by view id. Each listing row opens its screen with the community title as
	 * "keyword" and its city as "cityCode". The checks are separate ifs, so finish() on back does
	 * not stop the later comparisons, none of which match.
	 */
	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			finish();
		}
		if (view.getId() == R.id.esfrl) {
			Intent mIntent = new Intent(this,OldHouseActivity.class);
			mIntent.putExtra("keyword", bean.title);
			mIntent.putExtra("cityCode", bean.city);
			startActivity(mIntent);
		}
		if (view.getId() == R.id.zrl) {
			Intent mIntent = new Intent(this,RentalActivity.class);
			mIntent.putExtra("keyword", bean.title);
			mIntent.putExtra("cityCode", bean.city);
			startActivity(mIntent);
		}
		if (view.getId() == R.id.spcsrl) {
			Intent mIntent = new Intent(this,ShopSaleActivity.class);
			mIntent.putExtra("keyword", bean.title);
			mIntent.putExtra("cityCode", bean.city);
			startActivity(mIntent);
		}
		if (view.getId() == R.id.spczrl) {
			Intent mIntent = new Intent(this,ShopRentActivity.class);
			mIntent.putExtra("keyword", bean.title);
			mIntent.putExtra("cityCode", bean.city);
			startActivity(mIntent);
		}
		if (view.getId() == R.id.xcsrl) {
			Intent mIntent = new Intent(this,OfficeSaleActivity.class);
			mIntent.putExtra("keyword", bean.title);
			mIntent.putExtra("cityCode", bean.city);
			startActivity(mIntent);
		}
		if (view.getId() == R.id.xczrl) {
			Intent mIntent = new Intent(this,OfficeRentActivity.class);
			mIntent.putExtra("keyword", bean.title);
			mIntent.putExtra("cityCode",bean.city);
			startActivity(mIntent);
		}
	}
}
