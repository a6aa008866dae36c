/*
 * Registration screen: the user requests an SMS verification code for a phone number, then submits
 * that code with the password entered twice. Each network call runs on a new thread. The thread
 * writes msgInfo, and data on success, before posting a result code to myHandler, which closes the
 * progress dialog and acts on the main thread. A successful code request starts a 60-second
 * countdown reported through mHandler, which relabels the code button with the seconds left and
 * makes it clickable again when the countdown finishes. A successful registration saves the
 * returned token in preferences and closes the screen.
 */
package com.lj.propertygang.register;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.lj.propertygang.WebActivity;
import com.lj.propertygang.bean.RequestBean;
import com.lj.propertygang.bean.RequestDataBean;
import com.lj.propertygang.bean.UserInfoBean;
import com.lj.propertygang.utils.GPWCountDownTimer;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.PostUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.lj.propertygang.utils.Urls;

import java.net.URLEncoder;

public class RegisterActivity extends BaseActivity {

    private EditText phoneEt;//输入手机号
    private EditText yzmEt;//验证码
    private EditText psdEt1;//密码
    private EditText psdEt2;//再次输入密码
    private Button getYZMBtn;//获取验证码


    /**
     * Created in onCreate with mHandler as its receiver, started by myHandler and cancelled in
     * onDestroy.
     */
    private GPWCountDownTimer countDownTimer;
    /**
     * Codes that mHandler switches on, kept apart from the 1 to 4 and -1 result codes that
     * myHandler reads.
     */
    private static final int COUNT_DOWN_TICK_MSG = 1;
    private static final int COUNT_DOWN_FINISH_MSG = 2;
    /**
     * 倒计时总时间
     */
    private long mSetTotalTime = 60 * 1000;
    /**
     * 减少值界面时间间隔
     */
    private long mSetDownValue = 1 * 1000;
    private String mobile = "";
    private String yzm;
    private String password;
    private String password1;
    /**
     * Built once in onCreate by the base-class helper and placed right after the endpoint address
     * in every request URL on this screen.
     */
    private String publicParam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.register_activity);
        phoneEt = (EditText) findViewById(R.id.phone);
        getYZMBtn = (Button) findViewById(R.id.yzmbtn);
        yzmEt = (EditText) findViewById(R.id.password);
        psdEt1 = (EditText) findViewById(R.id.password1);
        psdEt2 = (EditText) findViewById(R.id.password2);

        countDownTimer = new GPWCountDownTimer(mSetTotalTime, mSetDownValue,
                mHandler);
        publicParam = getPublicParam("");
    }

    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
        if (view.getId() == R.id.xybtn) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url", "https://m.app-site.example/#/userAgreement");
            startActivity(intent);
        }
        // mobile is captured here, and the register branch reads the phone field again, so a
        // number edited after requesting a code is the one sent.
        if (view.getId() == R.id.yzmbtn) {
            mobile = phoneEt.getText().toString();
            // Only emptiness is checked; any other text is sent as entered.
            if (mobile.equals("")) {
                toastMessage("请输入手机号");
            } else {
                showDialog("正在请求");
                GetYZM();//发请求获取验证码
            }
        }
        if (view.getId() == R.id.register) {
            yzm = yzmEt.getText().toString();
            password = psdEt1.getText().toString();
            password1 = psdEt2.getText().toString();
            mobile = phoneEt.getText().toString();
            // The checks run in order, and the first failure toasts and stops. For example, an
            // empty code with mismatched passwords reports only the missing code.
            if (yzm.equals("")) {
                toastMessage("请输入验证码");
            } else if (password.equals("")) {
                toastMessage("请输入密码");
            } else if (password1.equals("")) {
                toastMessage("请输入确认密码");
            } else if (!password.equals(password1)) {
                toastMessage("两次输入密码不一致");
            } else {
                showDialog("正在注册");
                Register();
            }
        }
    }

    public static String changeTimerFormat(long millis) {
        // Truncating division gives whole seconds: 59999 ms gives "59" and 999 ms gives "0".
        return String.valueOf(millis / 1000L);
    }

    private String showTimer = "";

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNT_DOWN_TICK_MSG:
                    // msg.obj must print as a long number of milliseconds; anything else throws
                    // NumberFormatException on the main thread.
                    showTimer = changeTimerFormat(Long.parseLong(msg.obj
                            .toString()));
                    getYZMBtn.setText(showTimer + "S");
                    break;
                case COUNT_DOWN_FINISH_MSG:
                    getYZMBtn.setText("重新获取");
                    // Re-enables the button that myHandler disabled when the countdown started.
                    getYZMBtn.setClickable(true);
                    break;
                default:
                    break;
            }
        }
    };

    public void GetYZM() {//请求验证码
        new Thread() {//使用线程
            public void run() {
                try {
                    String params = "";
                    // Each pair starts with '&' because the pairs follow publicParam directly in
                    // the URL.
                    params += "&mobile=" + URLEncoder.encode(mobile, "UTF-8");
                    params+= "&type=reg";
                    String url = Urls.getverifycode+publicParam+params;
                    String response = HTTPRequestUtil.httGet(url);
                    if (response == null) {
                        // -1 is the generic failure code, for which myHandler shows a fixed
                        // request-failed toast.
                        myHandler.sendEmptyMessage(-1);
                    } else {
                        Message msg = new Message();
                        Gson gson = new Gson();
                        RequestBean resBean = gson.fromJson(response, RequestBean.class);
                        // Set before sendMessage, so myHandler, running later on the main thread,
                        // reads this response's message.
                        msgInfo = resBean.msg;
                        // Only "100000" counts as success. A response with no code makes equals
                        // throw, which the catch turns into -1.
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
    /**
     * Written by the worker threads and read by myHandler on the main thread.
     */
    private String msgInfo = "";

    @SuppressLint("HandlerLeak")
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Runs for every result code and closes the dialog that onClick opened before the
            // request.
            cancelDialog();
            if (msg.what == 1) {//获取验证码按钮不可点击
                // The countdown starts only after the server accepts the code request, so a failed
                // request leaves the button clickable for a retry.
                countDownTimer.start();
                getYZMBtn.setClickable(false);
            } else if (msg.what == 2) {
                toastMessage(msgInfo);
            } else if (msg.what == 3) {//注册成功
                toastMessage("注册成功");
                // The worker thread replaced data before posting code 3, so the token saved here
                // comes from this response.
                PreferencesUtils.setPfValue(RegisterActivity.this, PreferenceKeys.token, data.token, "String");
                finish();
            } else if (msg.what == 4) {
                toastMessage(msgInfo);
            }else if( msg.what == -1){
                toastMessage("请求失败");
            }else {
                toastMessage(msgInfo);
            }
        }
    };

    /**
     * Non-null default; Register replaces the whole object on success.
     */
    private UserInfoBean data = new UserInfoBean();

    public void Register() {//注册
        new Thread() {//使用线程
            public void run() {
                try {
                    // Reads the code field again here, while password and mobile keep the values
                    // captured in onClick.
                    yzm = yzmEt.getText().toString();
                    String params = "";
                    params += "&mobile=" + URLEncoder.encode(mobile, "UTF-8");
                    params += "&verifyCode=" + URLEncoder.encode(yzm, "UTF-8");
                    params += "&password=" + URLEncoder.encode(password, "UTF-8");
                    // Unlike the code request, the form fields go in the POST body and only
                    // publicParam stays in the URL.
                    String url = Urls.register+publicParam;
                    String response = PostUtil.post(url, params);
                    if (response == null) {
                        myHandler.sendEmptyMessage(-1);//请求失败返回错误提示
                    } else {
                        Message msg = new Message();
                        Gson gson = new Gson();
                        RequestDataBean resBean = gson.fromJson(response, RequestDataBean.class);
                        msgInfo = resBean.msg;
                        if (resBean.code.equals("100000")) {
                            data = resBean.data;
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown that myHandler started, so it does not outlive the screen.
        countDownTimer.cancel();
    }
}
