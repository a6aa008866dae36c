/*
 * Activity that shows five grids of rental filter options (rent type, house type, floor,
 * orientation, decoration) plus two boxes for a typed floor range. onCreate builds the views, then
 * initData reads the current filter codes from the launching intent, marks the matching option in
 * each grid and wires each adapter's click callback to store the chosen position in that group's
 * index field. onClick handles back, reset and confirm. On confirm, setParams turns the indexes
 * and boxes into codes and a count, and on success they go back to the caller with result code 4.
 */
package com.lj.propertygang.home.morechoose;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;

import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.home.morechoose.adapter.MoreAdapter;
import com.lj.propertygang.home.morechoose.bean.HouseMoreBean;

import java.util.ArrayList;
import java.util.List;

public class ZUMoreChooseActivity extends BaseActivity{
	/**出租类型*/
	private GridView dtGv;
	private MoreAdapter dtAdapter;
	private List<HouseMoreBean> dtList = new ArrayList<HouseMoreBean>();
	/**
	 * Index of the selected option in dtList, or -1 for none; the same convention holds for
	 * lxIndex, lcIndex, cxIndex and zxIndex.
	 */
	private int dtIndex = -1;
	/**类型*/
	private GridView lxGv;
	private MoreAdapter lxAdapter;
	private List<HouseMoreBean> lxList = new ArrayList<HouseMoreBean>();
	private int lxIndex = -1;
	/**楼层*/
	private GridView lcGv;
	private MoreAdapter lcAdapter;
	private List<HouseMoreBean> lcList = new ArrayList<HouseMoreBean>();
	private int lcIndex = -1;
	/**朝向*/
	private GridView cxGv;
	private MoreAdapter cxAdapter;
	private List<HouseMoreBean> cxList = new ArrayList<HouseMoreBean>();
	private int cxIndex = -1;
	/**装修*/
	private GridView zxGv;
	private MoreAdapter zxAdapter;
	private List<HouseMoreBean> zxList = new ArrayList<HouseMoreBean>();
	private int zxIndex = -1;
	private EditText minLcET;
	private EditText maxLcET;
	
	/**
	 * Number of groups that end up with a value; recomputed from zero in setParams on each
	 * confirm.
	 */
	public int selectNum = 0;
	/**
	 * Not filled from the intent; only reset clears it, and it is returned on confirm as it
	 * stands.
	 */
	public String house_area = "";
	public String rent_type = "";
	public String house_type = "";
	public String floor_now = "";
	public String direction_type = "";
	public String decorate_type = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zumore_activity);
		SetTitleBg();
		// initView must run first because initData binds adapters to the grids and writes into the
		// floor boxes.
		initView();
		initData();
	}
	
	/**初始化****/
	public void initView(){
		dtGv = (GridView)findViewById(R.id.dtgv);
		lxGv = (GridView)findViewById(R.id.lxgv);
		lcGv = (GridView)findViewById(R.id.lcgv);
		cxGv = (GridView)findViewById(R.id.cxgv);
		zxGv = (GridView)findViewById(R.id.zxgv);
		minLcET = (EditText)findViewById(R.id.minlc);
		maxLcET = (EditText)findViewById(R.id.maxlc);
	}
	
	public void initData(){
		/**rent_type,house_type,floor_now,direction_type,decorate_type**/
		Intent intent = getIntent();
		// Each code is matched against the option values below; an empty string means the group
		// has no preset.
		rent_type = intent.getStringExtra("rent_type");
		house_type = intent.getStringExtra("house_type");
		floor_now = intent.getStringExtra("floor_now");
		direction_type = intent.getStringExtra("direction_type");
		decorate_type = intent.getStringExtra("decorate_type");
		/**出租类型*/
		dtList.add(new HouseMoreBean("整租", "2",false));
		dtList.add(new HouseMoreBean("合租", "1",false));
		if (!rent_type.equals("")) {
			// The loop does not stop at a match, so with duplicate values the last one would win;
			// the values here are distinct.
			for (int i = 0; i < dtList.size(); i++) {
				if (dtList.get(i).value.equals(rent_type)) {
					dtIndex=i;
					dtList.get(dtIndex).isSelect = true;
				}
			}
		}
		dtAdapter=new MoreAdapter(ZUMoreChooseActivity.this, dtList);
		dtAdapter.setOnSizeClickListener(new MoreAdapter.OnSizeClickListener() {
			@Override
			public void onItemClick(int position) {
				// The click only records the position; setParams reads it later to pick the code.
				dtIndex=position;
			}
		});
		dtGv.setAdapter(dtAdapter);
		/**类型*/
		lxList.add(new HouseMoreBean("普通住宅", "1",false));
		lxList.add(new HouseMoreBean("别墅", "3",false));
		lxList.add(new HouseMoreBean("公寓", "2",false));
		lxList.add(new HouseMoreBean("四合院", "5",false));
		lxList.add(new HouseMoreBean("平房", "4",false));
		lxList.add(new HouseMoreBean("其他", "6",false));
		if (!house_type.equals("")) {
			for (int i = 0; i < lxList.size(); i++) {
				if (lxList.get(i).value.equals(house_type)) {
					lxIndex=i;
					lxList.get(lxIndex).isSelect = true;
				}
			}
		}
		lxAdapter = new MoreAdapter(ZUMoreChooseActivity.this, lxList);
		lxAdapter.setOnSizeClickListener(new MoreAdapter.OnSizeClickListener() {
			@Override
			public void onItemClick(int position) {
				lxIndex=position;
			}
		});
		lxGv.setAdapter(lxAdapter);
		/**楼层*/
		lcList.add(new HouseMoreBean("1-2层", "1,2",false));
		lcList.add(new HouseMoreBean("2-4层", "2,4",false));
		lcList.add(new HouseMoreBean("4-6层", "4,6",false));
		// Stays true when floor_now matches no preset, meaning it came from a typed range that is
		// shown again in the boxes.
		boolean isinput = true;
		if (!floor_now.equals("")) {
			for (int i = 0; i < lcList.size(); i++) {
				if (lcList.get(i).value.equals(floor_now)) {
					lcIndex=i;
					lcList.get(lcIndex).isSelect = true;
					isinput = false;
				}
			}
			if (isinput) {
				// A "0" bound means open and is left blank; for example, "3,0" puts 3 in the min
				// box and leaves the max box empty.
				if (!floor_now.split(",")[0].equals("0")) {
					minLcET.setText(floor_now.split(",")[0]);
				}
				if (!floor_now.split(",")[1].equals("0")) {
					maxLcET.setText(floor_now.split(",")[1]);
				}
			}
		}
		lcAdapter = new MoreAdapter(ZUMoreChooseActivity.this, lcList);
		lcAdapter.setOnSizeClickListener(new MoreAdapter.OnSizeClickListener() {
			@Override
			public void onItemClick(int position) {
				lcIndex=position;
			}
		});
		lcGv.setAdapter(lcAdapter);
		/**朝向*/
		cxList.add(new HouseMoreBean("东", "1",false));
		cxList.add(new HouseMoreBean("南", "2",false));
		cxList.add(new HouseMoreBean("西", "3",false));
		cxList.add(new HouseMoreBean("北", "4",false));
		cxList.add(new HouseMoreBean("南北", "5",false));
		cxList.add(new HouseMoreBean("东西", "6",false));
		cxList.add(new HouseMoreBean("东南", "7",false));
		cxList.add(new HouseMoreBean("东北", "8",false));
		cxList.add(new HouseMoreBean("西南", "9",false));
		cxList.add(new HouseMoreBean("西北", "10",false));
		if (!direction_type.equals("")) {
			for (int i = 0; i < cxList.size(); i++) {
				if (cxList.get(i).value.equals(direction_type)) {
					cxIndex=i;
					cxList.get(cxIndex).isSelect = true;
				}
			}
		}
		cxAdapter = new MoreAdapter(ZUMoreChooseActivity.this, cxList);
		cxAdapter.setOnSizeClickListener(new MoreAdapter.OnSizeClickListener() {
			@Override
			public void onItemClick(int position) {
				cxIndex=position;
			}
		});
		cxGv.setAdapter(cxAdapter);
		/**装修*/
		zxList.add(new HouseMoreBean("毛坯", "1",false));
		zxList.add(new HouseMoreBean("简装", "2",false));
		zxList.add(new HouseMoreBean("中等装修", "3",false));
		zxList.add(new HouseMoreBean("精装修", "4",false));
		zxList.add(new HouseMoreBean("豪华装修", "5",false));
		if (!decorate_type.equals("")) {
			for (int i = 0; i < zxList.size(); i++) {
				if (zxList.get(i).value.equals(decorate_type)) {
					zxIndex=i;
					zxList.get(zxIndex).isSelect = true;
				}
			}
		}
		zxAdapter = new MoreAdapter(ZUMoreChooseActivity.this, zxList);
		zxAdapter.setOnSizeClickListener(new MoreAdapter.OnSizeClickListener() {
			@Override
			public void onItemClick(int position) {
				zxIndex=position;
			}
		});
		zxGv.setAdapter(zxAdapter);
	}
	
	public void onClick(View v) {
		// Back closes without setting a result, so the caller's filters are left as they were.
		if (v.getId() == R.id.back) {
			finish();
		}
		if (v.getId() == R.id.reset) {
			house_area = "";
			rent_type = "";
			house_type = "";
			floor_now = "";
			direction_type = "";
			decorate_type = "";
			// Reset clears the selected flag in the list, the local index and the adapter's own
			// index, so no group stays marked.
			if (dtIndex != -1) {
				dtList.get(dtIndex).isSelect = false;
				dtIndex=-1;
				dtAdapter.setIndex(-1);
			}
			if (lxIndex != -1) {
				lxList.get(lxIndex).isSelect = false;
				lxIndex=-1;
				lxAdapter.setIndex(-1);
			}
			if (lcIndex != -1) {
				lcList.get(lcIndex).isSelect = false;
				lcIndex=-1;
				lcAdapter.setIndex(-1);
			}
			if (cxIndex != -1) {
				cxList.get(cxIndex).isSelect = false;
				cxIndex=-1;
				cxAdapter.setIndex(-1);
			}
			if (zxIndex != -1) {
				zxList.get(zxIndex).isSelect = false;
				zxIndex=-1;
				zxAdapter.setIndex(-1);
			}
			// Redraws every grid after the flags above were changed.
			dtAdapter.notifyDataSetChanged();
			lxAdapter.notifyDataSetChanged();
			lcAdapter.notifyDataSetChanged();
			cxAdapter.notifyDataSetChanged();
			zxAdapter.notifyDataSetChanged();
			minLcET.setText("");
			maxLcET.setText("");
		}
		if (v.getId() == R.id.sure) {
			if (setParams()) {
				Intent mIntent = new Intent();
				mIntent.putExtra("selectNum", selectNum);
				mIntent.putExtra("house_area", house_area);
				mIntent.putExtra("rent_type", rent_type);
				mIntent.putExtra("house_type", house_type);
				mIntent.putExtra("floor_now", floor_now);
				mIntent.putExtra("direction_type", direction_type);
				mIntent.putExtra("decorate_type", decorate_type);
				// Reached only when setParams accepts the input; an invalid floor range keeps the
				// screen open after the toast.
				setResult(4, mIntent);
				finish();
			}
		}
	}
	
	/**
	 * Fields are only overwritten for groups with a selection, so any preset group left unselected
	 * returns whatever value came in the intent or was cleared by reset. Floor is cleared when
	 * both boxes are empty and no floor preset is selected.
	 */
	public boolean setParams(){
		// Only the floor range check can turn this false.
		boolean flag = true;
		// count the selected filters afresh on every confirm
		selectNum = 0;
		if (dtIndex != -1) {
			rent_type = dtList.get(dtIndex).value;
			selectNum++;
		}
		if (lxIndex != -1) {
			house_type = lxList.get(lxIndex).value;
			selectNum++;
		}
		String minlc = minLcET.getText().toString();
		String maxlc = maxLcET.getText().toString();
		// Typed bounds take priority: a floor preset is used only when both boxes are empty.
		if (minlc.equals("") && maxlc.equals("")) {
			if (lcIndex != -1) {
				floor_now = lcList.get(lcIndex).value;
				selectNum++;
			} else {
				// Cleared boxes with no preset drop a restored typed range.
				floor_now = "";
			}
		}else {
			// An empty bound becomes "0" as an open end; min "3" with an empty max gives "3,0".
			if (minlc.equals("")) {
				minlc = "0";
			}
			if (maxlc.equals("")) {
				maxlc = "0";
			}
			// The order check is skipped when max is "0" (open). Min 5 and max 3 shows a toast,
			// returns false and leaves floor_now unchanged.
			if (Long.valueOf(maxlc)<Long.valueOf(minlc) && !maxlc.equals("0")) {
				toastMessage("输入楼层区间有误");
				flag=false;
			}else {
				// A typed range counts as a single filter in selectNum.
				floor_now = minlc + "," + maxlc;
				selectNum++;
			}
		}
		// Orientation and decoration are still written even when the floor range was rejected, but
		// nothing is returned to the caller in that case.
		if (cxIndex != -1) {
			direction_type = cxList.get(cxIndex).value;
			selectNum++;
		}
		if (zxIndex != -1) {
			decorate_type = zxList.get(zxIndex).value;
			selectNum++;
		}
		// True lets onClick send the result and finish; false keeps the user on the screen.
		return flag;
	}
}
