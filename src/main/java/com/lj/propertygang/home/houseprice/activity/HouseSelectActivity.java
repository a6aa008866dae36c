/*
 * Serves as a generic range picker whose kind is chosen by the "flag" extra: "or", "os", "hr",
 * "osp" or "sr". onCreate builds a fixed preset list for that flag, and prefills the min and max
 * boxes from the caller's current selection. The user either taps a preset in HousePriceAdapter or
 * types a custom range and presses sure. Either way, a HouseSelectBean is returned under "hsBean".
 * "os" returns result code 1 and the other flags return 2. Values are "min,max" strings where 0 as
 * max means no upper bound. Only "osp" stores its values scaled by 10000 relative to what the user
 * types.
 */
package com.lj.propertygang.home.houseprice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.home.housesize.bean.HouseSelectBean;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class HouseSelectActivity extends BaseActivity {

	private TextView tv1,titleTv;
	private ListView lv;
	private String userId;
	private HousePriceAdapter mAdapter;
	private List<HouseSelectBean> mList=new ArrayList<HouseSelectBean>();
	private HouseSelectBean pbean;
	private String publicParam;
	private EditText minE,maxE;
	private String flag="";
	private String title="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.houseprice_activity);
		SetTitleBg();
		// The "hsBean" and "flag" extras are required, because both are dereferenced without a
		// null check below and in the adapter. "title" only fills the header text.
		pbean=(HouseSelectBean) getIntent().getSerializableExtra("hsBean");
		flag=getIntent().getStringExtra("flag");
		title=getIntent().getStringExtra("title");
		lv=(ListView) findViewById(R.id.lv);
		minE=(EditText) findViewById(R.id.minp);
		maxE=(EditText) findViewById(R.id.maxp);
		tv1=(TextView) findViewById(R.id.tv1);
		titleTv=(TextView) findViewById(R.id.title);
		titleTv.setText(title);
		userId=(String) PreferencesUtils.getPfValue(this, PreferenceKeys.uid, "String");
		publicParam = getPublicParam(userId);
		// Only "osp" divides the stored value by 10000 for display; for example, "2000000,2500000"
		// shows 200 and 250. The other flags show the stored numbers as they are.
		if(pbean.isSelect){
			if(flag.equals("osp")){
				minE.setText(Long.valueOf(pbean.value.split(",")[0])/10000+"");
				maxE.setText(Long.valueOf(pbean.value.split(",")[1])/10000+"");
			}else{
				minE.setText(pbean.value.split(",")[0]);
				maxE.setText(pbean.value.split(",")[1]);
			}
		}
		// These ifs are independent, but a flag can equal only one of the strings, so at most one
		// preset list is built. An unknown flag leaves the list empty. In each list, "不限" has the
		// single value "0", and open-ended presets use a max of 0, as in "10,0".
		if(flag.equals("or")){
			tv1.setText("自定义租金");
			mList.add(new HouseSelectBean("不限", "0", false));
			mList.add(new HouseSelectBean("1元/㎡/天以下", "0,1", false));
			mList.add(new HouseSelectBean("1-3元", "1,3", false));
			mList.add(new HouseSelectBean("3-4元", "3,4", false));
			mList.add(new HouseSelectBean("4-5元", "4,5", false));
			mList.add(new HouseSelectBean("5-6元", "5,6", false));
			mList.add(new HouseSelectBean("6-8元", "6,8", false));
			mList.add(new HouseSelectBean("8-10元", "8,10", false));
			mList.add(new HouseSelectBean("10元以上", "10,0", false));
		}if(flag.equals("os")){
			tv1.setText("自定义面积");
			minE.setHint("最小面积");
			maxE.setHint("最大面积");
			mList.add(new HouseSelectBean("不限", "0", false));
			mList.add(new HouseSelectBean("20平米以下", "0,20", false));
			mList.add(new HouseSelectBean("20-50平米", "20,50", false));
			mList.add(new HouseSelectBean("50-100平米", "50,100", false));
			mList.add(new HouseSelectBean("100-150平米", "100,150", false));
			mList.add(new HouseSelectBean("150-200平米", "150,200", false));
			mList.add(new HouseSelectBean("200-300平米", "200,300", false));
			mList.add(new HouseSelectBean("300-500平米", "300,500", false));
			mList.add(new HouseSelectBean("500-1000平米", "500,1000", false));
			mList.add(new HouseSelectBean("1000平米以上", "1000,0", false));
		}if(flag.equals("hr")){
			tv1.setText("自定义租金");
			mList.add(new HouseSelectBean("不限", "0", false));
			mList.add(new HouseSelectBean("1000元以下", "0,1000", false));
			mList.add(new HouseSelectBean("1000-2000元", "1000,2000", false));
			mList.add(new HouseSelectBean("2000-2500元", "2000,2500", false));
			mList.add(new HouseSelectBean("2500-3000元", "2500,3000", false));
			mList.add(new HouseSelectBean("3000-4000元", "3000,4000", false));
			mList.add(new HouseSelectBean("4000-5000元", "4000,5000", false));
			mList.add(new HouseSelectBean("5000-6000元", "5000,6000", false));
			mList.add(new HouseSelectBean("6000-7000元", "6000,7000", false));
			mList.add(new HouseSelectBean("7000元以上", "7000,0", false));
		}if(flag.equals("osp")){
			tv1.setText("自定义价格");
			mList.add(new HouseSelectBean("不限", "0", false));
			mList.add(new HouseSelectBean("10万以下", "0,100000", false));
			mList.add(new HouseSelectBean("10-50万", "100000,500000", false));
			mList.add(new HouseSelectBean("50-100万", "500000,1000000", false));
			mList.add(new HouseSelectBean("100-150万", "1000000,1500000", false));
			mList.add(new HouseSelectBean("150-200万", "1500000,2000000", false));
			mList.add(new HouseSelectBean("200-250万", "2000000,2500000", false));
			mList.add(new HouseSelectBean("250-500万", "2500000,5000000", false));
			mList.add(new HouseSelectBean("500-800万", "5000000,8000000", false));
			mList.add(new HouseSelectBean("800-1000万", "8000000,10000000", false));
			mList.add(new HouseSelectBean("1000万以上", "10000000,0", false));
		}if(flag.equals("sr")){
			tv1.setText("自定义租金");
			mList.add(new HouseSelectBean("不限", "0", false));
			mList.add(new HouseSelectBean("1000元以下", "0,1000", false));
			mList.add(new HouseSelectBean("1000-2000元", "1000,2000", false));
			mList.add(new HouseSelectBean("2000-4000元", "2000,4000", false));
			mList.add(new HouseSelectBean("4000-6000元", "4000,6000", false));
			mList.add(new HouseSelectBean("6000-8000元", "6000,8000", false));
			mList.add(new HouseSelectBean("8000-1万", "8000,10000", false));
			mList.add(new HouseSelectBean("1-1.5万", "10000,15000", false));
			mList.add(new HouseSelectBean("1.5-2万", "15000,20000", false));
			mList.add(new HouseSelectBean("2-5万", "20000,50000", false));
			mList.add(new HouseSelectBean("5万以上", "50000,0", false));
		}
		mAdapter=new HousePriceAdapter(this, mList);
		lv.setAdapter(mAdapter);
	}

	/**
	 * The validation matches HousePriceActivity.onClick. Empty boxes become 0, two zeros are
	 * rejected, and min > max is rejected only when max is nonzero.
	 */
	public void onClick(View view){
		if(view.getId()==R.id.back){finish();}
		if(view.getId()==R.id.sure){
			String minprice=minE.getText().toString();
			String maxprice=maxE.getText().toString();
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
			if(Long.valueOf(minprice)>Long.valueOf(maxprice)&&Long.valueOf(maxprice)!=0){
				toastMessage("输入异常");
				return;
			}
			String name="";
			String value="";
			// Each flag has its own branch that builds a unit-specific label, then returns and
			// finishes. finish() does not leave the method, so the later ifs are still tested;
			// they fail because flag matches at most one string.
			if(flag.equals("or")){
				if(minprice.equals("0")){
					name=Long.valueOf(maxprice)+"以下";
				}else if(maxprice.equals("0")){
					name=Long.valueOf(minprice)+"以上";
				}else{
					name=Long.valueOf(minprice)+"~"+Long.valueOf(maxprice);
				}
				// "or", "hr" and "sr" store the typed numbers unscaled. For example, 3 and 5
				// become "3,5" with the label "3~5".
				value=(Long.valueOf(minprice))+","+(Long.valueOf(maxprice));
				HouseSelectBean bean=new HouseSelectBean(name, value, true);
				Intent mIntent=new Intent();
				mIntent.putExtra("hsBean", bean);
				setResult(2, mIntent);
				finish();
			}
			if(flag.equals("os")){
				if(minprice.equals("0")){
					name=Long.valueOf(maxprice)+"㎡以下";
				}else if(maxprice.equals("0")){
					name=Long.valueOf(minprice)+"㎡以上";
				}else{
					// The area label puts ㎡ on each bound. For example, 20 and 0 gives "20㎡以上" and
					// the value "20,0".
					name=Long.valueOf(minprice)+"㎡~"+Long.valueOf(maxprice)+"㎡";
				}
				value=(Long.valueOf(minprice))+","+(Long.valueOf(maxprice));
				HouseSelectBean bean=new HouseSelectBean(name, value, true);
				Intent mIntent=new Intent();
				mIntent.putExtra("hsBean", bean);
				// Area selections return result code 1 rather than 2, so callers must tell the
				// kinds apart by code.
				setResult(1, mIntent);
				finish();
			}
			if(flag.equals("hr")){
				if(minprice.equals("0")){
					name=Long.valueOf(maxprice)+"以下";
				}else if(maxprice.equals("0")){
					name=Long.valueOf(minprice)+"以上";
				}else{
					name=Long.valueOf(minprice)+"~"+Long.valueOf(maxprice);
				}
				value=(Long.valueOf(minprice))+","+(Long.valueOf(maxprice));
				HouseSelectBean bean=new HouseSelectBean(name, value, true);
				Intent mIntent=new Intent();
				mIntent.putExtra("hsBean", bean);
				setResult(2, mIntent);
				finish();
			}
			if(flag.equals("osp")){
				if(minprice.equals("0")){
					name=Long.valueOf(maxprice)+"万以下";
				}else if(maxprice.equals("0")){
					name=Long.valueOf(minprice)+"万以上";
				}else{
					name=Long.valueOf(minprice)+"~"+Long.valueOf(maxprice)+"万";
				}
				// Price is the only custom range scaled to base units. For example, 50 and 100
				// gives the label "50~100万" and the value "500000,1000000".
				value=(Long.valueOf(minprice)*10000)+","+(Long.valueOf(maxprice)*10000);
				HouseSelectBean bean=new HouseSelectBean(name, value, true);
				Intent mIntent=new Intent();
				mIntent.putExtra("hsBean", bean);
				setResult(2, mIntent);
				finish();
			}
			if(flag.equals("sr")){
				if(minprice.equals("0")){
					name=Long.valueOf(maxprice)+"以下";
				}else if(maxprice.equals("0")){
					name=Long.valueOf(minprice)+"以上";
				}else{
					name=Long.valueOf(minprice)+"~"+Long.valueOf(maxprice);
				}
				value=(Long.valueOf(minprice))+","+(Long.valueOf(maxprice));
				HouseSelectBean bean=new HouseSelectBean(name, value, true);
				Intent mIntent=new Intent();
				mIntent.putExtra("hsBean", bean);
				setResult(2, mIntent);
				finish();
			}
		}
	}

	/**
	 * This adapter shows the same rows as the one in HousePriceActivity, but a tap returns the
	 * result through a branch chosen by flag.
	 */
	public class HousePriceAdapter extends BaseAdapter {
		public class ViewHolder {
			public TextView name;
		}
		Context mContext;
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
			if (contentView == null) {
				holder = new ViewHolder();
				contentView = LayoutInflater.from(mContext).inflate(R.layout.housetype_item, null);
				holder.name=(TextView) contentView.findViewById(R.id.name);
				contentView.setTag(holder);	
			}else{
				holder = (ViewHolder) contentView.getTag();
			}

			holder.name.setText(bean.name);
			// Highlighting compares the stored strings exactly. The caller's "0" therefore marks
			// "不限", and a custom value marks a preset only when the numbers are identical.
			if(bean.value.equals(pbean.value)){
				holder.name.setTextColor(mContext.getResources().getColor(R.color.main));
			} else{
				holder.name.setTextColor(mContext.getResources().getColor(R.color.black_text));
			}
			// The listener is rebound on every getView, so a recycled row always returns the bean
			// at its current position.
			onClick(contentView,position);
			return contentView;
		}

		private void onClick(View view,final int position) {
			view.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					HouseSelectBean bean=mList.get(position);
					// The result codes mirror the sure button: 1 for "os" and 2 for the other
					// known flags. An unknown flag sets no result and leaves the screen open.
					if(flag.equals("or")){
						Intent mIntent=new Intent();
						mIntent.putExtra("hsBean", bean);
						setResult(2, mIntent);
						finish();
					}
					if(flag.equals("os")){
						Intent mIntent=new Intent();
						mIntent.putExtra("hsBean", bean);
						setResult(1, mIntent);
						finish();
					}
					// "hr" and "sr" share one branch because both return code 2 with the tapped
					// bean unchanged.
					if(flag.equals("hr")||flag.equals("sr")){
						Intent mIntent=new Intent();
						mIntent.putExtra("hsBean", bean);
						setResult(2, mIntent);
						finish();
					}
					if(flag.equals("osp")){
						Intent mIntent=new Intent();
						mIntent.putExtra("hsBean", bean);
						setResult(2, mIntent);
						finish();
					}
				}
			});
		}
	}
}
