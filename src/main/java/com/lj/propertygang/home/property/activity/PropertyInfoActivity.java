/*
 * Shows the details of one WYBean whose id arrives in the "wid" intent extra. onCreate finds the
 * text views, shows a progress dialog and calls getInfo. getInfo fetches the detail on a
 * background thread, parses it with Gson and messages myHandler. On success the handler fills the
 * views from bean through initData; otherwise it shows a failure toast, and it closes the dialog
 * in either case.
 */
package com.lj.propertygang.home.property.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.home.property.bean.PropertyInfoRequestBean;
import com.lj.propertygang.home.property.bean.WYBean;
import com.lj.propertygang.utils.CloseActivity;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.Urls;

public class PropertyInfoActivity extends BaseActivity {
	private TextView nameTv,xqTv,fyTv,mobileTv,idsTV,propertyinfoTv;
	private String publicParam;
	/**
	 * Replaced by the "wid" extra in onCreate; without that extra it becomes null, and the
	 * concatenated URL then carries "wuye_id=null".
	 */
	private String wid="";
	/**
	 * Starts empty and is replaced by the response's data on success; initData reads it only from
	 * the handler, after that assignment.
	 */
	private WYBean bean=new WYBean();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.propertyinfo_activity);
		CloseActivity.activityList.add(this);
		SetTitleBg();
		wid=getIntent().getStringExtra("wid");
		publicParam = getPublicParam("");
		initView();
		showDialog("正在查询");
		getInfo();
	}
	public void initView(){
		nameTv=(TextView)findViewById(R.id.name);
		xqTv=(TextView)findViewById(R.id.xq);
		fyTv=(TextView)findViewById(R.id.fy);
		mobileTv=(TextView)findViewById(R.id.mobile);
		idsTV=(TextView)findViewById(R.id.ids);
		propertyinfoTv=(TextView)findViewById(R.id.propertyinfo);
	}
	public void initData(){
		nameTv.setText(bean.name);
		xqTv.setText(bean.communityCount);
		fyTv.setText(bean.pubCount);
		mobileTv.setText(bean.telphone);
		idsTV.setText(bean.idCode);
		propertyinfoTv.setText(bean.intro);
	}
	public void getInfo(){
		new Thread(){
			@Override
			public void run() {
				try {
					String url = Urls.getwydetail + publicParam + "&wuye_id="
							+ wid;
					// Unlike the list request, this call passes no token.
					String response=HTTPRequestUtil.httGet(url);
					if (response==null) {
						myHandler.sendEmptyMessage(-1);
					} else {
						Message msg = new Message();
						Gson gson = new Gson();
						PropertyInfoRequestBean resBean = gson.fromJson(response, PropertyInfoRequestBean.class);
						// Only "100000" is success, and bean is set before the message is sent, so
						// initData on the main thread sees the new data. Other codes send 2, while
						// a null response or any exception sends -1; both lead to the toast.
						if (resBean.code.equals("100000")) {
							msg.what=1;
							bean=resBean.data;
						}else{
							msg.what=2;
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
	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			cancelDialog();
			if (msg.what==1) {
				initData();
			}else{
				toastMessage("请求失败");
			}
		}
	};
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
