/*
 * Shows the detail page of one shop listing for sale, chosen by the "fang_id" intent extra.
 * onCreate reads the user id, login flag and shared query parameters from preferences, then
 * getInfo loads the listing on a worker thread. Each worker method (getInfo, getVillageInfo,
 * getLonLatInfo, Collection) stores its result in an activity field on success and posts a message
 * whose what code picks the UI step in myHandler on the main thread. Code 1 fills the fields, tag
 * grids and image carousel; 3 opens the contact popup; 4 updates the favourite icon; 5 opens the
 * map; -2 calls clearLogin; any other code shows a failure toast. onClick starts these requests or
 * opens related screens, and the share popup passes the listing title and a link ending in fang_id
 * to the share helper.
 */
package com.lj.propertygang.home.shopsale.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.bean.HouseInfoBean;
import com.lj.propertygang.bean.HouseInfoRequestBean;
import com.lj.propertygang.home.activity.ImagePagerActivity;
import com.lj.propertygang.home.activity.MapZBActivity;
import com.lj.propertygang.home.adapter.InfoAdapter;
import com.lj.propertygang.home.bean.CollectionRequestBean;
import com.lj.propertygang.home.bean.ImgBean;
import com.lj.propertygang.home.bean.TelBean;
import com.lj.propertygang.home.oldhouse.adapter.TelAdapter;
import com.lj.propertygang.home.property.activity.PropertyInfoActivity;
import com.lj.propertygang.home.village.activity.VillageInfoActivity;
import com.lj.propertygang.home.village.bean.VillageReequestBean;
import com.lj.propertygang.login.LoginActivity;
import com.lj.propertygang.utils.CloseActivity;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.LoadImageUtil;
import com.lj.propertygang.utils.PostUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.lj.propertygang.utils.UmengShareUtils;
import com.lj.propertygang.utils.Urls;
import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShopSaleInfoActivity extends BaseActivity {

    /**
     * Root view inflated in onCreate; both popups are shown against it with showAtLocation, so it
     * must be set before any popup opens.
     */
    private View parentView;
    //下方弹窗
    private PopupWindow popPhone = null;
    /**
     * Rebuilt on every share click by InitSharePopupwindow; popPhone is likewise rebuilt each time
     * the contact list arrives.
     */
    private PopupWindow popShare = null;
    /**
     * Animated panel inside the phone popup, assigned in InitPhonePopupwindow; its animation is
     * cleared on every dismiss path.
     */
    private RelativeLayout ll_popup;
    /**
     * Animated panel inside the share popup, assigned in InitSharePopupwindow and used the same
     * way as ll_popup.
     */
    private RelativeLayout Rl_popup;
    //适配器
    private TelAdapter mAdapter;
    /**
     * Loads each carousel image from its origin_url into the ImageView built for it in intLBView.
     */
    private LoadImageUtil mImageUtil = new LoadImageUtil();
    private ViewPager viewPager;
    private LinearLayout dotcontaint;
    // 装载LunBoView 基本小点的集合
    private List<View> dots;
    // 轮播图的imageview数组
    private List<ImageView> imageViews;
    // 头部轮播图的数据集合
    private List<ImgBean> imgList = new ArrayList<ImgBean>();
    // 电话的数据集合
    private List<TelBean> mList = new ArrayList<TelBean>();
    /**
     * Filled only by initData, after the listing has loaded; area, price and fee values get their
     * unit suffix appended there.
     */
    private TextView xqTv, nameTv, zjTv, mjTv, szlcTv, djTv, mkTv, cgTv, wyfTv, fbsjTv, hxmdTv;
    private GridView ptGv, tzGv, rqGv;
    /**
     * Read from the intent in onCreate and reused in the detail URL, the favourite POST and the
     * share link.
     */
    private String fang_id = "";
    /**
     * Starts as an empty bean and is replaced by getInfo's worker thread before it posts code 1,
     * so clicks made before the load finishes read the empty bean's fields.
     */
    private HouseInfoBean bean = new HouseInfoBean();
    private InfoAdapter facilityAdapter, featureAdapter, customerAdapter;
    /**
     * Tag labels for the three grids; initData appends only the keys whose value is "1".
     */
    private List<String> facilityList = new ArrayList<String>();
    private List<String> featureList = new ArrayList<String>();
    private List<String> customerList = new ArrayList<String>();
    private UmengShareUtils umengShareUtils;
    /**
     * Written by getLonLatInfo's thread just before it posts code 5, which hands both strings to
     * the map screen.
     */
    private String mapLng, mapLat;
    /**
     * onClick treats only the string "1" as logged in; anything else sends the user to the login
     * screen first.
     */
    private String isLogin = "0";
    private ImageView collectImg;


    /**
     * The no-argument Handler binds to the looper of the thread that builds it, here the main
     * thread during construction, so every branch below may touch views safely.
     */
    @SuppressLint("HandlerLeak")
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Runs for every message code, so the progress dialog opened before each request
            // closes whether the request succeeded or not.
            cancelDialog();
            if (msg.what == 1) {
                initData();
                // Room pictures go first, then house pictures, so carousel page 0 is the first
                // room picture and the index sent to the image viewer refers to this combined
                // order.
                imgList.addAll(bean.roomPicTxt);
                imgList.addAll(bean.housePicTxt);
                intLBView();
            } else if (msg.what == 3) {//电话列表
                // The user may have left the screen while the contacts were loading; a popup on
                // its window would crash.
                if (isFinishing()) {
                    return;
                }
                mAdapter = new TelAdapter(ShopSaleInfoActivity.this, mList);
                mAdapter.setOnPhoneClickListener(new TelAdapter.OnPhoneClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The popup is closed before the call screen starts so it is not left open
                        // when the user returns.
                        popPhone.dismiss();
                        ll_popup.clearAnimation();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        // ACTION_CALL with a "tel:" URI starts the call directly rather than
                        // opening the dialer, using the mobile number of the tapped contact.
                        intent.setData(Uri.parse("tel:" + mList.get(position).mobile));
                        startActivity(intent);
                    }
                });
                // mAdapter must be built before this call, because InitPhonePopupwindow() hands it
                // to the list view; reversing the two would show an empty list.
                InitPhonePopupwindow();
                ll_popup.startAnimation(AnimationUtils.loadAnimation(ShopSaleInfoActivity.this, R.anim.activity_translate_in));
                popPhone.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
            } else if (msg.what == 4) {//收藏
                // isCollection was set by Collection's worker thread before it posted this code,
                // from the action the server returned.
                if (isCollection) {
                    collectImg.setImageResource(R.drawable.collection_s);
                } else {
                    collectImg.setImageResource(R.drawable.collection_n);
                }
            } else if (msg.what == 5) {//经纬度
                Intent intent = new Intent(ShopSaleInfoActivity.this, MapZBActivity.class);
                intent.putExtra("mapLng", mapLng);
                intent.putExtra("mapLat", mapLat);
                startActivity(intent);
            } else if (msg.what == -2) {
                // Only Collection posts -2, when the server answers with code "200011".
                clearLogin(true);
            } else {
                // Reached for -1 (null response, exception, or an unmatched Collection code) and
                // for 2 (a non-success code from one of the GET requests).
                toastMessage("请求失败");
            }
        }
    };
    /**
     * Query string appended to every endpoint URL; Collection rebuilds it from a freshly read uid
     * so a login made in the meantime is used.
     */
    private String publicParam;
    private String userId;
    private boolean isCollection = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes first in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        parentView = getLayoutInflater().inflate(R.layout.shopsaleinfo_activity, null);
        setContentView(parentView);
        CloseActivity.activityList.add(this);
        SetTitleBg();
        SeLXRBg();
        fang_id = getIntent().getStringExtra("fang_id");
        userId = (String) PreferencesUtils.getPfValue(ShopSaleInfoActivity.this, PreferenceKeys.uid,
                "String");
        isLogin = (String) PreferencesUtils.getPfValue(ShopSaleInfoActivity.this, PreferenceKeys.isLogin,
                "String");
        // Depends on userId read just above, so these two steps must stay in this order.
        publicParam = getPublicParam(userId);
        initView();
        // The dialog is closed by cancelDialog in myHandler once getInfo posts any result.
        showDialog("正在查询");
        getInfo();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        dotcontaint = (LinearLayout) findViewById(R.id.dots);
        viewPager = (ViewPager) findViewById(R.id.vp);
        xqTv = (TextView) findViewById(R.id.title);
        nameTv = (TextView) findViewById(R.id.name);
        zjTv = (TextView) findViewById(R.id.price);
        mjTv = (TextView) findViewById(R.id.size);
        szlcTv = (TextView) findViewById(R.id.szlc);
        djTv = (TextView) findViewById(R.id.dj);
        mkTv = (TextView) findViewById(R.id.mk);
        cgTv = (TextView) findViewById(R.id.cg);
        wyfTv = (TextView) findViewById(R.id.wyf);
        fbsjTv = (TextView) findViewById(R.id.fbsj);
        hxmdTv = (TextView) findViewById(R.id.hxmd);
        ptGv = (GridView) findViewById(R.id.spptgv);
        ptGv.setFocusable(false);
        tzGv = (GridView) findViewById(R.id.sptzgv);
        tzGv.setFocusable(false);
        rqGv = (GridView) findViewById(R.id.klrqgv);
        rqGv.setFocusable(false);
        collectImg = (ImageView) findViewById(R.id.collectimg);
    }

    public void initData() {
        // Only an isFavor of "1" shows the filled icon; null or any other value shows the empty
        // one.
        if (bean.isFavor != null && bean.isFavor.equals("1")) {
            collectImg.setImageResource(R.drawable.collection_s);
        } else {
            collectImg.setImageResource(R.drawable.collection_n);
        }
        xqTv.setText(bean.comuTitle);
        nameTv.setText(bean.title);
        zjTv.setText(bean.totalPriceTxt);
        mjTv.setText(bean.shopArea + "㎡");
        szlcTv.setText(bean.floorTypeDetail);
        djTv.setText(bean.unitPriceTxt + "元/㎡");
        mkTv.setText(bean.shopWidth + "米");
        cgTv.setText(bean.shopHeight + "米");
        wyfTv.setText(bean.propertyFee + "元/㎡/月");
        fbsjTv.setText(bean.createTimeTxt);
        hxmdTv.setText(bean.intro1);

        // Each element of shopFacility is a map from label to flag; for example {A:"1", B:"0"}
        // adds only A. Labels are added in the map's iteration order, and the lists are never
        // cleared, so calling initData again would duplicate them.
        for (int i = 0; i < bean.shopFacility.size(); i++) {
            Iterator<Map.Entry<String, String>> entries = bean.shopFacility.get(i).entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();
                if (entry.getValue().equals("1")) {
                    facilityList.add(entry.getKey());
                }
            }
        }

        // Same filtering as the facility loop, feeding the feature grid.
        for (int i = 0; i < bean.shopFeature.size(); i++) {
            Iterator<Map.Entry<String, String>> entries = bean.shopFeature.get(i).entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();
                if (entry.getValue().equals("1")) {
                    featureList.add(entry.getKey());
                }
            }
        }

        // Same filtering again, feeding the customer grid.
        for (int i = 0; i < bean.shopCustomer.size(); i++) {
            Iterator<Map.Entry<String, String>> entries = bean.shopCustomer.get(i).entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();
                if (entry.getValue().equals("1")) {
                    customerList.add(entry.getKey());
                }
            }
        }

        // The adapters are created after the three lists are complete, so each grid shows its full
        // list when it first draws.
        facilityAdapter = new InfoAdapter(ShopSaleInfoActivity.this, facilityList);
        ptGv.setAdapter(facilityAdapter);

        featureAdapter = new InfoAdapter(ShopSaleInfoActivity.this, featureList);
        tzGv.setAdapter(featureAdapter);

        customerAdapter = new InfoAdapter(ShopSaleInfoActivity.this, customerList);
        rqGv.setAdapter(customerAdapter);
    }

    /**
     * 房源详情
     */
    public void getInfo() {
        // The request runs off the main thread; results return through myHandler because views may
        // be changed only on the main thread.
        new Thread() {
            public void run() {
                try {
                    // The listing type is fixed to "shangpu_shou", and fang_id selects the
                    // listing.
                    String url = Urls.getdetail + publicParam + "&fang_type=shangpu_shou&fang_id=" + fang_id;
                    String token = (String) PreferencesUtils.getPfValue(ShopSaleInfoActivity.this,
                            PreferenceKeys.token, "String");
                    // This request sends the stored token; the community requests below call the
                    // one-argument httGet without it.
                    String response = HTTPRequestUtil.httGet(url, token);
                    if (response == null) {
                        myHandler.sendEmptyMessage(-1);
                    } else {
                        Message msg = new Message();
                        Gson gson = new Gson();
                        HouseInfoRequestBean resBean = gson.fromJson(response, HouseInfoRequestBean.class);
                        // Only the string "100000" counts as success; any other code posts 2, and
                        // a missing code throws and is caught, posting -1.
                        if (resBean.code.equals("100000")) {
                            msg.what = 1;
                            // bean is replaced before the message is sent, so the handler's
                            // initData reads the new data.
                            bean = resBean.data;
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
     * 联系人
     */
    public void getVillageInfo() {
        new Thread() {
            public void run() {
                try {
                    // Uses comuId from the loaded listing; getLonLatInfo calls the same endpoint
                    // and differs only in what it keeps and which code it posts.
                    String url = Urls.getxqdetail + publicParam + "&comu_id=" + bean.comuId;
                    String response = HTTPRequestUtil.httGet(url);
                    if (response == null) {
                        myHandler.sendEmptyMessage(-1);
                    } else {
                        Message msg = new Message();
                        Gson gson = new Gson();
                        VillageReequestBean resBean = gson.fromJson(response, VillageReequestBean.class);
                        if (resBean.code.equals("100000")) {
                            msg.what = 3;
                            // mList is replaced before code 3 is posted; the handler builds the
                            // TelAdapter from this new list.
                            mList = resBean.data.linkman;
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
     * 点击事件
     */
    public void onClick(View v) {
        // Each id is tested in turn with separate ifs; since a view has one id, at most one branch
        // runs per click.
        if (v.getId() == R.id.back) {
            finish();
        }
        // Contacts and map both show the dialog first; myHandler closes it when the result
        // arrives.
        if (v.getId() == R.id.lxr) {
            showDialog("");
            getVillageInfo();
        }
        if (v.getId() == R.id.map) {
            showDialog("");
            getLonLatInfo();
        }
        // The share popup is built anew on each click, so its listeners always read the current
        // bean.title and fang_id.
        if (v.getId() == R.id.sharerl) {
            InitSharePopupwindow();
            Rl_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
            popShare.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
        }
        if (v.getId() == R.id.xqjs) {
            Intent intent = new Intent(this, VillageInfoActivity.class);
            intent.putExtra("comuid", bean.comuId);
            startActivity(intent);
        }
        if (v.getId() == R.id.wyjs) {
            Intent intent = new Intent(this, PropertyInfoActivity.class);
            intent.putExtra("wid", bean.wid);
            startActivity(intent);
        }
        if (v.getId() == R.id.allhouse) {
            Intent intent = new Intent(this, ShopSaleActivity.class);
            intent.putExtra("keyword", bean.comuTitle);
            // Opens the shop-sale list filtered by the community title and the listing's city
            // code.
            intent.putExtra("cityCode", bean.comuInfo.city);
            startActivity(intent);
        }
        // A logged-out user goes to the login screen with request code 999; onActivityResult then
        // retries the favourite toggle if the login screen returns 1.
        if (v.getId() == R.id.collectrl) {
            if (isLogin.equals("1")) {
                showDialog("正在处理");
                Collection();
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 999);
            }
        }
    }


    /**
     * 经纬度
     */
    public void getLonLatInfo() {
        new Thread() {
            public void run() {
                try {
                    String url = Urls.getxqdetail + publicParam + "&comu_id=" + bean.comuId;
                    String response = HTTPRequestUtil.httGet(url);
                    if (response == null) {
                        myHandler.sendEmptyMessage(-1);
                    } else {
                        Message msg = new Message();
                        Gson gson = new Gson();
                        VillageReequestBean resBean = gson.fromJson(response, VillageReequestBean.class);
                        if (resBean.code.equals("100000")) {
                            msg.what = 5;
                            mapLng = resBean.data.mapLng;
                            mapLat = resBean.data.mapLat;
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
     * 初始化轮播图相关的东西
     */
    public void intLBView() {
        // Both lists are recreated here, but the dot views are appended to dotcontaint without
        // clearing it first.
        imageViews = new ArrayList<ImageView>();
        dots = new ArrayList<View>();
        // One page and one dot are built per image; imageViews and dots must stay the same length
        // as imgList, because the adapter and page listener index into them by position.
        for (int i = 0; i < imgList.size(); i++) {
            // 根据数组长度，实例化头部轮播view的长度
            ImageView imageView = new ImageView(this);
            mImageUtil.loadImage(
                    imgList.get(i).origin_url,
                    imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // 添加头部轮播图片
            imageViews.add(imageView);
            // 实例化轮播图基本小点
            View view = LayoutInflater.from(this).inflate(R.layout.dot,
                    null);
            // The first dot comes from the dot2 layout so it starts out marked; after that the
            // page listener marks dots by swapping background resources.
            if (i == 0) {//第一个焦点
                view = LayoutInflater.from(this).inflate(R.layout.dot2, null);
            }

            View dot = view.findViewById(R.id.v_dot);
            // 添加头部轮播小点
            dots.add(dot);
            // The whole inflated view goes into the container, while only its inner v_dot view is
            // kept in dots for later background changes.
            dotcontaint.addView(view);

        }

        // 设置适配器
        viewPager.setAdapter(new MyAdapter());
        // 设置对ViewPager额监听器
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    /**
     * Serves the prebuilt ImageViews as pages; the page count comes from imgList, so it relies on
     * imageViews having been built from the same list.
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // 返回图片的个数
            return imgList.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // The same ImageView object is reused for its position each time the page is created;
            // destroyItem removes it from the pager so it can be added again later.
            View view = imageViews.get(position);
            // 实例化设置每个图片的单击事件
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // 打开大图浏览
                    Intent intent = new Intent(ShopSaleInfoActivity.this,
                            ImagePagerActivity.class);
                    // Passes the whole image list and the tapped position so the viewer can open
                    // at that picture; the cast is accepted because imgList is an ArrayList.
                    intent.putExtra("image_urls", (Serializable) imgList);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            });
            // 添加图片
            ((ViewPager) container).addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is enough to match a page
            // to its key.
            return view == object;
        }

    }

    /**
     * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
     *
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Starts at 0 to match the dot marked through the dot2 layout in intLBView.
         */
        private int oldPosition = 0;

        /**
         * This method will be invoked when a new page becomes selected.
         * position: Position index of the new selected page.
         */
        public void onPageSelected(int position) {

            // For example, moving from page 0 to page 2 resets dot 0 to normal, marks dot 2 as
            // focused and stores 2 for the next change.
            dots.get(oldPosition).setBackgroundResource(
                    R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
        }

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 底部弹窗
     */
    public void InitPhonePopupwindow() {
        // Called only after mAdapter is set in the code 3 branch of myHandler; a fresh popup is
        // built for each contact load.
        popPhone = new PopupWindow(ShopSaleInfoActivity.this);
        View view = getLayoutInflater().inflate(
                R.layout.phone_popupwindows, null);
        ll_popup = (RelativeLayout) view.findViewById(R.id.ll_popup);

        popPhone.setWidth(android.app.ActionBar.LayoutParams.FILL_PARENT);
        popPhone.setHeight(android.app.ActionBar.LayoutParams.FILL_PARENT);
        // A background drawable is set so the focusable, outside-touchable popup can be dismissed
        // by an outside touch or the back key.
        popPhone.setBackgroundDrawable(new BitmapDrawable());
        popPhone.setFocusable(true);
        popPhone.setOutsideTouchable(true);
        popPhone.setContentView(view);
        // This full-screen layout sits behind the panel, so a tap anywhere outside the panel
        // closes the popup.
        RelativeLayout parent = (RelativeLayout) view
                .findViewById(R.id.parent);
        Button btn = (Button) view
                .findViewById(R.id.qx);
        ListView lv = (ListView) view.findViewById(R.id.lv);
        lv.setAdapter(mAdapter);
        // 点击外部关闭
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popPhone.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // 取消按钮
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popPhone.dismiss();
                ll_popup.clearAnimation();
            }
        });

    }

    /**
     * 底部弹窗
     */
    public void InitSharePopupwindow() {
        popShare = new PopupWindow(ShopSaleInfoActivity.this);
        View view = getLayoutInflater().inflate(R.layout.share_popupwindows, null);
        Rl_popup = (RelativeLayout) view.findViewById(R.id.ll_popup);
        popShare.setWidth(android.app.ActionBar.LayoutParams.FILL_PARENT);
        popShare.setHeight(android.app.ActionBar.LayoutParams.FILL_PARENT);
        popShare.setBackgroundDrawable(new BitmapDrawable());
        popShare.setFocusable(true);
        popShare.setOutsideTouchable(true);
        popShare.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        RelativeLayout wb = (RelativeLayout) view.findViewById(R.id.wb);
        RelativeLayout py = (RelativeLayout) view.findViewById(R.id.pyq);
        RelativeLayout wx = (RelativeLayout) view.findViewById(R.id.wx);
        RelativeLayout qq = (RelativeLayout) view.findViewById(R.id.qq);
        Button btn = (Button) view.findViewById(R.id.qx);
        // 点击外部关闭
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popShare.dismiss();
                Rl_popup.clearAnimation();
            }
        });
        wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popShare.dismiss();
                Rl_popup.clearAnimation();
                // A new helper is made on each share with the listing title and a link formed from
                // a fixed page address followed by fang_id; the four share buttons differ only in
                // the method they call.
                umengShareUtils = new UmengShareUtils(ShopSaleInfoActivity.this, bean.title, "https://m.propertysite.example/index.html#/fang-detail/shangpu_shou/" + fang_id);
                umengShareUtils.SINAShare();
            }
        });
        py.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popShare.dismiss();
                Rl_popup.clearAnimation();
                umengShareUtils = new UmengShareUtils(ShopSaleInfoActivity.this, bean.title, "https://m.propertysite.example/index.html#/fang-detail/shangpu_shou/" + fang_id);
                umengShareUtils.WXCircleShare();
            }
        });
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popShare.dismiss();
                Rl_popup.clearAnimation();
                umengShareUtils = new UmengShareUtils(ShopSaleInfoActivity.this, bean.title, "https://m.propertysite.example/index.html#/fang-detail/shangpu_shou/" + fang_id);
                umengShareUtils.WXShare();
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popShare.dismiss();
                Rl_popup.clearAnimation();
                umengShareUtils = new UmengShareUtils(ShopSaleInfoActivity.this, bean.title, "https://m.propertysite.example/index.html#/fang-detail/shangpu_shou/" + fang_id);
                umengShareUtils.QQShare();
            }
        });
        // 取消按钮
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popShare.dismiss();
                Rl_popup.clearAnimation();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 999 is the login request started from the favourite button, and only result 1
        // retries the toggle; every other request code is forwarded to UMShareAPI so it can finish
        // the share flow.
        if (requestCode == 999) {
            if (resultCode == 1) {
                // Re-reads the login flag so later favourite clicks skip the login screen.
                isLogin = (String) PreferencesUtils.getPfValue(ShopSaleInfoActivity.this, PreferenceKeys.isLogin,
                        "String");
                showDialog("正在处理");
                Collection();
            }
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API's resources tied to this activity once it is gone.
        UMShareAPI.get(this).release();
    }

    /**
     * Posts a favourite toggle for this listing; the server's reply decides whether the listing is
     * now collected, and the handler updates the icon from isCollection.
     */
    public void Collection() {
        new Thread() {
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("fang_type", "shangpu_shou");
                    params.put("fang_id", fang_id);
                    String token = (String) PreferencesUtils.getPfValue(ShopSaleInfoActivity.this,
                            PreferenceKeys.token, "String");
                    // The uid and publicParam are read again because this may run right after a
                    // login from onActivityResult, when the values read in onCreate are stale.
                    userId = (String) PreferencesUtils.getPfValue(ShopSaleInfoActivity.this, PreferenceKeys.uid,
                            "String");
                    publicParam = getPublicParam(userId);
                    String response = PostUtil.post(Urls.add + publicParam, params, null, token);
                    if (response == null) {
                        myHandler.sendEmptyMessage(-1);
                    } else {
                        Message msg = new Message();
                        Gson gson = new Gson();
                        CollectionRequestBean resBean = gson.fromJson(response, CollectionRequestBean.class);
                        if (resBean.code.equals("100000")) {
                            // An action of "inc" means the listing is now collected; null or any
                            // other action means it is not.
                            if (resBean.data.action != null && resBean.data.action.equals("inc")) {
                                isCollection = true;
                            } else {
                                isCollection = false;
                            }
                            msg.what = 4;
                        } else if (resBean.code.equals("200011")) {
                            msg.what = -2;
                        } else {
                            msg.what = -1;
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
}
