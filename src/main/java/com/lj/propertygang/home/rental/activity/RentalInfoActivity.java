/*
 * Shows the detail page of one rental listing, identified by the fang_id intent extra. onCreate
 * binds the views and calls getInfo, whose worker thread fetches and parses the listing into bean
 * and posts message 1 to myHandler; the handler then fills the text fields, facility grid and
 * image carousel on the main thread. Each network task follows the same pattern: a worker thread
 * stores its result in a field, then sends a numbered Message. That makes myHandler the one place
 * where results reach the UI and where the progress dialog is closed. The map, contact and
 * favourite actions started from onClick reuse this pattern, while the phone and share popups are
 * rebuilt each time they open.
 */
package com.lj.propertygang.home.rental.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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

public class RentalInfoActivity extends BaseActivity {
    /**
     * Both popups stay null until first opened; InitPhonePopupwindow and InitSharePopupwindow
     * replace them with a new PopupWindow on every opening.
     */
    private PopupWindow popPhone = null;
    private PopupWindow popShare = null;
    /**
     * intLBView uses this loader to fill each carousel ImageView from the origin_url of the
     * matching imgList entry.
     */
    private LoadImageUtil mImageUtil = new LoadImageUtil();
    private ViewPager viewPager; //图片滚动
    /**
     * imageViews and dots are index-aligned with imgList: entry i of each list belongs to carousel
     * page i.
     */
    private List<ImageView> imageViews; //图片组
    private List<View> dots; //图片标题正文的那些点
    private LinearLayout dotcontaint;

    private ImageView collectImg;
    private TextView xqTv;
    private TextView nameTv;
    private TextView zjTv;
    private TextView hxTv;
    private TextView mjTv;
    private TextView hxmdTv;
    private GridView ptGv;

    private TextView czfsTv;
    private TextView jzmjTv;
    private TextView zzlbTv;
    private TextView zjyfTv;
    private TextView czjsTv;
    private TextView szlcTv;
    private TextView czyqTv;
    private TextView fwcxTv;
    private TextView fbsjTv;
    private TextView zxqkTv;
    /**
     * initData shows exactly one of these two panels. The fields without a suffix are filled in
     * the hzll branch, and the fields ending in 1 are filled in the zzll branch.
     */
    private LinearLayout hzll, zzll;

    private TextView czfsTv1;
    private TextView zjyfTv1;
    private TextView zzlbTv1;
    private TextView szlcTv1;
    private TextView fwcxTv1;
    private TextView zxqkTv1;
    private TextView fbsjTv1;


    private TelAdapter mAdapter;
    private InfoAdapter facilityAdapter;
    /**
     * Filled once in handler case 1, room pictures first and then house pictures. MyAdapter reads
     * its page count from this list.
     */
    private List<ImgBean> imgList = new ArrayList<ImgBean>();  //轮播图片
    /**
     * getVillageInfo replaces this list wholesale before message 3, so the TelAdapter built in the
     * handler always sees the latest contacts.
     */
    private List<TelBean> mList = new ArrayList<TelBean>(); //联系人列表

    private String fang_id = "";
    /**
     * Overwritten by the getInfo worker before it posts message 1. Reads of bean fields made
     * before that message see the empty default object.
     */
    private HouseInfoBean bean = new HouseInfoBean();
    private List<String> facilityList = new ArrayList<String>();
    /**
     * Query prefix from getPublicParam(userId). It is put in front of the parameters of every
     * request URL here and is rebuilt in Collection after a possible login.
     */
    private String publicParam;
    private String userId;
    /**
     * Kept as the anchor view that both popups are shown against.
     */
    private View parentView;
    /**
     * "1" means logged in; any other value sends a favourite tap to LoginActivity instead.
     */
    private String isLogin = "0";
    /**
     * Written by the getLonLatInfo worker just before it sends message 5, which passes both values
     * to MapZBActivity.
     */
    private String mapLng;
    private String mapLat;
    /**
     * Animated content panels inside the share popup (Rl_popup) and the phone popup (ll_popup).
     * Each is assigned when its popup is built.
     */
    private RelativeLayout Rl_popup;
    private RelativeLayout ll_popup;
    private UmengShareUtils umengShareUtils;

    @SuppressLint("HandlerLeak")
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 取消掉进度条显示
            cancelDialog();
            if (msg.what == 1) {
                initData();
                // Room pictures come first, so carousel page 0 is the first room picture whenever
                // one exists.
                imgList.addAll(bean.roomPicTxt);
                imgList.addAll(bean.housePicTxt);
                // Must follow the two addAll calls, because intLBView creates one page and one dot
                // per imgList entry at the moment it runs.
                intLBView();
            } else if (msg.what == 3) {
                // 创建联系人适配器
                mAdapter = new TelAdapter(RentalInfoActivity.this, mList);
                mAdapter.setOnPhoneClickListener(new TelAdapter.OnPhoneClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        //调用系统电话
                        popPhone.dismiss();
                        ll_popup.clearAnimation();
                        Intent intent = new Intent();
                        // ACTION_CALL dials at once rather than opening the dialer, which on
                        // Android needs the CALL_PHONE permission.
                        intent.setAction(Intent.ACTION_CALL);   //android.intent.action.CALL
                        intent.setData(Uri.parse("tel:" + mList.get(position).mobile));
                        startActivity(intent);
                    }
                });
                // 弹出列表
                InitPhonePopupwindow();
                // The slide-in animation starts on the inner panel, and then the full-screen popup
                // is shown centred over parentView.
                ll_popup.startAnimation(AnimationUtils.loadAnimation(RentalInfoActivity.this, R.anim.activity_translate_in));
                popPhone.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
            } else if (msg.what == 4) {
                // isCollection is set by the Collection worker from the server's action field
                // before it sends this message.
                if (isCollection) {
                    collectImg.setImageResource(R.drawable.collection_s);
                } else {
                    collectImg.setImageResource(R.drawable.collection_n);
                }
            } else if (msg.what == 5) {
                Intent intent = new Intent(RentalInfoActivity.this, MapZBActivity.class);
                intent.putExtra("mapLng", mapLng);
                intent.putExtra("mapLat", mapLat);
                startActivity(intent);
            } else if (msg.what == -2) {
                // Sent by Collection when the server answers with code 200011.
                clearLogin(true);
            } else {
                toastMessage("请求失败");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Inflated by hand rather than by layout id so the root view can be kept in parentView as
        // the popup anchor.
        parentView = getLayoutInflater().inflate(R.layout.rentalinfo_activity, null);
        setContentView(parentView);
        CloseActivity.activityList.add(this);
        SetTitleBg();
        SeLXRBg();
        fang_id = getIntent().getStringExtra("fang_id");
        // The uid and login flag are read once here. Collection and onActivityResult read them
        // again, because a login can happen while this screen is open.
        userId = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.uid, "String");
        isLogin = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.isLogin, "String");
        publicParam = getPublicParam(userId);
        initView();
        // The dialog stays up until myHandler handles whichever message getInfo sends.
        showDialog("正在查询");
        getInfo();
    }

    /**
     * Only looks views up by id. It must run before any handler message arrives, because initData
     * and intLBView write to these fields.
     */
    public void initView() {
        dotcontaint = (LinearLayout) findViewById(R.id.dots);
        hzll = (LinearLayout) findViewById(R.id.hz);
        zzll = (LinearLayout) findViewById(R.id.zz);
        viewPager = (ViewPager) findViewById(R.id.vp);
        xqTv = (TextView) findViewById(R.id.title);
        nameTv = (TextView) findViewById(R.id.name);
        zjTv = (TextView) findViewById(R.id.price);
        hxTv = (TextView) findViewById(R.id.hx);
        mjTv = (TextView) findViewById(R.id.size);
        hxmdTv = (TextView) findViewById(R.id.hxmd);
        ptGv = (GridView) findViewById(R.id.spptgv);
        ptGv.setFocusable(false);

        czfsTv = (TextView) findViewById(R.id.czfs);
        jzmjTv = (TextView) findViewById(R.id.jzmj);
        zzlbTv = (TextView) findViewById(R.id.zzlb);
        zjyfTv = (TextView) findViewById(R.id.zjyf);
        czjsTv = (TextView) findViewById(R.id.czjs);
        szlcTv = (TextView) findViewById(R.id.szlc);
        czyqTv = (TextView) findViewById(R.id.czyq);
        fwcxTv = (TextView) findViewById(R.id.fwcx);
        fbsjTv = (TextView) findViewById(R.id.fbsj);
        zxqkTv = (TextView) findViewById(R.id.zxqk);

        czfsTv1 = (TextView) findViewById(R.id.czfs1);
        zjyfTv1 = (TextView) findViewById(R.id.zjyf1);
        zzlbTv1 = (TextView) findViewById(R.id.zzlb1);
        szlcTv1 = (TextView) findViewById(R.id.szlc1);
        fwcxTv1 = (TextView) findViewById(R.id.fwcx1);
        zxqkTv1 = (TextView) findViewById(R.id.zxqk1);
        fbsjTv1 = (TextView) findViewById(R.id.fbsj1);

        collectImg = (ImageView) findViewById(R.id.collectimg);
    }

    /*初始化*/
    public void initData() {
        // A null isFavor shows the same icon as "not favourited"; only the exact string "1"
        // selects the filled icon.
        if (bean.isFavor != null && bean.isFavor.equals("1")) {
            collectImg.setImageResource(R.drawable.collection_s);
        } else {
            collectImg.setImageResource(R.drawable.collection_n);
        }
        xqTv.setText(bean.comuTitle);
        nameTv.setText(bean.title);
        // Appends a per-month price unit to the raw number.
        zjTv.setText(bean.rentPrice + "元/月");
        // Builds the room layout text, for example houseRoom 2, houseParlor 1, houseBath 1 gives
        // "2室1厅1卫".
        hxTv.setText(bean.houseRoom + "室" + bean.houseParlor + "厅" + bean.houseBath + "卫");
        mjTv.setText(bean.houseArea + "㎡");
        hxmdTv.setText(bean.intro1);

        // rentFacility is a list of maps from facility name to flag. Only keys whose value is "1"
        // are listed, so [{a=1, b=0}] adds just "a". Names are appended to facilityList, which
        // this method does not clear.
        for (int i = 0; i < bean.rentFacility.size(); i++) {
            Iterator<Map.Entry<String, String>> entries = bean.rentFacility.get(i).entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();
                if (entry.getValue().equals("1")) {
                    facilityList.add(entry.getKey());
                }
            }
        }
        facilityAdapter = new InfoAdapter(this, facilityList);
        ptGv.setAdapter(facilityAdapter);

        // The rentType literal chosen here selects the hzll panel, which also shows building area,
        // room type and sex preference. Every other rentType uses the shorter zzll panel.
        if (bean.rentType.equals("合租")) {
            hzll.setVisibility(View.VISIBLE);
            zzll.setVisibility(View.GONE);
            czfsTv.setText(bean.rentType);
            jzmjTv.setText(bean.houseArea + "㎡");
            zzlbTv.setText(bean.houseType);
            zjyfTv.setText(bean.rentPayType);
            czjsTv.setText(bean.roomType);

            // Floor text is current over total, for example floorNow 5 and floorTotal 18 give
            // "5/18层".
            szlcTv.setText(bean.floorNow + "/" + bean.floorTotal + "层");
            czyqTv.setText(bean.sexExpect);
            fwcxTv.setText(bean.directionType);
            fbsjTv.setText(bean.createTimeTxt);
            zxqkTv.setText(bean.decorateType);
        } else {
            hzll.setVisibility(View.GONE);
            zzll.setVisibility(View.VISIBLE);
            czfsTv1.setText(bean.rentType);
            zjyfTv1.setText(bean.rentPayType);
            zzlbTv1.setText(bean.houseType);
            szlcTv1.setText(bean.floorNow + "/" + bean.floorTotal + "层");
            fwcxTv1.setText(bean.directionType);
            zxqkTv1.setText(bean.decorateType);
            fbsjTv1.setText(bean.createTimeTxt);
        }

    }

    /**
     * Fetches the listing on a worker thread and reports back through myHandler; it never touches
     * views directly.
     */
    public void getInfo() {
        new Thread() {
            public void run() {
                try {
                    // The fang_type is fixed to zu, so the server is always asked for the rental
                    // record with this fang_id.
                    String url = Urls.getdetail + publicParam + "&fang_type=zu&fang_id=" + fang_id;
                    String token = (String) PreferencesUtils.getPfValue(RentalInfoActivity.this, PreferenceKeys.token, "String");
                    String response = HTTPRequestUtil.httGet(url, token);
                    // A null response is reported as -1, the same as an exception, and the handler
                    // shows the failure toast for it.
                    if (response == null) {
                        myHandler.sendEmptyMessage(-1);
                        return;
                    } else {
                        Message msg = new Message();
                        Gson gson = new Gson();
                        HouseInfoRequestBean resBean = gson.fromJson(response, HouseInfoRequestBean.class);
                        // Only code 100000 stores data and sends message 1; any other code sends
                        // message 2, which the handler treats as a failure.
                        if (resBean.code.equals("100000")) {
                            msg.what = 1;
                            // bean is assigned before sendMessage, so initData on the main thread
                            // reads the new listing.
                            bean = resBean.data;
                        } else {
                            msg.what = 2;
                        }
                        myHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Exceptions from the request or from JSON parsing, including a reply with no
                    // code, end up here as message -1.
                    myHandler.sendEmptyMessage(-1);
                    System.err.println(e);
                }
            }
        }.start();
    }

    /**
     * Loads the community record for bean.comuId to get its contact list. It relies on getInfo
     * having filled bean, and unlike getInfo it sends no token.
     */
    public void getVillageInfo() {
        new Thread() {
            public void run() {
                try {
                    String url = Urls.getxqdetail + publicParam + "&comu_id=" + bean.comuId;
                    String response = HTTPRequestUtil.httGet(url);
                    if (response == null) {
                        myHandler.sendEmptyMessage(-1);
                        return;
                    } else {
                        Message msg = new Message();
                        Gson gson = new Gson();
                        VillageReequestBean resBean = gson.fromJson(response, VillageReequestBean.class);
                        if (resBean.code.equals("100000")) {
                            msg.what = 3;
                            // Replaces the contact list, so each tap of the contacts button shows
                            // a freshly fetched list.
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
     * Sends the same community request as getVillageInfo but keeps only the map coordinates, which
     * lead to message 5 and the map screen.
     */
    public void getLonLatInfo() {
        new Thread() {
            public void run() {
                try {
                    String url = Urls.getxqdetail + publicParam + "&comu_id=" + bean.comuId;
                    String response = HTTPRequestUtil.httGet(url);
                    if (response == null) {
                        myHandler.sendEmptyMessage(-1);
                        return;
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
     * click事件
     */
    public void onClick(View view) {
        // Each check is a separate if that compares the view id with one id, so a click runs only
        // the branch for that id.
        if (view.getId() == R.id.back) { //返回键
            this.finish();
        }
        if (view.getId() == R.id.map) { //地图
            // An empty dialog covers the request; myHandler closes it when message 5, 2 or -1
            // arrives.
            showDialog("");
            getLonLatInfo();
        }
        if (view.getId() == R.id.lxr) { //联系人
            showDialog("");
            getVillageInfo();
        }
        if (view.getId() == R.id.sharerl) {  //分享
            // The share popup is rebuilt on every tap, which also replaces Rl_popup before it is
            // animated.
            InitSharePopupwindow();
            Rl_popup.startAnimation(AnimationUtils.loadAnimation(RentalInfoActivity.this, R.anim.activity_translate_in));
            popShare.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
        }
        if (view.getId() == R.id.xqjs) { //小区介绍
            Intent intent = new Intent(this, VillageInfoActivity.class);
            intent.putExtra("comuid", bean.comuId);
            startActivity(intent);
        }
        if (view.getId() == R.id.wyjs) { //物业介绍
            Intent intent = new Intent(this, PropertyInfoActivity.class);
            intent.putExtra("wid", bean.wid);
            startActivity(intent);
        }
        // Opens the rental list filtered by this listing's community title and city, both taken
        // from the loaded bean.
        if (view.getId() == R.id.allhouse) { //同小区房源
            Intent intent = new Intent(this, RentalActivity.class);
            intent.putExtra("keyword", bean.comuTitle);
            intent.putExtra("cityCode", bean.comuInfo.city);
            startActivity(intent);
        }
        if (view.getId() == R.id.collectrl) { //收藏
            // Logged-out users go to LoginActivity with request code 999. onActivityResult resumes
            // the favourite action when the login returns result 1.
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
     * 增加轮播图片
     */
    public void intLBView() {
        // Fresh lists are created here, and each image adds one dot view to dotcontaint.
        imageViews = new ArrayList<ImageView>();
        dots = new ArrayList<View>();
        for (int i = 0; i < imgList.size(); i++) {
            ImageView imageView = new ImageView(this);
            mImageUtil.loadImage(imgList.get(i).origin_url, imageView);
            imageView.setScaleType(ScaleType.CENTER_CROP);
            imageViews.add(imageView);
            View view = LayoutInflater.from(this).inflate(R.layout.dot, null);
            // The first dot is inflated from the alternate dot layout so it starts highlighted,
            // matching oldPosition 0 in MyPageChangeListener.
            if (i == 0) {
                view = LayoutInflater.from(this).inflate(R.layout.dot2, null);
            }
            View dot = view.findViewById(R.id.v_dot);
            dots.add(dot);
            dotcontaint.addView(view);
        }
        viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
        // 设置一个监听器，当ViewPager中的页面改变时调用
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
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
     * 进入列表的弹出的PopupWindow(电话)
     */
    public void InitPhonePopupwindow() {
        // Builds a full-screen popup whose ListView shows mAdapter, so mAdapter must be set before
        // this is called.
        popPhone = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.phone_popupwindows, null);
        ll_popup = (RelativeLayout) view.findViewById(R.id.ll_popup);
        popPhone.setWidth(LayoutParams.FILL_PARENT);
        popPhone.setHeight(LayoutParams.FILL_PARENT);
        // A background drawable is set so that, together with focusable and outside-touchable, the
        // back key and outside taps can dismiss the popup.
        popPhone.setBackgroundDrawable(new BitmapDrawable());
        popPhone.setFocusable(true);
        popPhone.setOutsideTouchable(true);
        popPhone.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button btn = (Button) view.findViewById(R.id.qx);
        ListView lv = (ListView) view.findViewById(R.id.lv);
        lv.setAdapter(mAdapter);
        // A tap that reaches the full-screen parent layout closes the popup in the same way as the
        // cancel button.
        parent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popPhone.dismiss();
                ll_popup.clearAnimation();
            }
        });
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popPhone.dismiss();
                ll_popup.clearAnimation();
            }

        });

    }

    /**
     * 进入列表的弹出的PopupWindow(分享)
     */
    public void InitSharePopupwindow() {
        // Builds the full-screen share popup. Each of the four share targets first closes the
        // popup, then shares bean.title with a detail link that ends in fang_id.
        popShare = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.share_popupwindows, null);
        Rl_popup = (RelativeLayout) view.findViewById(R.id.ll_popup);
        popShare.setWidth(LayoutParams.FILL_PARENT);
        popShare.setHeight(LayoutParams.FILL_PARENT);
        popShare.setBackgroundDrawable(new BitmapDrawable());
        popShare.setFocusable(true);
        popShare.setOutsideTouchable(true);
        popShare.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        RelativeLayout wb = (RelativeLayout) view.findViewById(R.id.wb);
        RelativeLayout pyq = (RelativeLayout) view.findViewById(R.id.pyq);
        RelativeLayout wx = (RelativeLayout) view.findViewById(R.id.wx);
        RelativeLayout qq = (RelativeLayout) view.findViewById(R.id.qq);
        Button btn = (Button) view.findViewById(R.id.qx);
        parent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popShare.dismiss();
                Rl_popup.clearAnimation();
            }
        });

        wb.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popShare.dismiss();
                Rl_popup.clearAnimation();
                // A new UmengShareUtils is created per tap, so it always uses the current
                // bean.title and fang_id.
                umengShareUtils = new UmengShareUtils(RentalInfoActivity.this, bean.title, "https://m.property-listing.example/index.html#/fang-detail/zu/" + fang_id);
                umengShareUtils.SINAShare();
            }
        });

        pyq.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popShare.dismiss();
                Rl_popup.clearAnimation();
                umengShareUtils = new UmengShareUtils(RentalInfoActivity.this, bean.title, "https://m.property-listing.example/index.html#/fang-detail/zu/" + fang_id);
                umengShareUtils.WXCircleShare();
            }
        });

        wx.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popShare.dismiss();
                Rl_popup.clearAnimation();
                umengShareUtils = new UmengShareUtils(RentalInfoActivity.this, bean.title, "https://m.property-listing.example/index.html#/fang-detail/zu/" + fang_id);
                umengShareUtils.WXShare();
            }
        });

        qq.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popShare.dismiss();
                Rl_popup.clearAnimation();
                umengShareUtils = new UmengShareUtils(RentalInfoActivity.this, bean.title, "https://m.property-listing.example/index.html#/fang-detail/zu/" + fang_id);
                umengShareUtils.QQShare();
            }
        });

        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popShare.dismiss();
                Rl_popup.clearAnimation();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 999 comes only from the favourite tap. Result 1 re-reads the login flag and
        // repeats the favourite request; all other request codes are passed to UMShareAPI so share
        // callbacks can complete.
        if (requestCode == 999) {
            if (resultCode == 1) {
                isLogin = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.isLogin, "String");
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
        // Frees the share API resources tied to this activity.
        UMShareAPI.get(this).release();
    }

    /*收藏*/
    private boolean isCollection = false;

    /**
     * Sends the favourite request for this rental and reports the resulting state through message
     * 4, -2 or -1.
     */
    public void Collection() {
        new Thread() {
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("fang_type", "zu");
                    params.put("fang_id", fang_id);
                    String token = (String) PreferencesUtils.getPfValue(RentalInfoActivity.this, PreferenceKeys.token, "String");
                    // uid and publicParam are rebuilt here because the user may have logged in
                    // after onCreate built them.
                    userId = (String) PreferencesUtils.getPfValue(RentalInfoActivity.this, PreferenceKeys.uid, "String");
                    publicParam = getPublicParam(userId);
                    String response = PostUtil.post(Urls.add + publicParam, params, null, token);
                    if (response == null) {
                        myHandler.sendEmptyMessage(-1);
                        return;
                    } else {
                        Message msg = new Message();
                        Gson gson = new Gson();
                        CollectionRequestBean resBean = gson.fromJson(response, CollectionRequestBean.class);
                        if (resBean.code.equals("100000")) {
                            // The new state comes only from the reply: action "inc" marks the
                            // listing as favourited, and any other value, including null, marks it
                            // as not.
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


    // ViewPager卡片适配器
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgList.size(); // ViewPager中页面的数量
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, final int position) {

            // Reuses the prebuilt view instead of creating one. The click listener is re-attached
            // every time the page is instantiated.
            View view = imageViews.get(position);
	/*--------------------------------------------------点击监听器-----------------------------------------------*/
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RentalInfoActivity.this, ImagePagerActivity.class);
                    // Passes the whole picture list and the tapped index, so the full-screen
                    // viewer opens at the same picture.
                    intent.putExtra("image_urls", (Serializable) imgList);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            });
            ((ViewPager) container).addView(imageViews.get(position));
            return imageViews.get(position);
        }
    }

    // 当ViewPager中页面的状态发生改变时调用
    private class MyPageChangeListener implements OnPageChangeListener {
        /**
         * Starts at 0 because the first dot is the one highlighted when the carousel is built.
         */
        private int oldPosition = 0;

        /**
         * 选中新页面时切换指示点
         */
        public void onPageSelected(int position) {
            // Moving from page 0 to page 2 resets dot 0 to the normal background and highlights
            // dot 2; oldPosition then becomes 2 for the next change.
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }


    }
}
