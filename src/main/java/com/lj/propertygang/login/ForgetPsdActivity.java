/*
 * Screen for resetting a password with a mobile number and an SMS verification code. onClick
 * validates the fields on the main thread, then GetYZM or Find sends the request on a new thread.
 * The worker parses the JSON reply with Gson into RequestBean, copies its msg into msgInfo and
 * posts a result code to myHandler, which updates the UI. After a code is sent, countDownTimer
 * drives mHandler to relabel the code button and make it clickable again when the countdown ends.
 * The fields phone, psd and jym are set by onClick before the thread starts and read inside it.
 */
package com.lj.propertygang.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.bean.RequestBean;
import com.lj.propertygang.utils.GPWCountDownTimer;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.PostUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.lj.propertygang.utils.Urls;

import java.net.URLEncoder;

public class ForgetPsdActivity extends BaseActivity {

    private Button getYZMBtn;
    private EditText phoneEt, jymEt, psdEt, psdEt1;
    private String phone, psd, psd1, jym;
    private String publicParam;

    private GPWCountDownTimer countDownTimer;
    private long mSetTotalTime = 60 * 1000;// 默认60秒倒计时
    private long mSetDownValue = 1 * 1000;// 默认1秒倒一次数
    private String showTimer;
    private final static int COUNT_DOWN_TICK_MSG = 1;
    private final static int COUNT_DOWN_FINISH_MSG = 2;
    /**
     * Written by the worker thread before it posts to myHandler, so the handler can show the
     * server's message.
     */
    private String msgInfo = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before the content view is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forgetpsd_activity);
        getYZMBtn = (Button) findViewById(R.id.getJYMBtn);
        phoneEt = (EditText) findViewById(R.id.phoneEt);
        jymEt = (EditText) findViewById(R.id.password);
        psdEt = (EditText) findViewById(R.id.password1);
        psdEt1 = (EditText) findViewById(R.id.password2);

        // The timer reports ticks and completion to mHandler; it is started only after the server
        // confirms a code was sent.
        countDownTimer = new GPWCountDownTimer(mSetTotalTime, mSetDownValue, mHandler);
        // Computed once here and appended to every request URL built below.
        publicParam = getPublicParam("");

    }

    /**
     * Dispatches by view id; each check is its own if, and a click matches at most one of them.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
        if (v.getId() == R.id.save) {
            phone = phoneEt.getText().toString();
            jym = jymEt.getText().toString();
            psd = psdEt.getText().toString();
            psd1 = psdEt1.getText().toString();
            // Checks run in order and stop at the first empty field or at a password mismatch,
            // showing one toast.
            if (jym.equals("")) {
                toastMessage("请输入验证码");
            } else if (psd.equals("")) {
                toastMessage("请输入密码");
            } else if (psd1.equals("")) {
                toastMessage("请输入确认密码");
            } else if (!psd.equals(psd1)) {
                toastMessage("两次输入密码不一致");
            } else {
                showDialog("正在找回");
                Find();
            }
        }
        if (v.getId() == R.id.getJYMBtn) {
            phone = phoneEt.getText().toString();
            if (phone.equals("")) {
                toastMessage("请输入手机号");
            } else {
                showDialog("正在请求");
                GetYZM();
            }
        }
    }

    public void GetYZM() {
        new Thread() {

            @Override
            public void run() {
                try {
                    // The query begins with & because it is appended straight after publicParam;
                    // type=fpwd marks it apart from the login screen's request, which sends
                    // type=login.
                    String params = "&mobile=" + URLEncoder.encode(phone, "UTF-8") + "&type=fpwd";
                    String url = Urls.getverifycode + publicParam + params;
                    // A null response and any exception, including a failed parse, both end as
                    // message -1.
                    String response = HTTPRequestUtil.httGet(url);
                    if (response == null) {
                        myHandler.sendEmptyMessage(-1);
                    } else {
                        Message msg = new Message();
                        Gson gson = new Gson();
                        RequestBean resBean = gson.fromJson(response, RequestBean.class);
                        msgInfo = resBean.msg;
                        // Only code "100000" counts as success (what 1); any other code posts 2 so
                        // the server's msg is shown.
                        if (resBean.code.equals("100000")) {
                            msg.what = 1;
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

    public void Find() {
        new Thread() {
            @Override
            public void run() {
                try {
                    jym = jymEt.getText().toString();
                    // Sent as a POST body, so unlike GetYZM the parameters carry no leading &,
                    // while publicParam stays on the URL.
                    String params = "mobile=" + URLEncoder.encode(phone, "UTF-8") + "&verifyCode=" + URLEncoder.encode(jym, "UTF-8")
                            + "&password=" + URLEncoder.encode(psd, "UTF-8");
                    String url = Urls.codechgpwd + publicParam;
                    String response = PostUtil.post(url, params);
                    if (response == null) {
                        myHandler.sendEmptyMessage(-1);
                    } else {
                        Message msg = new Message();
                        Gson gson = new Gson();
                        RequestBean resBean = gson.fromJson(response, RequestBean.class);
                        msgInfo = resBean.msg;
                        // Success posts 3; any other server code posts 4.
                        if (resBean.code.equals("100000")) {
                            msg.what = 3;
                        } else {
                            msg.what = 4;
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
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            cancelDialog();
            if (msg.what == 1) {
                toastMessage("发送成功");
                // Starting the countdown and making the button unclickable blocks repeat requests
                // until mHandler restores it on finish.
                countDownTimer.start();
                getYZMBtn.setClickable(false);
            } else if (msg.what == 2) {
                toastMessage(msgInfo);
            } else if (msg.what == 3) {
                toastMessage("找回成功");
                // Saves the new password under the same preference key LoginActivity reads at
                // startup, then closes the screen.
                PreferencesUtils.setPfValue(ForgetPsdActivity.this, PreferenceKeys.psd, psd, "String");
                finish();
            } else if (msg.what == 4) {
                toastMessage(msgInfo);
            } else if (msg.what == -1) {
                toastMessage("请求失败");
            } else {
                toastMessage(msgInfo);
            }
        }

    };

    // 每次秒数
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNT_DOWN_TICK_MSG:// 0x01
                    // For example 59000 remaining gives "59", so the button reads 59S.
                    showTimer = changeTimerFormat(Long.parseLong(msg.obj.toString()));
                    getYZMBtn.setText(showTimer + "S");
                    break;
                case COUNT_DOWN_FINISH_MSG:// 0x02
                    getYZMBtn.setText("重新获取");
                    getYZMBtn.setClickable(true);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no further tick or finish messages reach this screen's button
        // after it is destroyed.
        countDownTimer.cancel();
    }

    // 将毫秒转换成秒
    public static String changeTimerFormat(long millis) {
        // Integer division truncates, so 1999 ms shows as 1.
        return "" + millis / 1000;
    }
}
