/*
 * Shows a Baidu map centred on a coordinate passed in the launching Intent and lets the user
 * search the area around it by category. onCreate reads the coordinate and builds a row of nine
 * category tabs inside a horizontal scroll view. It then marks the start point and registers the
 * map and marker click handlers. Tapping a tab runs selectTab, which starts a nearby keyword
 * search; the reply comes back through onGetPoiResult, and addInfosOverlay redraws the map with
 * one marker per hit. Each marker keeps its label under the "text" key of its extra bundle, and
 * the marker click handler reads that key to build a bubble.
 */
package com.lj.propertygang.home.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.utils.BaseTools;
import com.lj.propertygang.view.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class MapZBActivity  extends BaseActivity implements OnGetPoiSearchResultListener{
    private MapView mMapView;
    public BaiduMap mBaiduMap;
    Marker marker = null;// 创建对象
    String authinfo = null;
    String district_id = "";
    float zoom = 12;// 当前地图比例
    private float latitude;// 纬度
    private float longitude;// 经度

    /**
     * Rebuilt on every marker click from a newly made TextView; only the latest bitmap is kept.
     */
    private BitmapDescriptor bitmapDescriptor;
    /**
     * The single icon shared by the start marker and every search-result marker, loaded once in
     * onCreate.
     */
    private BitmapDescriptor mIconMaker;

    private TextView titleTv;
    private List<String> userChannelList = new ArrayList<String>();
    LinearLayout mRadioGroup_content;// 栏目
    RelativeLayout rl_column;
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    public ImageView shade_left;

    public ImageView shade_right;
    private int mScreenWidth = 0;// 屏幕宽度
    private int mItemWidth = 0; // 一个栏目Item的宽度
    /**
     * Starts at -1, so no tab is highlighted and no search runs until the user taps one.
     */
    private int columnSelectIndex = -1;//默认选中位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK must be initialised with the application context before the layout holding
        // the MapView is inflated, so this call comes before setContentView.
        SDKInitializer.initialize(getApplicationContext());
        this.setContentView(R.layout.map_activity);
        SetTitleBg();
        // Both extras must be present and numeric: a missing extra makes parseFloat throw
        // NullPointerException, and a malformed one throws NumberFormatException, which ends
        // onCreate.
        latitude = Float.parseFloat(getIntent().getStringExtra("mapLat")); // 获得纬度
        longitude = Float.parseFloat(getIntent().getStringExtra("mapLng")); // 获得经度
        mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.myloc);
        // initView must run before initData, because initTabColumn fills mRadioGroup_content and
        // the scroll view that are looked up there.
        initView();
        initData();
        mMapView = (MapView) findViewById(R.id.bmapView);
        // mBaiduMap has to be assigned before addLoclay and the two listener setups, since all
        // three use it.
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//设置地图类型
        addLoclay();   // 添加当前位置
        initMarkerClickEvent();
        initMapClickEvent();
    }

    public void initView(){

        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        rl_column = (RelativeLayout) findViewById(R.id.rl_column);
        shade_left = (ImageView) findViewById(R.id.shade_left);
        shade_right = (ImageView) findViewById(R.id.shade_right);
        titleTv = (TextView)findViewById(R.id.titletv);
        titleTv.setText("周边");
    }

    // 初始化栏目数据
    public void initData(){
        userChannelList.add("银行");
        userChannelList.add("公交");
        userChannelList.add("地铁");
        userChannelList.add("教育");
        userChannelList.add("医院");
        userChannelList.add("休闲");
        userChannelList.add("购物");
        userChannelList.add("健身");
        userChannelList.add("美食");
        mScreenWidth = BaseTools.getWindowsWidth(this);
        //初始化TabColumn
        initTabColumn();
    }

    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        mRadioGroup_content.removeAllViews();
        mColumnHorizontalScrollView.setParam(MapZBActivity.this, mScreenWidth, mRadioGroup_content, shade_left, shade_right, rl_column);
        for (int i = 0; i < userChannelList.size(); i++) {
            // Integer division: on a 1080-pixel-wide screen each tab is 154 pixels, so the nine
            // tabs take 1386 pixels and the row has to scroll.
            mItemWidth = mScreenWidth / 7;// 一个Item宽度为屏幕的1/7
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Inflated without a parent; the item's size comes from the params passed to addView
            // below.
            View view = LayoutInflater.from(MapZBActivity.this).inflate(R.layout.channel_item, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            RelativeLayout xhx = (RelativeLayout)view.findViewById(R.id.xhx);
            name.setText(userChannelList.get(i));
            if (i == columnSelectIndex) {
                name.setTextColor(getResources().getColor(R.color.main));
                xhx.setVisibility(View.VISIBLE);
            } else {
                xhx.setVisibility(View.GONE);
                name.setTextColor(getResources().getColor(R.color.black_text));
            }
            view.setTag(i);
            mRadioGroup_content.addView(view, i, params);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This loop variable shadows the outer i. The tapped tab's index is found by
                    // comparing each child with v, and that index is then passed to selectTab.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View checkView = mRadioGroup_content.getChildAt(i);
                        if (checkView != v)
                            checkView.setSelected(false);
                        else {
                            checkView.setSelected(true);
                            selectTab(i);
                        }
                    }
                }
            });
        }
    }

    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int tab_postion) {
        // The search starts before the highlight moves, so tapping the tab that is already
        // selected runs the search again.
        searchNeayBy(userChannelList.get(tab_postion));//搜索数据
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(i);
            RelativeLayout xhx = (RelativeLayout) checkView.findViewById(R.id.xhx);
            TextView name = (TextView)checkView.findViewById(R.id.name);
            if (i == tab_postion) {
                xhx.setVisibility(View.VISIBLE);
                name.setTextColor(getResources().getColor(R.color.main));
            } else {
                // INVISIBLE keeps the hidden underline's space, so the tab height stays the same.
                xhx.setVisibility(View.INVISIBLE);
                name.setTextColor(getResources().getColor(R.color.black_text));
            }
        }
    }

    private String keyword = "";//关键字
    private PoiSearch mPoiSearch;
    /**
     *搜索周边
     * */
    private void searchNeayBy(String val) {
        // Saved so that addInfosOverlay can name the category in its empty-result message.
        keyword = val;
        // Each tap starts a separate search with its own instance. The earlier tap's search is
        // destroyed first, so its late result cannot replace this one's markers.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        mPoiSearch = PoiSearch.newInstance();
        // The activity itself is the listener, so the reply arrives in onGetPoiResult.
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption();
        poiNearbySearchOption.keyword(val);//设置查询关键字
        // The search is centred on the start coordinate from the Intent, not on wherever the map
        // is currently panned.
        poiNearbySearchOption.location(new LatLng(latitude,longitude));
        poiNearbySearchOption.radius(10000);  // 检索半径，单位是米
        poiNearbySearchOption.pageCapacity(100);  // 返回100条数据
        mPoiSearch.searchNearby(poiNearbySearchOption);// 发起附近检索请求
    }

    /**
     * 添加当前位置
     * */
    public void addLoclay(){
        // Clears any overlays first, so a repeated call still leaves only the one start marker.
        mBaiduMap.clear();
        LatLng point = new LatLng(latitude, longitude);// 定义坐标点
        Bundle bundle = new Bundle();
        // The marker click handler reads the "text" key as the bubble label.
        bundle.putString("text", "小区位置");
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(point).icon(mIconMaker).zIndex(5).extraInfo(bundle);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(point, 17);
        mBaiduMap.setMapStatus(u);
    }

    public void addInfosOverlay(PoiResult poiResult) {
        // Clearing also removes the start marker, so after a search only the result markers
        // remain.
        mBaiduMap.clear();
        List<PoiInfo> mList = poiResult.getAllPoi();
        // A null or empty list leaves the map empty and shows a toast such as 没有银行 when the bank
        // tab found nothing.
        if(mList == null||mList.size()==0){
            toastMessage("没有"+keyword);
        }else{
            for (int i = 0; i < mList.size(); i++) {
                PoiInfo poiInfo = mList.get(i);
                LatLng point = poiInfo.location;
                Bundle bundle = new Bundle();
                bundle.putString("text", poiInfo.name);
                //构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option = new MarkerOptions().position(point).icon(mIconMaker).zIndex(5).extraInfo(bundle);
                //在地图上添加Marker，并显示
                mBaiduMap.addOverlay(option);
            }
        }
    }


    /**
     * 百度地图点击
     */
    private void initMapClickEvent() {
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            // Returning false leaves a tap on a built-in map POI unhandled here.
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }

            public void onMapClick(LatLng point) {
                // 在点击地图某任何区域，让infowindow消失 即隐藏InfoWindow
                mBaiduMap.hideInfoWindow();
            }
        });
    }

    /**
     * 百度地图Marker的点击
     */
    private void initMarkerClickEvent() {
        mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);
    }

    /**
     *百度地图标注点击动画效果
     */
    BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        // Every marker added by this class carries a "text" entry, so getString returns its label;
        // for the start marker that label is 小区位置.
        public boolean onMarkerClick(Marker marker) {
            System.out.println("----------------");
            String info = marker.getExtraInfo().getString("text");// 获取标注
            TextView location = new TextView(getApplicationContext());
            location.setBackgroundResource(R.drawable.location_tips);  // 获取组件
            location.setTextColor(Color.WHITE);  // 文字颜色
            location.setPadding(30, 20, 40, 60);  // 内边距
            location.setText(info);  // 组件文字
            location.setGravity(Gravity.CENTER);  // 组件所有内容居中
            // The styled TextView is rendered into a bitmap, so the bubble is a static image
            // rather than a live view.
            bitmapDescriptor = BitmapDescriptorFactory.fromView(location);
            LatLng ll = marker.getPosition();
            InfoWindow.OnInfoWindowClickListener listener = null;  // 处理信息窗口点击事件
            listener = new InfoWindow.OnInfoWindowClickListener() {
                public void onInfoWindowClick() {
                }
            };
            // Anchored at the marker position with a y offset of -47 pixels; the click listener
            // does nothing.
            InfoWindow mInfoWindow = new InfoWindow(bitmapDescriptor, ll, -47, listener);
            mBaiduMap.showInfoWindow(mInfoWindow);//显示信息窗口
            // Returning true marks the marker click as handled.
            return true;
        }
    };

    @Override
    protected void onPause() {
        // Forwards the activity lifecycle to the MapView, as the Baidu SDK requires.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        mMapView = null;
        // Releases the search instance created by the most recent tab tap, if any tab was tapped.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        super.onDestroy();
    }

    public void onClick(View view) {
        // Only the view with id back reacts, and it closes the screen.
        if(view.getId()==R.id.back){
            finish();
        }
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // Every nearby-search reply, including an empty one, replaces the map contents.
        addInfosOverlay(poiResult);
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }
}
