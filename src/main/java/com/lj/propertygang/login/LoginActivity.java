/*
 * Login screen with two modes held in type: "1" logs in with an SMS verification code, "2" with a
 * password, both typed into psdEt. If the stored isLogin flag is "1", onCreate goes straight to
 * MainActivity and never builds the layout. Otherwise onClick validates input and starts GetYZM or
 * Login on a new thread; each parses the JSON reply with Gson, stores msg in msgInfo and posts a
 * result code to myHandler. A successful login saves uid, token, the flag and the phone number,
 * then UpdatePushId sends the push client id using the new token.
 */
package com.lj.propertygang.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.SpannableString;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.MainActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.WebActivity;
import com.lj.propertygang.bean.RequestBean;
import com.lj.propertygang.bean.RequestDataBean;
import com.lj.propertygang.bean.UserInfoBean;
import com.lj.propertygang.register.RegisterActivity;
import com.lj.propertygang.utils.GPWCountDownTimer;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.PostUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.lj.propertygang.utils.Urls;

import java.net.URLEncoder;
import java.util.HashMap;

public class LoginActivity extends BaseActivity {
    private TextView msgtv, psdtv;
    private RelativeLayout msgxhx, psdxhx;
    private Button yzmbtn, forgetpsdBtn;
    private EditText phoneEt, psdEt;
    /**
     * name holds the phone number; psd holds either the password or the verification code,
     * depending on type.
     */
    private String isLogin = "0", clientId, name, psd, publicParam;
    /**
     * Starts as "1", code login; clicks on msgrl and psdrl switch it between "1" and "2".
     */
    private String type = "1";
    /**
     * Replaced by the server's data object on a successful login; myHandler and UpdatePushId read
     * uid and token from it.
     */
    private UserInfoBean data = new UserInfoBean();

    private GPWCountDownTimer countDownTimer;
    private long mSetTotalTime = 60 * 1000;// 默认60秒倒计时
    private long mSetDownValue = 1 * 1000;// 默认1秒倒一次数
    private String showTimer;
    private final static int COUNT_DOWN_TICK_MSG = 1;
    private final static int COUNT_DOWN_FINISH_MSG = 2;
    private String msgInfo = "";

    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // When the flag is "1" the activity forwards and finishes without inflating views or
        // creating countDownTimer, so later code cannot assume those fields are set.
        isLogin = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.isLogin, "String");
        if (isLogin.equals("1")) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.login_activity);
            msgtv = (TextView) findViewById(R.id.msgbtn);
            psdtv = (TextView) findViewById(R.id.psdbtn);
            msgxhx = (RelativeLayout) findViewById(R.id.msgxhx);
            psdxhx = (RelativeLayout) findViewById(R.id.psdxhx);
            yzmbtn = (Button) findViewById(R.id.yzmbtn);
            phoneEt = (EditText) findViewById(R.id.phone);
            psdEt = (EditText) findViewById(R.id.password);
            forgetpsdBtn = (Button) findViewById(R.id.forgetpsd);

            // Prefills the phone field with the number saved by the last successful login.
            name = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.name, "String");
            psd = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.psd, "String");
            phoneEt.setText(name);

            publicParam = getPublicParam("");

            countDownTimer = new GPWCountDownTimer(mSetTotalTime, mSetDownValue, mHandler);
        }
    }

    /**
     * Each id is tested by its own if; a click matches at most one of them.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
        if (v.getId() == R.id.xybtn) {
            // Opens the user agreement page in WebActivity with a fixed address.
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url", "https://m.app.example/#/userAgreement");
            startActivity(intent);
        }
        if (v.getId() == R.id.register) {
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
        }
        if (v.getId() == R.id.forgetpsd) {
            Intent intent = new Intent(this, ForgetPsdActivity.class);
            startActivity(intent);
        }
        if (v.getId() == R.id.yzmbtn) {
            name = phoneEt.getText().toString();
            if (name.equals("")) {
                toastMessage("请输入手机号");
            } else {
                showDialog("正在请求");
                GetYZM();
            }
        }
        if (v.getId() == R.id.login) {
            name = phoneEt.getText().toString();
            psd = psdEt.getText().toString();
            // The same two fields are checked in both modes; only the prompts differ, since psdEt
            // holds a password in mode "2" and a verification code otherwise.
            if (type.equals("2")) {
                if (name.equals("")) {
                    toastMessage("请输入用户名");
                } else if (psd.equals("")) {
                    toastMessage("请输入密码");
                } else {
                    showDialog("正在登录");
                    Login();
                }
            } else {
                if (name.equals("")) {
                    toastMessage("请输入手机号");
                } else if (psd.equals("")) {
                    toastMessage("请输入验证码");
                } else {
                    showDialog("正在登录");
                    Login();
                }
            }

        }

        // Switches to code mode: clears psdEt, shows its text unmasked, shows the code button,
        // hides forgot-password, and swaps tab colors and hints.
        if (v.getId() == R.id.msgrl) {
            type = "1";
            psdEt.setText("");
            psdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            yzmbtn.setVisibility(View.VISIBLE);
            forgetpsdBtn.setVisibility(View.INVISIBLE);
            msgtv.setTextColor(getResources().getColor(R.color.main));
            psdtv.setTextColor(getResources().getColor(R.color.gray_text));
            msgxhx.setBackgroundResource(R.color.main);
            psdxhx.setBackgroundResource(R.color.white);
            SpannableString s1 = new SpannableString("输入手机号");
            SpannableString s2 = new SpannableString("输入验证码");
            phoneEt.setHint(s1);
            psdEt.setHint(s2);
        }
        // Switches to password mode: masks input, removes the code button from the layout with
        // GONE, and shows the forgot-password button.
        if (v.getId() == R.id.psdrl) {
            type = "2";
            psdEt.setText("");
            psdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            yzmbtn.setVisibility(View.GONE);
            forgetpsdBtn.setVisibility(View.VISIBLE);
            psdtv.setTextColor(getResources().getColor(R.color.main));
            msgtv.setTextColor(getResources().getColor(R.color.gray_text));
            psdxhx.setBackgroundResource(R.color.main);
            msgxhx.setBackgroundResource(R.color.white);
            SpannableString s1 = new SpannableString("输入手机");
            SpannableString s2 = new SpannableString("输入密码");
            phoneEt.setHint(s1);
            psdEt.setHint(s2);
        }
    }

    // 将毫秒转换成秒
    public static String changeTimerFormat(long millis) {
        // Integer division truncates, so 1500 ms shows as 1.
        return "" + millis / 1000;
    }

    public void GetYZM() {
        new Thread() {

            @Override
            public void run() {
                try {
                    // The leading & lets this follow publicParam directly; type=login asks for a
                    // code for this screen rather than for the reset screen's type=fpwd.
                    String params = "&mobile=" + URLEncoder.encode(name, "UTF-8") + "&type=login";
                    String url = Urls.getverifycode + publicParam + params;
                    // A null response or any exception ends as message -1 and the generic failure
                    // toast.
                    String response = HTTPRequestUtil.httGet(url);
                    if (response == null) {
                        myHandler.sendEmptyMessage(-1);
                    } else {
                        Message msg = new Message();
                        Gson gson = new Gson();
                        RequestBean resBean = gson.fromJson(response, RequestBean.class);
                        msgInfo = resBean.msg;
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

    public void Login() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String params;
                    // Mode picks the body: ltype=pwd sends psd as password, otherwise ltype=vcode
                    // sends the same psd value as verifyCode.
                    if (type.equals("2")) {
                        params = "mobile=" + URLEncoder.encode(name, "UTF-8") + "&ltype=pwd&password=" + URLEncoder.encode(psd, "UTF-8");
                    } else {
                        params = "mobile=" + URLEncoder.encode(name, "UTF-8") + "&ltype=vcode&verifyCode=" + URLEncoder.encode(psd, "UTF-8");
                    }
                    String url = Urls.login + publicParam;
                    String response = PostUtil.post(url, params);
                    if (response == null) {
                        myHandler.sendEmptyMessage(-1);
                    } else {
                        Message msg = new Message();
                        Gson gson = new Gson();
                        // Parsed as RequestDataBean because a success reply also carries the user
                        // data object.
                        RequestDataBean resBean = gson.fromJson(response, RequestDataBean.class);
                        msgInfo = resBean.msg;
                        if (resBean.code.equals("100000")) {
                            // data is assigned before the message is sent, so the handler sees it
                            // when it handles code 3.
                            data = resBean.data;
                            msg.what = 3;
                        } else {
                            // Any non-success code posts 6, which shows the server's msg.
                            msg.what = 6;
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
            // Every outcome closes the dialog shown by onClick; code 5 comes from UpdatePushId,
            // which opens no dialog of its own.
            cancelDialog();
            if (msg.what == 1) {
                toastMessage("发送成功");
                // The countdown keeps the button unclickable; mHandler restores it when the timer
                // finishes.
                countDownTimer.start();
                yzmbtn.setClickable(false);
            } else if (msg.what == 2) {
                toastMessage(msgInfo);
            } else if (msg.what == 3) {
                toastMessage("登录成功");

                // uid and token from the login reply are stored before the push update, which
                // reads the token from data.
                PreferencesUtils.setPfValue(LoginActivity.this, PreferenceKeys.uid, data.uid, "String");
                PreferencesUtils.setPfValue(LoginActivity.this, PreferenceKeys.token, data.token, "String");

                // Setting isLogin to "1" makes the next onCreate skip this screen.
                PreferencesUtils.setPfValue(LoginActivity.this, PreferenceKeys.isLogin, "1", "String");
                PreferencesUtils.setPfValue(LoginActivity.this, PreferenceKeys.name, name, "String");
                // Only password logins store psd, so a verification code never overwrites the
                // saved password.
                if (type.equals("2")) {
                    PreferencesUtils.setPfValue(LoginActivity.this, PreferenceKeys.psd, psd, "String");
                }
                // The push client id is read here on the main thread and kept in a field the
                // worker thread reads.
                clientId = PushManager.getInstance().getClientid(LoginActivity.this);
                UpdatePushId();

                Intent mIntent = new Intent();
                // Result 1 is set only on this success path; the screen finishes while
                // UpdatePushId may still be running.
                LoginActivity.this.setResult(1, mIntent);
                LoginActivity.this.finish();
            } else if (msg.what == 4) {
                toastMessage(msgInfo);
            } else if (msg.what == 5) {
                // push id update failed: no message shown
            } else if (msg.what == 6) {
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
                    showTimer = changeTimerFormat(Long.parseLong(msg.obj.toString()));
                    yzmbtn.setText("重新获取(" + showTimer + "S)");
                    break;
                case COUNT_DOWN_FINISH_MSG:// 0x02
                    yzmbtn.setText("重新获取");
                    yzmbtn.setClickable(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts the push client id as push_token to Urls.setinfo with the token from the login reply;
     * success sends no message, and failures post 5.
     */
    public void UpdatePushId() {
        new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("push_token", clientId);
                    String response = PostUtil.post(Urls.setinfo, params, null, data.token);
                    if (response == null) {
                        myHandler.sendEmptyMessage(5);
                    } else {
                        Gson gson = new Gson();
                        RequestDataBean resBean = gson.fromJson(response, RequestDataBean.class);
                        Message msg = new Message();
                        // Only a non-success code sends a message; msgInfo is updated, but message
                        // 5 shows nothing.
                        if (!resBean.code.equals("100000")) {
                            msg.what = 5;
                            msgInfo = resBean.msg;
                            myHandler.sendMessage(msg);
                        }
                    }

                } catch (Exception e) {
                    myHandler.sendEmptyMessage(5);
                    System.err.println(e);
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate forwarded an already logged-in user before the timer was created.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
