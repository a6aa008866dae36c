/*
 * Shows property listing counts as labelled markers on a Baidu map, in three levels tied to zoom
 * bands: below 13 is level 1, 13 up to 15 is level 2, and 15 and above is level 3. A row of six
 * tabs picks the listing type; choosing a tab, or tapping a level-1 or level-2 marker, sets zoom
 * and publicParam and calls getList. getList's background thread stores the reply in mList1,
 * mList2 or mList3 and messages myHandler, which redraws through addInfosOverlay on the main
 * thread. Zoom gestures redraw from the list already held for the new band without a new request.
 * Tapping a level-3 marker opens the listing screen for the current type, and a GeoCoder supplies
 * the city centre for level 1 and for empty replies.
 */
package com.lj.propertygang.home.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.home.bean.MapInfoBean;
import com.lj.propertygang.home.bean.MapRequestBean;
import com.lj.propertygang.home.officerent.activity.OfficeRentActivity;
import com.lj.propertygang.home.officesale.activity.OfficeSaleActivity;
import com.lj.propertygang.home.oldhouse.activity.OldHouseActivity;
import com.lj.propertygang.home.rental.activity.RentalActivity;
import com.lj.propertygang.home.shoprent.activity.ShopRentActivity;
import com.lj.propertygang.home.shopsale.activity.ShopSaleActivity;
import com.lj.propertygang.utils.BaseTools;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.lj.propertygang.utils.Urls;
import com.lj.propertygang.view.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseActivity implements OnGetGeoCoderResultListener{

    private MapView mMapView;
    public BaiduMap mBaiduMap;
    /**
     * Created in onCreate and destroyed in onDestroy; its lookups report back to
     * onGetGeoCodeResult on this activity.
     */
    GeoCoder mSearch = null;
    Marker marker = null;
    String authinfo = null;// 授权信息
    private BitmapDescriptor bitmapDescriptor;
    String district_id = "";
    private String cityname;


    LinearLayout mRadioGroup_content;
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    private String publicParam;

    RelativeLayout rl_column;
    public ImageView shade_left;
    public ImageView shade_right;

    /**
     * 屏幕的宽
     */
    private int mScreenWidth = 0;
    /**
     * 每个栏目的宽
     */
    private int mItemWidth = 0;

    private int columnSelectIndex = 0;

    /**
     * Sent as the fang_type query value, set from the tab index in selectTab, and read again on a
     * level-3 tap to choose which listing screen to open.
     */
    private String fang_type="ershou";

    /**
     * Tab labels; their order must match the index-to-fang_type mapping in selectTab and the
     * detail-screen mapping in the marker listener.
     */
    private List<String> userChannelList =new ArrayList<String>();

    /**
     * One cache per marker level, filled by getList and read when drawing or zooming; each reply
     * replaces the whole list rather than adding to it.
     */
    private List<MapInfoBean> mList1=new ArrayList<MapInfoBean>();
    private List<MapInfoBean> mList2=new ArrayList<MapInfoBean>();
    private List<MapInfoBean> mList3=new ArrayList<MapInfoBean>();

    @SuppressLint("HandlerLeak")
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            // A reply that comes after onDestroy is dropped: the map and the dialog are gone.
            if(mMapView==null) {
                return;
            }
            cancelDialog();
            // The level drawn depends on zoom at the moment the reply arrives, so it matches the
            // list getList filled unless the map was zoomed while the request ran. For example,
            // zoom 14 draws mList2 as level 2, and 12 draws mList1 as level 1.
            if(msg.what==1) {
                if(zoom<13) {
                    addInfosOverlay(mList1,"1");
                }else if(zoom>=15){
                    addInfosOverlay(mList3,"3");
                }else{
                    addInfosOverlay(mList2,"2");
                }
            } else {
                // Both a non-success code (2) and a null body or exception (-1) end here, after
                // the dialog has already been dismissed.
                toastMessage("请求失败");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.map_activity);
        SetTitleBg();
        initView();
        // initData has to run before the geocode call below, since it is what reads cityname from
        // preferences.
        initData();

        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        // Coordinates saved in preferences are preferred over a geocode lookup when both are set.
        float lat = (float) PreferencesUtils.getPfValue(this, PreferenceKeys.lat, "java.lang.Float");
        float lon = (float) PreferencesUtils.getPfValue(this, PreferenceKeys.lon, "java.lang.Float");
        // A stored position with both values above zero becomes the level-1 centre. Otherwise the
        // city name is geocoded, and because isfirst is still true the result only sets cityCentre.
        if(lat>0&&lon>0) {
            cityCentre=new LatLng(lat,lon);
        }else {
            mSearch.geocode(new GeoCodeOption().city(cityname).address(cityname));
        }
        // Sets mBaiduMap, which addInfosOverlay uses when the first reply from getList is drawn.
        initMap();
        showDialog("正在查询");
        getList();
    }

    /**
     * Wires the map's zoom handling and its click listeners; it depends on initView having found
     * mMapView.
     */
    public void initMap() {
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                System.out.println("aaaa");
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                System.out.println("bbbbb");
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Comparing with the stored zoom means a camera move that keeps the same zoom,
                // such as the one addInfosOverlay makes, does not redraw again. A gesture that
                // crosses a band only redraws from the cached list and never fetches, so an empty
                // cache leaves the current markers in place.
                if(zoom!=mapStatus.zoom) {
                    zoom = mapStatus.zoom;
                    if(zoom>=15){
                        if(mList3.size()>0)
                            addInfosOverlay(mList3,"3");
                    }else if(zoom<13){
                        if(mList1.size()>0)
                            addInfosOverlay(mList1,"1");
                    }else{
                        if(mList2.size()>0)
                            addInfosOverlay(mList2,"2");
                    }
                }
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }
        });
        initMarkerClickEvent();
        initMapClickEvent();
    }

    public void initMapJZ() {

    }

    public void initView(){
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        rl_column = (RelativeLayout) findViewById(R.id.rl_column);
        shade_left = (ImageView) findViewById(R.id.shade_left);
        shade_right = (ImageView) findViewById(R.id.shade_right);
        mMapView = (MapView) findViewById(R.id.bmapView);
    }

    public void initData(){
        //获取市的信息
        cityname = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.cityrealname, "String");
        userChannelList.add("二手房");
        userChannelList.add("租房");
        userChannelList.add("写字楼出租");
        userChannelList.add("写字楼出售");
        userChannelList.add("商铺出租");
        userChannelList.add("商铺出售");
        mScreenWidth = BaseTools.getWindowsWidth(this);
        publicParam=getPublicParam("");
        initTabColumn();
    }

    /**
     * Builds one view per channel label inside the scrolling row and hands the shade images and
     * container to ColumnHorizontalScrollView so it can manage the scroll edges.
     */
    private void initTabColumn() {
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();
        mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content, shade_left,
                shade_right, rl_column);
        for (int i = 0; i < count; i++) {
            // Each tab gets a quarter of the screen, so on a 1080-pixel-wide screen each is 270
            // pixels and the six tabs need 1620 pixels, which is why the row scrolls.
            mItemWidth = (mScreenWidth) / 4;
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(this).inflate(R.layout.channel_item, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            RelativeLayout xhx = (RelativeLayout) view.findViewById(R.id.xhx);
            name.setText(userChannelList.get(i));
            // Only the tab at columnSelectIndex starts highlighted, with the underline shown; this
            // is index 0 at startup.
            if (i == columnSelectIndex) {
                name.setTextColor(getResources().getColor(R.color.main));
                xhx.setVisibility(View.VISIBLE);
            } else {
                name.setTextColor(getResources().getColor(R.color.black_text));
                xhx.setVisibility(View.GONE);
            }
            view.setTag(i);
            mRadioGroup_content.addView(view, i , params);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The inner i is the child's position, and that position is what selectTab
                    // receives as the tab index.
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
     * Resets the view to the city-wide level-1 state for the chosen type: zoom returns to 12 so
     * the reply lands in mList1, and publicParam drops any district chosen by an earlier marker
     * tap.
     */
    private void selectTab(int tab_postion) {
        zoom=12f;
        publicParam=getPublicParam("");
        if(tab_postion==0){
            fang_type="ershou";
        }else if(tab_postion==1){
            fang_type="zu";
        }else if(tab_postion==2){
            fang_type="xiezi_zu";
        }else if(tab_postion==3){
            fang_type="xiezi_shou";
        }else if(tab_postion==4){
            fang_type="shangpu_zu";
        }else if(tab_postion==5){
            fang_type="shangpu_shou";
        }
        columnSelectIndex = tab_postion;
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            RelativeLayout xhx=(RelativeLayout)checkView.findViewById(R.id.xhx);
            TextView name=(TextView)checkView.findViewById(R.id.name);
            if(j==tab_postion){
                xhx.setVisibility(View.VISIBLE);
                name.setTextColor(getResources().getColor(R.color.main));
            }else{
                xhx.setVisibility(View.INVISIBLE);
                name.setTextColor(getResources().getColor(R.color.black_text));
            }
        }
        showDialog("正在查询");
        getList();
    }

    /**
     * 获取数据
     */
    public void getList() {
        // The request runs off the main thread. The response is stored in the list for the zoom
        // band it was asked for, even if the map was zoomed since. A code of "100000" is success;
        // a null body or any exception sends -1.
        final float band = zoom;
        new Thread() {
            public void run() {
                try {
                    // publicParam carries either the city-wide parameters or those for a tapped
                    // district, and fang_type selects the listing type.
                    String url = Urls.getmaplist+publicParam+"&fang_type="+fang_type;
                    String response = HTTPRequestUtil.httGet(url);
                    if (response == null) {
                        myHandler.sendEmptyMessage(-1);
                    } else {
                        Message msg = new Message();
                        Gson gson = new Gson();
                        MapRequestBean resBean = gson.fromJson(response,
                                MapRequestBean.class);
                        if (resBean.code.equals("100000")) {
                            msg.what = 1;
                            // For example, a request made at zoom 13 after a level-1 tap goes to
                            // mList2, and one made at 15 after a level-2 tap goes to mList3.
                            if (band < 13) {
                                mList1 = resBean.data;
                            }else if(band>=15){
                                mList3 = resBean.data;
                            }else{
                                mList2 = resBean.data;
                            }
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
     * 添加多个覆盖物
     */
    public void addInfosOverlay(List<MapInfoBean> list,String vel) {

        // Removes every marker already on the map, so each call shows just one level and one
        // listing type.
        mBaiduMap.clear();
        LatLng latLng=null;
        // An empty list geocodes the city instead. isfirst is set false first, so the result
        // recentres the map rather than only storing cityCentre.
        if (list.size() == 0) {
            isfirst=false;
            mSearch.geocode(new GeoCodeOption().city(cityname).address(cityname));
        } else {
            for (int i = 0; i < list.size(); i++) {
                // latitude and longitude are fields reused for each item, and the loop leaves
                // latLng pointing at the last marker, which becomes the camera target below.
                latitude = Float.parseFloat(list.get(i).mapLat);
                longitude = Float.parseFloat(list.get(i).mapLng);
                TextView location = new TextView(getApplicationContext());
                String info;
                // Titles longer than four characters are cut to four plus two dots, so a
                // six-character estate name shows its first four characters followed by "..".
                if(list.get(i).title.length()>4){
                    info = list.get(i).title.substring(0,4)+"..";
                }else{
                    info = list.get(i).title;
                }
                // Level 3 uses a padded rounded background with name and count on one line; levels
                // 1 and 2 use a circle with the count on a second line.
                if(vel.equals("3")){
                    location.setText(info+"|"+list.get(i).count+"套");
                    location.setBackgroundResource(R.drawable.newloginbtn_corner_bg);
                    RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
                    location.setLayoutParams(linearParams);
                    location.setPadding(30,10,30,10);
                }else{
                    location.setBackgroundResource(R.drawable.circle);
                    location.setText(info + "\n" + list.get(i).count + "套");
                }


                location.setTextColor(Color.WHITE);
                location.setTextSize(12);
                location.setGravity(Gravity.CENTER);
                // The styled TextView is rendered into the marker icon, so the label text becomes
                // part of the marker image.
                bitmapDescriptor = BitmapDescriptorFactory.fromView(location);
                latLng = new LatLng(latitude, longitude);

                //添加覆盖物
                Bundle bundle = new Bundle();
                bundle.putString("id", list.get(i).id);
                bundle.putString("vel",vel);
                bundle.putString("text", list.get(i).title);
                OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor).zIndex(5).extraInfo(bundle);
                mBaiduMap.addOverlay(overlayOptions);
            }
            MapStatusUpdate u ;
            // Level 1 is centred on the city when its centre is known; every other case centres on
            // the last marker added, at the current zoom.
            if(vel.equals("1")&&cityCentre!=null) {
                u = MapStatusUpdateFactory.newLatLngZoom(cityCentre, zoom);
            }else{
                u = MapStatusUpdateFactory.newLatLngZoom(latLng, zoom);
            }
            mBaiduMap.setMapStatus(u);
        }
    }

    BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            System.out.println("----------------");
            String id = marker.getExtraInfo().getString("id");
            String vel = marker.getExtraInfo().getString("vel");
            String text=marker.getExtraInfo().getString("text");
            // Limits the next request to the tapped area's id; this scope stays until a tab is
            // selected again.
            publicParam=getPublicParamForDistrict(id);
            // Level 1 jumps to zoom 13 and level 2 to zoom 15, so getList stores the reply one
            // level deeper and myHandler draws it at that level.
            if(vel.equals("1")) {
                zoom=13;
                showDialog("正在查询");
                getList();

            }else if(vel.equals("2")) {
                zoom=15;
                showDialog("正在查询");
                getList();
            }else{
                //跳转
                Intent intent=null;
                // Maps fang_type back to a listing screen; any value not matched above opens
                // ShopSaleActivity.
                if(fang_type.equals("ershou")){
                    intent=new Intent(MapActivity.this, OldHouseActivity.class);
                }else if(fang_type.equals("zu")){
                    intent=new Intent(MapActivity.this, RentalActivity.class);
                }else if(fang_type.equals("xiezi_zu")){
                    intent=new Intent(MapActivity.this, OfficeRentActivity.class);
                }else if(fang_type.equals("xiezi_shou")){
                    intent=new Intent(MapActivity.this, OfficeSaleActivity.class);
                }else if(fang_type.equals("shangpu_zu")){
                    intent=new Intent(MapActivity.this, ShopRentActivity.class);
                }else{
                    intent=new Intent(MapActivity.this, ShopSaleActivity.class);
                }
                // The full marker title is passed on as the search keyword for the listing screen.
                intent.putExtra("keyword",text);
                startActivity(intent);
            }
            return true;
        }
    };

    /**
     * 对地图添加点击事件
     */
    private void initMapClickEvent() {
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }

            public void onMapClick(LatLng latLng) {
                // Tapping the empty map hides any shown info window; a POI tap returns false and
                // takes no action.
                mBaiduMap.hideInfoWindow();
            }
        });
    }

    /**
     * 对marker覆盖物添加点击事件
     */
    private void initMarkerClickEvent() {
        // 对Marker的点击
        mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);
    }

    @Override
    protected void onPause() {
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
        // 不要忘记了销毁
        mMapView.onDestroy();
        mMapView =null;
        mSearch.destroy();
        super.onDestroy();
    }

    public void onClick(View view) {
        // Only the view with id back is handled, and tapping it closes the screen.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * zoom starts at 12, inside the level-1 band, so the first request fills mList1 and is drawn
     * as level 1.
     */
    float latitude,longitude,zoom=12f;
    /**
     * True until the first successful geocode; it separates the startup lookup, which only records
     * cityCentre, from later lookups, which move the camera.
     */
    private boolean isfirst=true;

    private LatLng cityCentre=null;

    /**
     * Lookup errors are dropped silently. The first success only records cityCentre as the level-1
     * centre, and later ones move the camera.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            // 遇到错误时
            return;
        }else{
            if(isfirst) {
                isfirst=false;
                cityCentre=result.getLocation();
            }else {
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
            }
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Shows a toast when a reverse lookup fails or returns no result; a successful result is
        // not used.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {

            toastMessage("抱歉，未能找到结果");
        }
    }
}
