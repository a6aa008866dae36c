/*
 * Lets the user pick a house price range and returns it to the caller as a HouseSelectBean under
 * "hpBean" with result code 2. The user can tap a row of a template list fetched from the server,
 * or type a minimum and maximum in units of 10,000. onCreate reads the current selection and
 * prefills the boxes, then shows a dialog and calls getList. getList's background thread fetches
 * and parses the list, stores it in mList and posts a message to myHandler, which closes the
 * dialog and binds HousePriceAdapter on the main thread. Range values are strings of the form
 * "min,max" in base units, where 0 as max means no upper bound.
 */
package com.lj.propertygang.home.houseprice.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.home.housesize.bean.HousePriceRequestBean;
import com.lj.propertygang.home.housesize.bean.HouseSelectBean;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.lj.propertygang.utils.Urls;

import java.util.ArrayList;
import java.util.List;

public class HousePriceActivity extends BaseActivity {

	private ListView lv;
	private String userId;
	private HousePriceAdapter mAdapter;
	private List<HouseSelectBean> mList=new ArrayList<HouseSelectBean>();
	private HouseSelectBean pbean;
	private String publicParam;
	private EditText minE,maxE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.houseprice_activity);
		SetTitleBg();
		// The caller must pass a bean under "hpBean". It is dereferenced here and again in every
		// adapter row.
		pbean=(HouseSelectBean) getIntent().getSerializableExtra("hpBean");
		lv=(ListView) findViewById(R.id.lv);
		minE=(EditText) findViewById(R.id.minp);
		maxE=(EditText) findViewById(R.id.maxp);
		userId=(String) PreferencesUtils.getPfValue(this, PreferenceKeys.uid, "String");
		publicParam = getPublicParam(userId);
		if(pbean.isSelect){
			// The edit boxes show the stored base-unit range divided by 10000, with integer
			// truncation. For example, "1000000,1500000" shows as 100 and 150.
			minE.setText(Long.valueOf(pbean.value.split(",")[0])/10000+"");
			maxE.setText(Long.valueOf(pbean.value.split(",")[1])/10000+"");
		}
		// The dialog stays up until myHandler handles a message, and every path through getList
		// sends exactly one.
		showDialog("正在获取");
		getList();
	}
	public void getList() {
		new Thread(){
			public void run() {
				try {
					String url = Urls.getpricetemplate+publicParam;
					String response = HTTPRequestUtil.httGet(url);
					// A null response and any exception both send what = -1, which the handler
					// reports as a failed request.
					if (response==null) {
						myHandler.sendEmptyMessage(-1);
					} else {
						//得到通信结果
						Message msg=new Message();
						Gson gson = new Gson();
						HousePriceRequestBean resBean = gson.fromJson(response, HousePriceRequestBean.class);
						// Only code "100000" counts as success. mList is replaced on the worker
						// thread before the message is sent, so the handler sees the new list. A
						// missing code throws and falls into the catch.
						if(resBean.code.equals("100000")){
							msg.what=1;
							mList=resBean.data;
						}else{
							msg.what=2;
						}
						myHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					myHandler.sendEmptyMessage(-1);
					System.err.println(e);
				}
			};
		}.start();
	}

	@SuppressLint("HandlerLeak") 
	public Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			cancelDialog();
			if(msg.what==1){
				mAdapter=new HousePriceAdapter(HousePriceActivity.this, mList);
				lv.setAdapter(mAdapter);
			}else{
				toastMessage("请求失败");
			};
		};
	};



	public void onClick(View view){
		if(view.getId()==R.id.back){finish();}
		if(view.getId()==R.id.sure){
			String minprice=minE.getText().toString();
			String maxprice=maxE.getText().toString();
			// An empty box counts as 0, which means no bound on that side. Two zeros are rejected
			// because no range was given.
			if(minprice.equals("")){
				minprice="0";
			}
			if(maxprice.equals("")){
				maxprice="0";
			}
			if(minprice.equals("0")&&maxprice.equals("0")){
				toastMessage("请输入");
				return;
			}
			// min > max is rejected only when max is nonzero, since max 0 means open-ended. For
			// example, 50 and 0 passes and becomes "50以上".
			if(Long.valueOf(minprice)>Long.valueOf(maxprice)&&Long.valueOf(maxprice)!=0){
				toastMessage("输入异常");
				return;
			}
			String name="";
			// Three label shapes are built: only max gives "X以下", only min gives "X以上", and both
			// give "min~max万".
			if(minprice.equals("0")){
				name=Long.valueOf(maxprice)+"以下";
			}else if(maxprice.equals("0")){
				name=Long.valueOf(minprice)+"以上";
			}else{
				name=Long.valueOf(minprice)+"~"+Long.valueOf(maxprice)+"万";
			}
			// The typed values are scaled back to base units in the same form the prefill divides.
			// For example, 50 and 100 become "500000,1000000".
			String value=(Long.valueOf(minprice)*10000)+","+(Long.valueOf(maxprice)*10000);
			HouseSelectBean bean=new HouseSelectBean(name, value, true);
			Intent mIntent=new Intent();
			mIntent.putExtra("hpBean", bean);
			// The custom range is returned the same way as a tapped row, with code 2 and extra
			// "hpBean", so the caller handles both alike.
			setResult(2, mIntent);
			finish();
		}
	}





	public class HousePriceAdapter extends BaseAdapter {
		public class ViewHolder {
			public TextView name;
		}
		Context mContext;
		/**
		 * The constructor replaces this list, so the adapter shares the activity's mList object.
		 */
		List<HouseSelectBean> mList=new ArrayList<HouseSelectBean>();

		public HousePriceAdapter(Context context,List<HouseSelectBean> list) {
			mContext = context;
			mList = list;
		}


		@Override
		public int 	getCount() {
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
		public View getView(final int position, View contentView, ViewGroup parent) {
			final HouseSelectBean bean=mList.get(position);
			ViewHolder holder;
			// Inflated rows keep their TextView in a ViewHolder tag, so recycled rows skip
			// findViewById.
			if (contentView == null) {
				holder = new ViewHolder();
				contentView = LayoutInflater.from(mContext).inflate(R.layout.housetype_item, null);
				holder.name=(TextView) contentView.findViewById(R.id.name);
				contentView.setTag(holder);	
			}else{
				holder = (ViewHolder) contentView.getTag();
			}

			holder.name.setText(bean.name);
			// A row is highlighted only when its value string exactly equals the caller's current
			// value.
			if(bean.value.equals(pbean.value)){
				holder.name.setTextColor(mContext.getResources().getColor(R.color.main));
			} else{
				holder.name.setTextColor(mContext.getResources().getColor(R.color.black_text));
			}
			// The click listener is set again on every bind, so a recycled row reports its current
			// position.
			onClick(contentView,position);
			return contentView;
		}

		private void onClick(View view,final int position) {
			view.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					HouseSelectBean bean=mList.get(position);
					Intent mIntent=new Intent();
					mIntent.putExtra("hpBean", bean);
					setResult(2, mIntent);
					finish();
				}
			});
		}
	}
}
