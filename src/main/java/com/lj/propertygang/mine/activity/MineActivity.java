/*
 * Shows the user's "mine" screen, which reflects login state and routes taps to account features.
 * onResume reloads the stored uid, token and login flag, then fetches the user's info on a worker
 * thread when logged in. The worker threads for the info fetch and for logout report back through
 * myHandler with integer codes, and myHandler updates the views on the UI thread. Taps on features
 * that need a login open LoginActivity with request codes 0 to 3, and onActivityResult uses those
 * codes to continue to the intended screen.
 */
package com.lj.propertygang.mine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.bean.RequestBean;
import com.lj.propertygang.bean.RequestDataBean;
import com.lj.propertygang.bean.UserInfoBean;
import com.lj.propertygang.login.LoginActivity;
import com.lj.propertygang.utils.HTTPRequestUtil;
import com.lj.propertygang.utils.LoadImageUtil;
import com.lj.propertygang.utils.PostUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.lj.propertygang.utils.Urls;

import java.util.HashMap;

/**
 * 我的
 */
public class MineActivity extends BaseActivity {

    private TextView nameTv;
    private String userId;
    private ImageView userlogoImg;
    private Button exitBtn;
    private String token;
    private String publicParam;
    /**
     * Starts as an empty bean, so a tap that reads data.avatar or data.mobile before the first
     * fetch finishes reads the bean's fields rather than a null reference.
     */
    private UserInfoBean data = new UserInfoBean();
    private LoadImageUtil mImageUtil = new LoadImageUtil();
    /**
     * The code treats "1" as logged in and any other value as logged out.
     */
    private String isLogin = "0";
    private RelativeLayout titlerl;
    /**
     * Set by the worker threads from the server's msg field before they send their message, and
     * shown by the handler's fallback branch.
     */
    private String msgInfo = "";

    @SuppressLint("HandlerLeak")
    public Handler myHandler = new Handler() {

        public void handleMessage(Message msg) {
            // Both getUserInfo and Exit are preceded by showDialog, so every result closes the
            // dialog first.
            cancelDialog();
            if (msg.what == 1) {
                nameTv.setText(data.mobile);
                mImageUtil.loadImage(data.avatar, userlogoImg);
                // Set only after a login started from the info row. onActivityResult runs before
                // onResume, so the refetch lands here and opens UserInfoActivity with fresh data;
                // clearing the flag stops later refreshes from opening it again.
                if (isJump) {
                    Intent intent = new Intent(MineActivity.this, UserInfoActivity.class);
                    intent.putExtra("logo", data.avatar);
                    intent.putExtra("nickname", data.nickName);
                    intent.putExtra("phone", data.mobile);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                    isJump = false;
                }

            } else if (msg.what == 3) {
                Intent intent = new Intent(MineActivity.this, UserInfoActivity.class);
                intent.putExtra("logo", data.avatar);
                intent.putExtra("nickname", data.nickName);
                intent.putExtra("phone", data.mobile);
                intent.putExtra("flag", "1");
                startActivity(intent);
            } else if (msg.what == 4) {
                clearInfo();
                nameTv.setText("未登录");
                // Resetting isLogin to "0" makes the onClick handlers send the user to
                // LoginActivity again.
                isLogin = "0";
                exitBtn.setVisibility(View.INVISIBLE);
                userlogoImg.setImageResource(R.drawable.user_logo);
            } else if (msg.what == -1) {
                toastMessage("请求失败");
            } else if (msg.what == -2) {
                clearLogin(false);
            } else {
                // Reached for what 2 and any other code not handled above.
                toastMessage(msgInfo);
            }
        }

    };
    private boolean isJump = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity);

        nameTv = (TextView) findViewById(R.id.name);
        userlogoImg = (ImageView) findViewById(R.id.userlogo);
        exitBtn = (Button) findViewById(R.id.exit);
        titlerl = (RelativeLayout) findViewById(R.id.titlerl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These values are reread on every resume, so returning from login or from another screen
        // picks up changed credentials without restarting the activity.
        userId = (String) PreferencesUtils.getPfValue(MineActivity.this, PreferenceKeys.uid,
                "String");
        token = (String) PreferencesUtils.getPfValue(MineActivity.this, PreferenceKeys.token,
                "String");
        isLogin = (String) PreferencesUtils.getPfValue(MineActivity.this, PreferenceKeys.isLogin,
                "String");
        publicParam = getPublicParam(userId);
        titlerl.setBackgroundColor(getResources().getColor(R.color.main));
        if (isLogin.equals("1")) {
            exitBtn.setVisibility(View.VISIBLE);
            showDialog("正在查询");
            getUserInfo();
        } else {
            exitBtn.setVisibility(View.INVISIBLE);
        }
    }

    /*
     * 获取用户信息
     */
    public void getUserInfo() {
        // The request runs off the UI thread, and results reach the views only through myHandler.
        new Thread() {

            public void run() {
                String url;
                try {
                    url = Urls.getinfo + publicParam;
                    String response = HTTPRequestUtil.httGet(url, token);
                    if (response == null) {
                        myHandler.sendEmptyMessage(-1);
                    } else {
                        Message msg = new Message();
                        Gson gson = new Gson();
                        // Code "100000" stores data and sends 1, "200011" sends -2, and any other
                        // code sends 2. For example, a response carrying code "200011" ends in
                        // clearLogin(false).
                        RequestDataBean resBean = gson.fromJson(response, RequestDataBean.class);
                        msgInfo = resBean.msg;
                        if (resBean.code.equals("100000")) {
                            msg.what = 1;
                            data = resBean.data;
                        } else if (resBean.code.equals("200011")) {
                            msg.what = -2;
                        } else {
                            msg.what = 2;
                        }
                        myHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Any exception, including a JSON parse error or a response without a code, is
                    // reported as -1, which toasts "请求失败".
                    myHandler.sendEmptyMessage(-1);
                    System.err.println(e);
                }
            }
        }.start();
    }

    /**
     * Each protected row uses its own request code (info 0, r0 1, r1 2, msgrl 3) so
     * onActivityResult can open the right screen after login. This path sends no "flag" extra,
     * unlike the handler's path.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.info) {
            if (isLogin.equals("1")) {
                Intent intent = new Intent(MineActivity.this, UserInfoActivity.class);
                intent.putExtra("logo", data.avatar);
                intent.putExtra("nickname", data.nickName);
                intent.putExtra("phone", data.mobile);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 0);
            }
        }
        if (view.getId() == R.id.r0) {
            if (isLogin.equals("1")) {
                Intent intent = new Intent(MineActivity.this, MyCollectionActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 1);
            }
        }
        if (view.getId() == R.id.r1) {
            if (isLogin.equals("1")) {
                Intent intent = new Intent(MineActivity.this, EditPsdActivity.class);
                intent.putExtra("phone", data.mobile);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 2);
            }
        }
        if (view.getId() == R.id.msgrl) {
            if (isLogin.equals("1")) {
                Intent intent = new Intent(MineActivity.this, MessageActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 3);
            }
        }

        // There is no login check here; the button is only made visible in onResume when isLogin
        // is "1".
        if (view.getId() == R.id.exit) {
            showDialog("正在退出");
            Exit();
        }
        if (view.getId() == R.id.r4) {
            // ACTION_CALL places the call directly instead of opening the dialer.
            Intent intent = new Intent();
            // 指定intent的动作是CALL
            intent.setAction(Intent.ACTION_CALL);
            // 指定intent的数据
            intent.setData(Uri.parse("tel:0000-5550100"));
            // 把intent交给系统处理对应的activity
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Only resultCode 1 from LoginActivity is acted on; any other result leaves the screen as
        // it is.
        switch (requestCode) {
            case 0:
                if (resultCode == 1) {
                    userId = (String) PreferencesUtils.getPfValue(MineActivity.this,
                            PreferenceKeys.uid, "String");
                    token = (String) PreferencesUtils.getPfValue(MineActivity.this,
                            PreferenceKeys.token, "String");
                    isLogin = (String) PreferencesUtils.getPfValue(MineActivity.this,
                            PreferenceKeys.isLogin, "String");
                    // The credentials are refreshed here, and the jump itself waits for onResume's
                    // fetch so UserInfoActivity gets the loaded data.
                    isJump = true;
                }
                break;
            case 1:
                if (resultCode == 1) {
                    Intent intent = new Intent(MineActivity.this, MyCollectionActivity.class);
                    startActivity(intent);
                }
                break;
            case 2:
                if (resultCode == 1) {
                    // Unlike the click path, this intent carries no "phone" extra, because data
                    // has not been refetched yet.
                    Intent intent = new Intent(MineActivity.this, EditPsdActivity.class);
                    startActivity(intent);
                }
                break;
            case 3:
                if (resultCode == 1) {
                    Intent intent = new Intent(MineActivity.this, MessageActivity.class);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    /*
     * 退出登陆
     */
    public void Exit() {
        new Thread() {

            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // The token and uid are reread from preferences on this thread rather than
                    // taken from the fields, and publicParam is rebuilt from that uid.
                    token = (String) PreferencesUtils.getPfValue(MineActivity.this, PreferenceKeys.token,
                            "String");
                    userId = (String) PreferencesUtils.getPfValue(MineActivity.this, PreferenceKeys.uid,
                            "String");
                    publicParam = getPublicParam(userId);
                    String url = Urls.logout + publicParam;
                    // The logout call posts an empty parameter map; the identity travels in
                    // publicParam and the token.
                    String response = PostUtil.post(url, params, null, token);
                    if (response == null) {
                        myHandler.sendEmptyMessage(-1);
                    } else {
                        Message msg = new Message();
                        Gson gson = new Gson();
                        RequestBean resBean = gson.fromJson(response, RequestBean.class);
                        msgInfo = resBean.msg;
                        // Only "100000" counts as success. Any other code maps to -1, so the user
                        // sees the generic failure toast, not msgInfo.
                        if (resBean.code.equals("100000")) {
                            msg.what = 4;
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
