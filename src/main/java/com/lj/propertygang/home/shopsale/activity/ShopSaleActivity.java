/*
 * Shows a paged, filterable list of shop-for-sale listings and lets a logged-in user pay to have
 * one listing placed on top. Filters, sort order, keyword and page number are kept in fields, and
 * Params turns them into the query string. getList loads page 1 on a thread and posts the result
 * to myHandler, which builds the adapter; GetInfoListTask handles pull-to-refresh and load-more by
 * clearing or appending to the same mList. Filter, search and login screens are started for a
 * result, and onActivityResult updates the fields and labels before reloading page 1. A listing's
 * select action opens a payment popup, Order creates the order on a thread, and myHandler hands
 * the returned data to Pay.WXPay or Pay.ZFBPay; a success, reported by the "begin" broadcast or by
 * zfbHandler, reloads page 1.
 */
package com.lj.propertygang.home.shopsale.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alnerio.ljia.widget.PullToRefreshFooter;
import com.alnerio.ljia.widget.PullToRefreshHeader;
import com.alnerio.ljia.widget.pulltorefresh.IPullToRefresh;
import com.alnerio.ljia.widget.pulltorefresh.LoadingLayout;
import com.alnerio.ljia.widget.pulltorefresh.PullToRefreshBase;
import com.alnerio.ljia.widget.pulltorefresh.PullToRefreshListView;
import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.home.bean.FangRequestBean;
import com.lj.propertygang.home.bean.HouseBean;
import com.lj.propertygang.home.housearea.activity.AreaActivity;
import com.lj.propertygang.home.housearea.bean.AreaBean;
import com.lj.propertygang.home.houseprice.activity.HouseSelectActivity;
import com.lj.propertygang.home.housesize.bean.HouseSelectBean;
import com.lj.propertygang.home.housetype.bean.HouseTypeBean;
import com.lj.propertygang.home.search.activity.SearchActivity;
import com.lj.propertygang.home.shopsale.adapter.ShopSaleAdapter;
import com.lj.propertygang.home.shopsale.adapter.ShopSaleAdapter.OnSelectClickListener;
import com.lj.propertygang.login.LoginActivity;
import com.lj.propertygang.utils.CloseActivity;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.Pay;
import com.lj.propertygang.utils.PostUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.lj.propertygang.utils.Urls;
import com.lj.propertygang.zfbpay.PayResult;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Most state lives in fields that Params and the background threads read when a request is built,
 * so the value a field holds when getList or a task starts is the one sent with that request.
 */
public class ShopSaleActivity extends BaseActivity {
    private TextView areaTv, mjTv, sjTv;
    private ImageView areaImg, mjImg, sjImg, sortImg, topImg;
    private PullToRefreshListView mListView = null;
    private LinearLayout mGeListFailTipLy = null;
    private ListView listView;
    private ShopSaleAdapter mAdapter;
    private String userId;
    private String publicParam;

    /**
     * The list the adapter shows. Each getList success swaps in a new list object through
     * myHandler, and GetInfoListTask clears or appends to whichever object is current. payindex
     * indexes into it.
     */
    private List<HouseBean> mList = new ArrayList<HouseBean>();
    /**
     * 1-based page number sent by Params. It is reset to 1 before every full reload, and
     * GetInfoListTask moves it for pulls.
     */
    private int pageNo = 1;
    private View parentView;
    private PopupWindow popSort = null;
    private LinearLayout ll_popup;
    private RelativeLayout rl_popup;
    private HouseTypeBean htBean = new HouseTypeBean("不限", 0, false);
    /**
     * hpBean holds the price choice and hsBean the size choice. Each is passed back to
     * HouseSelectActivity as the current choice, and a value of "0" is what onActivityResult shows
     * as the unselected label.
     */
    private HouseSelectBean hpBean = new HouseSelectBean("不限", "0", false);
    private HouseSelectBean hsBean = new HouseSelectBean("不限", "0", false);
    /**
     * onCreate sets both ids to "0", the same id onActivityResult treats as no area chosen, so
     * AreaActivity first receives an empty selection.
     */
    private AreaBean areabean1 = new AreaBean(), areabean2 = new AreaBean();
    /**
     * Set from the "list" extra returned by AreaActivity; only "2" makes onActivityResult consult
     * areabean2 before areabean1.
     */
    private String arealist = "1";
    private String district_id = "0";
    /**
     * Empty until a sort button sets it, so the first request sends an empty order_type.
     */
    private String order_type = "";
    private String fang_type = "shangpu_shou";
    private String keyword = "";
    /**
     * Both stay empty strings until a filter screen returns a value, so they are sent as empty
     * parameters.
     */
    private String total_price = "";
    private String shop_area = "";
    private View mNoMoreView;
    private TextView searchet;
    private PopupWindow popPay = null;
    /**
     * Only the exact string "1" counts as logged in when a listing's select action is handled.
     */
    private String isLogin = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        parentView = getLayoutInflater().inflate(R.layout.officerent_activity, null);
        setContentView(parentView);

        CloseActivity.activityList.add(this);
        SetTitleBg();
        keyword = getIntent().getStringExtra("keyword");
        // With no "cityCode" extra the district falls back to "0", the same id used for no area
        // chosen.
        district_id = (getIntent().getStringExtra("cityCode") != null ? getIntent().getStringExtra("cityCode") : "0");
        userId = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.uid, "String");
        isLogin = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.isLogin, "String");
        // publicParam is built once here from the stored uid. Order rebuilds it before posting,
        // and the list requests reuse this value.
        publicParam = getPublicParam(userId);
        areabean1.id = "0";
        areabean2.id = "0";
        initView();
    }

    /**
     * Builds the query suffix appended after publicParam, and always asks for 20 items per page.
     * For example, the defaults with keyword "a b" give
     * "&fang_type=shangpu_shou&keyword=a+b&district_id=0&total_price=&shop_area=&order_type=&page=1&count=20".
     */
    public String Params() {
        return "&fang_type=" + fang_type + "&keyword=" + URLEncoder.encode(keyword) + "&district_id=" + district_id + "&total_price=" + total_price +
                "&shop_area=" + shop_area + "&order_type=" + order_type + "&page=" + pageNo + "&count=20";
    }

    public void initView() {
        areaTv = (TextView) findViewById(R.id.areatv);
        mjTv = (TextView) findViewById(R.id.mjtv);
        sjTv = (TextView) findViewById(R.id.sjtv);
        sjTv.setText("价格");
        areaImg = (ImageView) findViewById(R.id.areaimg);
        mjImg = (ImageView) findViewById(R.id.mjimg);
        sjImg = (ImageView) findViewById(R.id.sjimg);
        sortImg = (ImageView) findViewById(R.id.order);
        topImg = (ImageView) findViewById(R.id.top);
        searchet = (TextView) findViewById(R.id.searchet);
        searchet.setText(keyword);
        mListView = (PullToRefreshListView) findViewById(R.id.lv);
        mGeListFailTipLy = (LinearLayout) findViewById(R.id.get_list_fail_tip_ly);
        // Inflated once and reused: it is added as a list footer when a page comes back short and
        // removed before any new load.
        mNoMoreView = getLayoutInflater().inflate(R.layout.no_more_footer, null);
        //设置 header 和 footer 的样式
        mListView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {

            @Override
            public LoadingLayout create(Context context, boolean headerOrFooter,
                                        PullToRefreshBase.Orientation orientation) {
                // Header layouts are always PullToRefreshHeader. onPostExecute relies on this when
                // it casts each header layout to set the last refresh time.
                return headerOrFooter ? new PullToRefreshHeader(context) :
                        new PullToRefreshFooter(context, PullToRefreshFooter.Style.EMPTY_NO_MORE);
            }
        });
        // BOTH enables the pull-down refresh and the pull-up load-more. The listener's
        // headerOrFooter flag is true for the top pull, and GetInfoListTask uses it to decide
        // between page 1 and the next page.
        mListView.setMode(IPullToRefresh.Mode.BOTH);
        mListView.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView, boolean headerOrFooter) {
                // A pull that arrives while the activity is finishing starts no task.
                if (!isFinishing()) {
                    new GetInfoListTask(headerOrFooter).execute();
                }
            }
        });
        listView = mListView.getRefreshableView();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Keyed by adapter position. For each position that has been the first visible item,
            // it holds that item's last seen height and top.
            private SparseArray recordSp = new SparseArray(0);
            private int mCurrentfirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Stores the current first position for getScrollY before the record for it is
                // refreshed.
                mCurrentfirstVisibleItem = firstVisibleItem;
                View firstView = view.getChildAt(0);
                if (null != firstView) {
                    ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (null == itemRecord) {
                        itemRecord = new ItemRecod();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSp.append(firstVisibleItem, itemRecord);
                    int h = getScrollY();//滚动距离
                    // The sort button is swapped for the back-to-top button once the list has
                    // scrolled further than the first visible item's height. For example, with 200
                    // px items and a scroll of 450 px, 450 > 200 shows topImg.
                    if (h > itemRecord.height) {
                        sortImg.setVisibility(View.GONE);
                        topImg.setVisibility(View.VISIBLE);
                    } else {
                        sortImg.setVisibility(View.VISIBLE);
                        topImg.setVisibility(View.GONE);
                    }
                }
            }

            // Estimates the scrolled distance by adding the recorded heights of every position
            // above the first visible one, then subtracting that item's top. For example,
            // positions 0 and 1 at 200 px each with item 2's top at -50 give 400 - (-50) = 450.
            // Positions never seen as first add nothing.
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    Object obj = recordSp.get(i);
                    if (obj instanceof ItemRecod) {
                        height += ((ItemRecod) obj).height;
                    }
                }
                ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                if (null == itemRecod) {
                    itemRecod = new ItemRecod();
                }
                return height - itemRecod.top;
            }

            // A mutable pair so one record per position can be updated in place on each scroll
            // callback.
            class ItemRecod {
                int height = 0;
                int top = 0;
            }
        });
        // The dialog stays up until myHandler's cancelDialog runs for the result.
        showDialog("正在获取");
        getList();
    }

    /**
     * Loads the current page on a plain thread and reports back through myHandler. It sends 1 with
     * the new list when the code is "100000", and -1 otherwise.
     */
    public void getList() {
        // A fresh page 1 may have more pages again, so load-more is re-enabled and the no-more
        // footer removed before the request.
        mListView.setFooterRefreshEnabled(true);
        mListView.getRefreshableView().removeFooterView(mNoMoreView);
        new Thread() {
            public void run() {
                try {
                    String params = Params();
                    String url = Urls.getflist + publicParam + params;
                    // A null response and any exception are both reported to the handler as -1,
                    // which shows a failure toast and leaves the current list in place.
                    String result = HTTPRequestUtil.httGet(url);
                    if (result == null) {
                        myHandler.sendEmptyMessage(-1);
                    } else {
                        Message msg = new Message();
                        Gson gson = new Gson();
                        FangRequestBean resBean = gson.fromJson(result, FangRequestBean.class);
                        if (resBean.code.equals("100000")) {
                            msg.what = 1;
                            // The handler replaces the list reference rather than clearing it. The
                            // adapter is then built with this same list object, which
                            // GetInfoListTask later clears and appends to.
                            msg.obj = resBean.data.list;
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


    /**
     * Created on the main thread, so every message from the worker threads is handled on the UI
     * thread. 1 carries a list, 2 starts payment, 3 shows the server's msg, -2 clears the login,
     * and anything else is shown as a request failure.
     */
    @SuppressLint("HandlerLeak")
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Runs first for every message, so the progress dialog from a list load or from order
            // creation closes whatever the outcome.
            cancelDialog();
            if (msg.what == 1) {
                mList = (List<HouseBean>) msg.obj;
                if (mList.size() == 0)
                    toastMessage("无数据");

                // A new adapter and listener are built on each success, so the listener's position
                // indexes the list just installed.
                mAdapter = new ShopSaleAdapter(ShopSaleActivity.this, mList);
                mAdapter.setOnSelectClickListener(new OnSelectClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        payindex = position;
                        // A listing with a positive expireTime only gets a toast, and no payment
                        // popup is opened for it.
                        if(mList.get(payindex).expireTime>0){
                            toastMessage("该信息已置顶");
                        }else if (isLogin != null && isLogin.equals("1")) {
                            InitPayPopupwindow();
                            rl_popup.startAnimation(AnimationUtils.loadAnimation(ShopSaleActivity.this, R.anim.activity_translate_in));
                            popPay.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
                        } else {
                            Intent intent = new Intent(ShopSaleActivity.this, LoginActivity.class);
                            startActivityForResult(intent, 1);
                        }
                    }
                });
                mListView.setAdapter(mAdapter);

            } else if (msg.what == 2) {
                // paytype is read when the message is handled, after Order has filled payobj or
                // zfbInfo for that same type.
                if (paytype.equals("1")) {
                    registerBoradcastReceiver();
                    // The receiver is registered before Pay.WXPay is called, so a "begin"
                    // broadcast sent for this payment reloads the list.
                    Pay.WXPay(payobj, ShopSaleActivity.this);
                } else if (paytype.equals("2")) {
                    Pay.ZFBPay(zfbInfo, ShopSaleActivity.this, zfbHandler);
                }
            } else if (msg.what == 3) {
                toastMessage(msgInfo);
            } else if (msg.what == -2) {
                // Sent only by Order when the server answers with code "200011".
                clearLogin(true);
            } else {
                toastMessage("请求失败");
            }
        }
    };
    public boolean flag = false;

    /**
     * Registers mBroadcastReceiverss for the "begin" action only.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilterss = new IntentFilter();
        myIntentFilterss.addAction("begin");
        // flag records the registration so back and onDestroy unregister only a receiver that was
        // registered.
        flag = true;
        registerReceiver(mBroadcastReceiverss, myIntentFilterss);
    }

    /**
     * On "begin" it resets to page 1 and reloads through getList, which also resets the footer
     * state.
     */
    public BroadcastReceiver mBroadcastReceiverss = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("begin")) {
                pageNo = 1;
                showDialog("正在获取");
                getList();
                mListView.setFooterRefreshEnabled(true);
                mListView.getRefreshableView().removeFooterView(mNoMoreView);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a receiver registered through registerBoradcastReceiver is unregistered, and flag
        // is cleared so the back button cannot unregister it a second time.
        if (flag) {
            flag = false;
            unregisterReceiver(mBroadcastReceiverss);
        }
    }

    /**
     * Passed to Pay.ZFBPay, which delivers a Map in msg.obj; PayResult reads resultStatus from
     * that map.
     */
    private Handler zfbHandler = new Handler() {
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                toastMessage("支付成功");
                // On success page 1 is reloaded so the list reflects the payment; on any other
                // status only the failure toast is shown and the list is left unchanged.
                pageNo = 1;
                showDialog("正在获取");
                getList();
                mListView.setFooterRefreshEnabled(true);
                mListView.getRefreshableView().removeFooterView(mNoMoreView);
            } else {
                toastMessage("支付失败");
            }
        }
    };
    /**
     * Set by the select listener and read by InitPayPopupwindow for the price and by Order for the
     * listing id, so it must stay valid for mList until the order is posted.
     */
    private int payindex = 0;
    /**
     * Filled by Order when paytype is "1", and zfbInfo when it is "2"; msgInfo holds the server's
     * msg for message 3.
     */
    private JSONObject payobj;
    private String msgInfo = "";
    private String zfbInfo = "";
    private String paytype = "1";

    /**
     * Posts the order on a plain thread with fang_type fixed to "shangpu_shou", the id of the
     * listing at payindex, and the chosen pay type, then reports back to myHandler as 2, -2, 3 or
     * -1.
     */
    public void Order(final String pay_type) {
        new Thread() {
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("fang_type", "shangpu_shou");
                    params.put("fang_id", mList.get(payindex).id);
                    params.put("pay_type", pay_type);
                    String token = (String) PreferencesUtils.getPfValue(ShopSaleActivity.this, PreferenceKeys.token, "String");
                    // uid and publicParam are re-read from preferences, so an order placed right
                    // after logging in from onActivityResult uses the new uid.
                    userId = (String) PreferencesUtils.getPfValue(ShopSaleActivity.this, PreferenceKeys.uid, "String");
                    publicParam = getPublicParam(userId);
                    String result = PostUtil.post(Urls.create + publicParam, params, null, token);
                    if (result == null) {
                        myHandler.sendEmptyMessage(-1);
                    } else {
                        JSONObject all = new JSONObject(result);
                        Message msg = new Message();
                        String code = all.get("code").toString();
                        if (code.equals("100000")) {
                            // The data field is stored as a JSON object for type "1" and as a
                            // string for type "2", matching what myHandler passes to Pay.WXPay and
                            // Pay.ZFBPay.
                            if (paytype.equals("1")) {
                                payobj = all.getJSONObject("data");
                            } else if (paytype.equals("2")) {
                                zfbInfo = all.get("data").toString();
                            }
                            msg.what = 2;
                        } else if (code.equals("200011")) {
                            msg.what = -2;
                        } else {
                            msg.what = 3;
                            // Any other code shows the server's own msg text through message 3.
                            msgInfo = all.get("msg").toString();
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
     * Builds a new full-screen payment popup on each call for the listing at payindex; callers
     * start the slide-in animation and show it.
     */
    public void InitPayPopupwindow() {
        // Reset on every build, so a method picked in an earlier popup does not carry over.
        paytype = "1";
        popPay = new PopupWindow(ShopSaleActivity.this);
        View view = getLayoutInflater().inflate(R.layout.pay_pop, null);
        rl_popup = (RelativeLayout) view.findViewById(R.id.ll_popup);
        popPay.setWidth(LayoutParams.MATCH_PARENT);
        popPay.setHeight(LayoutParams.MATCH_PARENT);
        // A background drawable is set so that the focusable, outside-touchable popup can be
        // dismissed by touches outside its content.
        popPay.setBackgroundDrawable(new BitmapDrawable());
        popPay.setFocusable(true);
        popPay.setOutsideTouchable(true);
        popPay.setContentView(view);
        // topPrice is treated as hundredths of the displayed unit. For example, 1500 gives 15.0
        // and the label "15.0元".
        float price = mList.get(payindex).topPrice*1.0f/100f;
        TextView priceTv = (TextView) view.findViewById(R.id.price);
        priceTv.setText(price+"元");
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        final Button btn = (Button) view.findViewById(R.id.pay);
        final ImageView wxImg = (ImageView) view.findViewById(R.id.wximg);
        final ImageView zfbImg = (ImageView) view.findViewById(R.id.zfbimg);
        // A tap on the dimmed parent area dismisses the popup without ordering.
        parent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popPay.dismiss();
                rl_popup.clearAnimation();
            }
        });
        //添加提交事件
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up through the request; myHandler closes it when Order reports
                // back.
                showDialog("生成订单");
                Order(paytype);
                popPay.dismiss();
                rl_popup.clearAnimation();
            }
        });
        wxImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The two image click handlers keep exactly one checkbox checked and mirror the
                // choice in paytype, which the pay button passes to Order.
                paytype = "1";
                wxImg.setImageResource(R.drawable.checkbox_checked);
                zfbImg.setImageResource(R.drawable.checkbox_normal);
            }
        });
        zfbImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                paytype = "2";
                zfbImg.setImageResource(R.drawable.checkbox_checked);
                wxImg.setImageResource(R.drawable.checkbox_normal);
            }
        });
    }

    /**
     * Every id is tested with a separate if rather than else-if, though a view has only one id, so
     * one branch runs per click.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            // The receiver is unregistered here only if a payment registered it, and flag is
            // cleared so onDestroy does not unregister it again.
            if (flag == true) {
                flag = false;
                unregisterReceiver(mBroadcastReceiverss);
            }
            finish();
        }
        if (view.getId() == R.id.top) {
            listView.smoothScrollToPosition(0);
        }
        // The sort popup is rebuilt each time, which also rebinds its buttons to the current
        // fields.
        if (view.getId() == R.id.order) {
            //排序对话框
            InitSortPopupwindow();
            ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
            popSort.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
        }
        // Opens the price picker with request 0. onActivityResult treats result code 2 as a price
        // choice and 1 as a size choice.
        if (view.getId() == R.id.yzjrl) {
            Intent intent = new Intent(ShopSaleActivity.this, HouseSelectActivity.class);
            intent.putExtra("flag", "osp");
            intent.putExtra("title", "选择价格");
            intent.putExtra("hsBean", hpBean);
            startActivityForResult(intent, 0);
        }
        if (view.getId() == R.id.sizerl) {
            Intent intent = new Intent(ShopSaleActivity.this, HouseSelectActivity.class);
            intent.putExtra("flag", "os");
            intent.putExtra("title", "选择面积");
            intent.putExtra("hsBean", hsBean);
            startActivityForResult(intent, 0);
        }
        // AreaActivity gets both current area beans and answers request 0 with result code 3.
        if (view.getId() == R.id.arearl) {
            Intent intent = new Intent(ShopSaleActivity.this, AreaActivity.class);
            intent.putExtra("areabean1", areabean1);
            intent.putExtra("areabean2", areabean2);
            startActivityForResult(intent, 0);
        }
        // The keyword is taken from the search label and the district is reset to "0" before the
        // search screen opens; request 2 with result 1 reloads with the returned keyword.
        if (view.getId() == R.id.searchRl) {
            Intent intent = new Intent(ShopSaleActivity.this, SearchActivity.class);
            keyword = searchet.getText().toString();
            intent.putExtra("keyword", keyword);
            district_id = "0";
            startActivityForResult(intent, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                if (resultCode == 1) {
                    // The returned extras are read without a null check, so the search screen is
                    // expected to return data whenever it answers with result 1.
                    keyword = data.getExtras().getString("keyword");
                    searchet.setText(keyword);
                    showDialog("正在获取");
                    pageNo = 1;
                    getList();
                }
                break;
            case 1:
                if (resultCode == 1) {
                    isLogin = (String) PreferencesUtils.getPfValue(ShopSaleActivity.this, PreferenceKeys.isLogin, "String");
                    // isLogin is refreshed from preferences, then the payment popup reopens for
                    // the listing whose select action led to the login.
                    InitPayPopupwindow();
                    rl_popup.startAnimation(AnimationUtils.loadAnimation(ShopSaleActivity.this, R.anim.activity_translate_in));
                    popPay.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
                }
                break;
            case 0:
                if (resultCode == 1) {
                    hsBean = (HouseSelectBean) data.getExtras().getSerializable("hsBean");
                    shop_area = hsBean.value;
                    // The size label shows the chosen name when isSelect is true or when the value
                    // differs from "0"; only value "0" without isSelect restores the plain "面积"
                    // label.
                    if (hsBean.isSelect == true) {
                        mjTv.setTextColor(getResources().getColor(R.color.main));
                        mjImg.setImageResource(R.drawable.sj_blue);
                        mjTv.setText(hsBean.name);
                    } else {
                        if (hsBean.value.equals("0")) {
                            mjTv.setText("面积");
                            mjTv.setTextColor(getResources().getColor(R.color.black_text));
                            mjImg.setImageResource(R.drawable.sj_black);
                        } else {
                            mjTv.setTextColor(getResources().getColor(R.color.main));
                            mjImg.setImageResource(R.drawable.sj_blue);
                            mjTv.setText(hsBean.name);
                        }
                    }
                }
                if (resultCode == 2) {
                    hpBean = (HouseSelectBean) data.getExtras().getSerializable("hsBean");
                    total_price = hpBean.value;
                    // Same rule as for size: only an unselected value of "0" restores the plain
                    // "价格" label.
                    if (hpBean.isSelect == true) {
                        sjTv.setTextColor(getResources().getColor(R.color.main));
                        sjImg.setImageResource(R.drawable.sj_blue);
                        sjTv.setText(hpBean.name);
                    } else {
                        if (hpBean.value.equals("0")) {
                            sjTv.setText("价格");
                            sjTv.setTextColor(getResources().getColor(R.color.black_text));
                            sjImg.setImageResource(R.drawable.sj_black);
                        } else {
                            sjTv.setTextColor(getResources().getColor(R.color.main));
                            sjImg.setImageResource(R.drawable.sj_blue);
                            sjTv.setText(hpBean.name);
                        }
                    }
                }
                if (resultCode == 3) {
                    Bundle b = data.getExtras();
                    areabean1 = (AreaBean) b.getSerializable("areaBean1");
                    areabean2 = (AreaBean) b.getSerializable("areaBean2");
                    arealist = b.getString("list");
                    // For the second-level list, a chosen areabean2 wins; otherwise areabean1 is
                    // used. For example, areabean1 id "5" with areabean2 id "0" sends district_id
                    // "5" and shows areabean1's title.
                    if (arealist.equals("2")) {
                        if (areabean2.id.equals("0")) {
                            if (areabean1.id.equals("0")) {
                                areaTv.setText("区域");
                                areaTv.setTextColor(getResources().getColor(R.color.black_text));
                                areaImg.setImageResource(R.drawable.sj_black);
                            } else {
                                areaTv.setText(areabean1.title);
                                areaTv.setTextColor(getResources().getColor(R.color.main));
                                areaImg.setImageResource(R.drawable.sj_blue);
                            }
                            district_id = areabean1.id;
                        } else {
                            district_id = areabean2.id;
                            areaTv.setText(areabean2.title);
                            areaTv.setTextColor(getResources().getColor(R.color.main));
                            areaImg.setImageResource(R.drawable.sj_blue);
                        }
                    } else {
                        if (areabean1.id.equals("0")) {
                            areaTv.setText("区域");
                            areaTv.setTextColor(getResources().getColor(R.color.black_text));
                            areaImg.setImageResource(R.drawable.sj_black);
                        } else {
                            areaTv.setText(areabean1.title);
                            areaTv.setTextColor(getResources().getColor(R.color.main));
                            areaImg.setImageResource(R.drawable.sj_blue);
                        }
                        district_id = areabean1.id;
                    }
                }
                // This reload runs for every result code on request 0, including none of 1 to 3,
                // so returning from a picker always refetches page 1.
                showDialog("正在获取");
                pageNo = 1;
                getList();
                break;
            default:
                break;
        }
    }

    /**
     * Each sort button sets order_type, dismisses the popup and reloads page 1; the cancel button
     * and the parent area only dismiss it.
     */
    public void InitSortPopupwindow() {
        popSort = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.sort_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        popSort.setWidth(LayoutParams.MATCH_PARENT);
        popSort.setHeight(LayoutParams.MATCH_PARENT);
        popSort.setBackgroundDrawable(new BitmapDrawable());
        popSort.setFocusable(true);
        popSort.setOutsideTouchable(true);
        popSort.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button btn = (Button) view.findViewById(R.id.qx);
        Button priceUpBtn = (Button) view.findViewById(R.id.priceup);
        priceUpBtn.setText("售价从低到高");
        Button priceDownBtn = (Button) view.findViewById(R.id.pricedown);
        priceDownBtn.setText("售价从高到低");
        Button areaUpBtn = (Button) view.findViewById(R.id.mjup);
        Button areaDownBtn = (Button) view.findViewById(R.id.mjdown);
        Button timeDownBtn = (Button) view.findViewById(R.id.timedown);
        parent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popSort.dismiss();
                ll_popup.clearAnimation();
            }
        });
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popSort.dismiss();
                ll_popup.clearAnimation();
            }
        });
        priceUpBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popSort.dismiss();
                ll_popup.clearAnimation();
                // The order_type codes are sent as they stand: 2 and 3 for the price buttons, 6
                // and 7 for the size buttons, and 1 for the time button.
                order_type = "2";
                pageNo = 1;
                showDialog("正在获取");
                getList();
            }
        });
        priceDownBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popSort.dismiss();
                ll_popup.clearAnimation();
                order_type = "3";
                pageNo = 1;
                showDialog("正在获取");
                getList();
            }
        });
        areaUpBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popSort.dismiss();
                ll_popup.clearAnimation();
                order_type = "6";
                pageNo = 1;
                showDialog("正在获取");
                getList();
            }
        });
        areaDownBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popSort.dismiss();
                ll_popup.clearAnimation();
                order_type = "7";
                pageNo = 1;
                showDialog("正在获取");
                getList();
            }
        });
        timeDownBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popSort.dismiss();
                ll_popup.clearAnimation();
                order_type = "1";
                pageNo = 1;
                showDialog("正在获取");
                getList();
            }
        });
    }

    /**
     * Runs one pull: a header pull reloads page 1 and replaces mList's contents, and a footer pull
     * fetches the next page and appends it.
     */
    private class GetInfoListTask extends AsyncTask<Void, Void, List<HouseBean>> {
        private boolean mHeaderOrFooter;

        public GetInfoListTask(boolean headerOrFooter) {
            mHeaderOrFooter = headerOrFooter;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only a header pull brings the list back and hides the failure tip. Both kinds of
            // pull drop the no-more footer until the new page size is known.
            if (mHeaderOrFooter) {
                mListView.setVisibility(View.VISIBLE);
                mGeListFailTipLy.setVisibility(View.GONE);
            }
            mListView.getRefreshableView().removeFooterView(mNoMoreView);
        }

        @Override
        protected List<HouseBean> doInBackground(Void... params) {
            // If the activity is finishing, the task returns null before touching pageNo or the
            // network.
            if (isFinishing()) {
                return null;
            }

            List<HouseBean> tempData = null;
            // The old page is kept so a failure can restore it. For example, with pageNo 3 a
            // footer pull requests page 4, and a failure leaves pageNo at 3.
            int page = pageNo;
            if (mHeaderOrFooter) {
                pageNo = 1;
            } else {
                pageNo++;
            }
            try {
                String param = Params();
                String url = Urls.getflist + publicParam + param;
                String result = HTTPRequestUtil.httGet(url);
                if (result == null) {
                    myHandler.sendEmptyMessage(-1);
                } else {
                    Gson gson = new Gson();
                    FangRequestBean resBean = gson.fromJson(result, FangRequestBean.class);
                    if (resBean.code.equals("100000"))
                        tempData = resBean.data.list;
                    else
                        myHandler.sendEmptyMessage(-1);
                }
            } catch (Exception e) {
                myHandler.sendEmptyMessage(-1);
                System.err.println(e);
            }

            // A failed request returns null, like a finishing activity, so onPostExecute keeps the
            // shown list. A failed pull puts pageNo back as it was for the next pull.
            if (tempData == null) {
                pageNo = page;
            }
            return tempData;
        }

        @Override
        protected void onPostExecute(List<HouseBean> result) {
            super.onPostExecute(result);
            // The refresh indicator is stopped before the early return, so it also stops after a
            // failed or abandoned pull.
            mListView.onRefreshComplete();
            if (isFinishing() || result == null) {
                return;
            }

            if (mHeaderOrFooter) {
                CharSequence dateText = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
                // The cast holds because the loading layout creator makes every header layout a
                // PullToRefreshHeader.
                for (LoadingLayout layout : mListView.getLoadingLayoutProxy(true, false).getLayouts()) {
                    ((PullToRefreshHeader) layout).setLastRefreshTime(":" + dateText);
                }
                // Cleared only for a header pull, after a successful response, so a failed refresh
                // keeps the old rows.
                mList.clear();
            }

            // The size is compared with the fixed count of 20 from Params. An empty page only
            // shows a toast, 1 to 19 items disable load-more and show the no-more footer, and a
            // full page after a header pull re-enables load-more.
            if (result.size() == 0) {
                toastMessage("无更多数据");
            } else if (result.size() < 20) {
                mListView.setFooterRefreshEnabled(false);
                mListView.getRefreshableView().addFooterView(mNoMoreView);
            } else if (mHeaderOrFooter) {
                mListView.setFooterRefreshEnabled(true);
                mListView.getRefreshableView().removeFooterView(mNoMoreView);
            }

            mList.addAll(result);
            // Without an adapter (the first load failed) the handler builds one over mList.
            if (mAdapter == null) {
                // Posting message 1 with mList itself makes the handler build the adapter over the
                // same list object that was just filled.
                myHandler.obtainMessage(1, mList).sendToTarget();
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
