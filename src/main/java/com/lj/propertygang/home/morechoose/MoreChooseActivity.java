/*
 * Filter screen with six single-choice grids (area, elevator, house type, floor, orientation,
 * decoration) and typed min/max boxes for area and floor; it returns the chosen filters as
 * strings. initData reads the six current strings from the intent, builds each option list and
 * marks the option whose value matches. An area or floor range that matches no option goes into
 * the boxes instead. Each grid's click callback only stores the tapped position in that group's
 * index field. Reset clears strings, indices and boxes, while sure calls setParams to rebuild the
 * strings and selectNum and returns them with result code 4.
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

public class MoreChooseActivity extends BaseActivity {
	
	private GridView sizeGv;
	private GridView dtGv;
	private GridView lxGv;
	private GridView lcGv;
	private GridView cxGv;
	private GridView zxGv;

	private EditText minSET;
	private EditText maxSET;
	private EditText minLcET;
	private EditText maxLcET;
	
	private MoreAdapter sizeAdapter;
	private List<HouseMoreBean> sizeList = new ArrayList<HouseMoreBean>();
	
	private MoreAdapter dtAdapter;
	private List<HouseMoreBean> dtList = new ArrayList<HouseMoreBean>();
	
	private MoreAdapter lxAdapter;
	private List<HouseMoreBean> lxList = new ArrayList<HouseMoreBean>();
	
	private MoreAdapter lcAdapter;
	private List<HouseMoreBean> lcList = new ArrayList<HouseMoreBean>();
	
	private MoreAdapter cxAdapter;
	private List<HouseMoreBean> cxList = new ArrayList<HouseMoreBean>();

	private MoreAdapter zxAdapter;
	private List<HouseMoreBean> zxList = new ArrayList<HouseMoreBean>();
	
	/**
	 * -1 means no option is picked in that group; reset restores -1 and setParams skips such a
	 * group.
	 */
	private int sizeIndex = -1;
	private int dtIndex = -1;
	private int lxIndex = -1;
	private int lcIndex = -1;
	private int cxIndex = -1;
	private int zxIndex = -1;
	
	/**
	 * Count of groups that set a filter, rebuilt from zero on every setParams call and sent back
	 * with the result.
	 */
	public int selectNum=0;
	public String house_area="";/*房源面积 （用,号分割）*/ 
	public String is_elevator="";/*是否有电梯 1:有 0:无 */  
	public String house_type="";/*房源类型*/ 
	public String floor_now="";	/*楼层区间 （用,号分割）*/ 
	public String direction_type="";/*朝向*/ 
	public String decorate_type="";/*装修*/ 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		super.SetTitleBg();
		initView();
		initData();
	}
	
	public void initView(){
		sizeGv = (GridView) findViewById(R.id.mjgv);
		dtGv = (GridView) findViewById(R.id.dtgv);
		lxGv = (GridView) findViewById(R.id.lxgv);
		lcGv = (GridView) findViewById(R.id.lcgv);
		cxGv = (GridView) findViewById(R.id.cxgv);
		zxGv = (GridView) findViewById(R.id.zxgv);
		minSET=(EditText) findViewById(R.id.minsize);
		maxSET=(EditText) findViewById(R.id.maxsize);
		minLcET=(EditText) findViewById(R.id.minlc);
		maxLcET=(EditText) findViewById(R.id.maxlc);
		
	}
	
	public void initData(){
		Intent intent=getIntent();
		// All six extras must be present: getStringExtra gives null for a missing key, and the
		// equals calls below would then throw.
		house_area=intent.getStringExtra("house_area");
		is_elevator=intent.getStringExtra("is_elevator");
		house_type=intent.getStringExtra("house_type"); 
		floor_now=intent.getStringExtra("floor_now"); 
		direction_type=intent.getStringExtra("direction_type"); 
		decorate_type=intent.getStringExtra("decorate_type");
		sizeList.add(new HouseMoreBean("20平以下", "0,20", false));
		sizeList.add(new HouseMoreBean("20-50平", "20,50", false));
		sizeList.add(new HouseMoreBean("50-100平", "50,100", false));
		sizeList.add(new HouseMoreBean("100-150平", "100,150", false));
		sizeList.add(new HouseMoreBean("150-200平", "150,200", false));
		sizeList.add(new HouseMoreBean("200平以上", "200,0", false));
		// Stays true only if house_area equals no preset value, e.g. "30,80".
		boolean isinput=true;
		if(!house_area.equals("") ){
			for(int i=0;i<sizeList.size();i++){
				if(sizeList.get(i).value.equals(house_area)){
					sizeIndex=i;
					sizeList.get(sizeIndex).isSelect=true;
					isinput=false;
				}
			}
			// A range that matches no preset was typed in by hand
			if(isinput){
				// Each half that is "0" marks an open end and leaves its box blank, so "0,300"
				// fills only the max box. The string needs a comma with text on both sides, or
				// index 1 is out of range.
				if(!house_area.split(",")[0].equals("0"))
					minSET.setText(house_area.split(",")[0]);
				if(!house_area.split(",")[1].equals("0"))
					maxSET.setText(house_area.split(",")[1]);
			}
		}
		sizeAdapter = new MoreAdapter(MoreChooseActivity.this, sizeList);
		sizeAdapter.setOnSizeClickListener(new MoreAdapter.OnSizeClickListener() {
			@Override
			public void onItemClick(int position) {
				// Only the position is kept here; setParams turns it into house_area when the user
				// confirms.
				sizeIndex = position;
			}
		});
		sizeGv.setAdapter(sizeAdapter);

		// Elevator codes are "1" for yes and "0" for no, matched against is_elevator.
		dtList.add(new HouseMoreBean("有", "1", false));
		dtList.add(new HouseMoreBean("没有", "0", false));
		if(!is_elevator.equals("")){
			for(int i=0;i<dtList.size();i++){
				if(dtList.get(i).value.equals(is_elevator)){
					dtIndex=i;
					dtList.get(dtIndex).isSelect=true;
				}
			}
		}
		dtAdapter = new MoreAdapter(MoreChooseActivity.this, dtList);
		dtAdapter.setOnSizeClickListener(new MoreAdapter.OnSizeClickListener() {
			@Override
			public void onItemClick(int position) {
				dtIndex = position;
			}
		});
		dtGv.setAdapter(dtAdapter);

		// Codes are not in display order (the second entry is "3"), so matching goes by value,
		// never by position.
		lxList.add(new HouseMoreBean("普通住宅", "1", false));
		lxList.add(new HouseMoreBean("别墅", "3", false));
		lxList.add(new HouseMoreBean("公寓", "2", false));
		lxList.add(new HouseMoreBean("四合院", "5", false));
		lxList.add(new HouseMoreBean("平房", "4", false));
		lxList.add(new HouseMoreBean("其他", "6", false));
		if(!house_type.equals("")){
			for(int i=0;i<lxList.size();i++){
				if(lxList.get(i).value.equals(house_type)){
					lxIndex=i;
					lxList.get(lxIndex).isSelect=true;
				}
			}
		}
		lxAdapter = new MoreAdapter(MoreChooseActivity.this, lxList);
		lxAdapter.setOnSizeClickListener(new MoreAdapter.OnSizeClickListener() {
			@Override
			public void onItemClick(int position) {
				lxIndex = position;
			}
		});
		lxGv.setAdapter(lxAdapter);

		lcList.add(new HouseMoreBean("1-2层", "1,2", false));
		lcList.add(new HouseMoreBean("2-4层", "2,4", false));
		lcList.add(new HouseMoreBean("4-6层", "4,6", false));
		// Floor presets follow the same pattern as area; e.g. "3,9" matches none and fills both
		// floor boxes.
		boolean isinput1=true;
		if(!floor_now.equals("")){
			for(int i=0;i<lcList.size();i++){
				if(lcList.get(i).value.equals(floor_now)){
					lcIndex=i;
					lcList.get(lcIndex).isSelect=true;
					isinput1=false;
				}
			}
			if(isinput1){
				if(!floor_now.split(",")[0].equals("0"))
					minLcET.setText(floor_now.split(",")[0]);
				if(!floor_now.split(",")[1].equals("0"))
					maxLcET.setText(floor_now.split(",")[1]);
			}
		}
		lcAdapter = new MoreAdapter(MoreChooseActivity.this, lcList);
		lcAdapter.setOnSizeClickListener(new MoreAdapter.OnSizeClickListener() {
			@Override
			public void onItemClick(int position) {
				lcIndex = position;
			}
		});
		lcGv.setAdapter(lcAdapter);
		
		// Orientation codes run from "1" to "10" in list order.
		cxList.add(new HouseMoreBean("东", "1", false));
		cxList.add(new HouseMoreBean("南", "2", false));
		cxList.add(new HouseMoreBean("西", "3", false));
		cxList.add(new HouseMoreBean("北", "4", false));
		cxList.add(new HouseMoreBean("南北", "5", false));
		cxList.add(new HouseMoreBean("东西", "6", false));
		cxList.add(new HouseMoreBean("东南", "7", false));
		cxList.add(new HouseMoreBean("东北", "8", false));
		cxList.add(new HouseMoreBean("西南", "9", false));
		cxList.add(new HouseMoreBean("西北", "10", false));
		if(!direction_type.equals("")){
			for(int i=0;i<cxList.size();i++){
				if(cxList.get(i).value.equals(direction_type)){					
					cxIndex=i;
					cxList.get(cxIndex).isSelect=true;
				}						
			}
		}
		cxAdapter = new MoreAdapter(MoreChooseActivity.this, cxList);
		cxAdapter.setOnSizeClickListener(new MoreAdapter.OnSizeClickListener() {
			@Override
			public void onItemClick(int position) {
				cxIndex = position;
			}
		});
		cxGv.setAdapter(cxAdapter);
		
		
		// Decoration codes run from "1" to "5" in list order.
		zxList.add(new HouseMoreBean("毛坯", "1", false));
		zxList.add(new HouseMoreBean("简装", "2", false));
		zxList.add(new HouseMoreBean("中等装修", "3", false));
		zxList.add(new HouseMoreBean("精装修", "4", false));
		zxList.add(new HouseMoreBean("豪华装修", "5", false));		
		if(!decorate_type.equals("")){
			for(int i=0;i<zxList.size();i++){
				if(zxList.get(i).value.equals(decorate_type)){					
					zxIndex=i;
					zxList.get(zxIndex).isSelect=true;
				}						
			}
		}
		zxAdapter = new MoreAdapter(MoreChooseActivity.this, zxList);
		zxAdapter.setOnSizeClickListener(new MoreAdapter.OnSizeClickListener() {
			@Override
			public void onItemClick(int position) {
				zxIndex = position;
			}
		});
		zxGv.setAdapter(zxAdapter);
	}
	
	public void onClick(View v){
		if(v.getId()==R.id.back){
			MoreChooseActivity.this.finish();
		}
		
		if(v.getId()==R.id.reset){
			// Emptying the strings matters because setParams leaves a group's string as it is when
			// its index is -1; without this the old filter would be sent again.
			selectNum=0;
			house_area="";/*房源面积 （用,号分割）*/ 
			is_elevator="";/*是否有电梯 1:有 0:无 */  
			house_type="";/*房源类型*/ 
			floor_now="";	/*楼层区间 （用,号分割）*/ 
			direction_type="";/*朝向*/ 
			decorate_type="";/*装修*/ 
			// Each picked group clears its bean flag and the adapter's own index, then the notify
			// calls below redraw all six grids.
			if(sizeIndex!=-1){
				sizeList.get(sizeIndex).isSelect=false;
				sizeIndex=-1;
				sizeAdapter.setIndex(-1);
			}			
			if(dtIndex!=-1){
				dtList.get(dtIndex).isSelect=false;	
				dtIndex=-1;
				dtAdapter.setIndex(-1);
			}
			if(lxIndex!=-1){
				lxList.get(lxIndex).isSelect=false;
				lxIndex=-1;
				lxAdapter.setIndex(-1);
			}
			if(lcIndex!=-1){
				lcList.get(lcIndex).isSelect=false;
				lcIndex=-1;
				lcAdapter.setIndex(-1);
			}
			if(cxIndex!=-1){
				cxList.get(cxIndex).isSelect=false;
				cxIndex=-1;
				cxAdapter.setIndex(-1);
			}
			if(zxIndex!=-1){
				zxList.get(zxIndex).isSelect=false;
				zxIndex=-1;
				zxAdapter.setIndex(-1);
			}
			sizeAdapter.notifyDataSetChanged();
			dtAdapter.notifyDataSetChanged();
			lxAdapter.notifyDataSetChanged();
			lcAdapter.notifyDataSetChanged();
			cxAdapter.notifyDataSetChanged();
			zxAdapter.notifyDataSetChanged();
			minSET.setText("");
			maxSET.setText("");
			minLcET.setText("");
			maxLcET.setText("");
		}
		
		if(v.getId()==R.id.sure){
			// On false a toast has been shown and the screen stays open, though setParams may
			// already have overwritten some strings.
			if(setParams()==true){
				Intent mIntent = new Intent();				
				mIntent.putExtra("selectNum",selectNum);
				mIntent.putExtra("house_area",house_area);
				mIntent.putExtra("is_elevator",is_elevator);
				mIntent.putExtra("house_type",house_type);
				mIntent.putExtra("floor_now",floor_now);
				mIntent.putExtra("direction_type",direction_type);
				mIntent.putExtra("decorate_type",decorate_type);				
				// Result code 4 carries selectNum and all six strings, each empty where unset.
				setResult(4, mIntent);
				MoreChooseActivity.this.finish();
			}
		}
		
	}
	
	// Typed ranges take precedence over preset choices; "0" means open-ended
	public boolean setParams(){
		// Both ranges are validated even if the first fails, so two toasts can appear.
		boolean flag=true;
		selectNum=0;
		String minsize=minSET.getText().toString();
		String maxsize=maxSET.getText().toString();
		if(minsize.equals("")&&maxsize.equals("")){
			if(sizeIndex!=-1){
				house_area=sizeList.get(sizeIndex).value;
				selectNum++;
			}else{
				// Cleared fields with no preset drop a restored typed range.
				house_area="";
			}
		}else{
			// A blank half becomes "0", the open-end marker, so a blank min with max 80 gives
			// "0,80".
			if(minsize.equals("")) minsize="0";
			if(maxsize.equals("")) maxsize="0";
			// Text must parse as a long or Long.valueOf throws. An open max skips the order check:
			// min 100 with max blank gives "100,0", while min 100 with max 50 is rejected.
			if(Long.valueOf(maxsize)<Long.valueOf(minsize)&&!maxsize.equals("0")){
				super.toastMessage("输入面积区间有误");
				flag=false;
			}else{
				house_area=minsize+","+maxsize;	
				selectNum++;
			}
		}
		// A preset group still at -1 keeps its current string and is not counted.
		if(dtIndex!=-1){
			is_elevator=dtList.get(dtIndex).value;
			selectNum++;
		}
		if(lxIndex!=-1){
			house_type=lxList.get(lxIndex).value;
			selectNum++;
		}
		// The floor boxes follow the same rules as the area boxes and override the floor preset
		// when either has text.
		String minlc=minLcET.getText().toString();
		String maxlc=maxLcET.getText().toString();
		
		if(minlc.equals("")&&maxlc.equals("")){
			if(lcIndex!=-1){
				floor_now=lcList.get(lcIndex).value;
				selectNum++;
			}else{
				floor_now="";
			}
		}else{
			if(minlc.equals("")) minlc="0";
			if(maxlc.equals("")) maxlc="0";
			// E.g. min 6 with max 3 fails with a toast; min 6 with max blank gives "6,0".
			if(Long.valueOf(maxlc)<Long.valueOf(minlc)&&!maxlc.equals("0")){
				super.toastMessage("输入楼层区间有误");
				flag=false;
			}else{
				floor_now=minlc+","+maxlc;
				selectNum++;
			}		
		}
		// Orientation and decoration follow the elevator rule: each is counted only when an option
		// is picked.
		if(cxIndex!=-1){
			direction_type=cxList.get(cxIndex).value;
			selectNum++;
		}
		if(zxIndex!=-1){
			decorate_type=zxList.get(zxIndex).value;	
			selectNum++;
		}		
		// False only when a typed range had its max below its min; picking nothing still returns
		// true.
		return flag;
	}
	
}
