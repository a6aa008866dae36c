/*
 * Lets a logged-in user change their password by entering the old one and the new one twice.
 * onCreate shows the phone number from the phone extra and reads the saved token. The edit click
 * checks the fields in order and, once all pass, shows a dialog and calls UpdatePsd. UpdatePsd
 * posts on a background thread, keeps the server's message in msgInfo and sends a code to
 * myHandler. On the main thread, myHandler closes the dialog and either finishes on success or
 * shows a toast.
 */
package com.lj.propertygang.mine.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.bean.RequestBean;
import com.lj.propertygang.utils.PostUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.lj.propertygang.utils.Urls;

import java.util.HashMap;

public class EditPsdActivity extends BaseActivity{
	private String token,phone;
	private TextView phoneTv;
	private EditText oldpsdEt,psdEt,psdEt1;
	/**
	 * Copied from the three fields at click time; UpdatePsd's thread reads oldPsd and newPsd from
	 * here, so they must be set before it starts.
	 */
	private String oldPsd,newPsd,newPsdAgain;
	private String msgInfo = "";
	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			cancelDialog();
			// 1 means changed, -1 means no reply or an exception, and 2 is a reply with another
			// code whose msgInfo is shown.
			if (msg.what == 1) {
				toastMessage("修改成功");
				finish();
			} else if(msg.what == -1){
				toastMessage("请求失败");
			} else {
				toastMessage(msgInfo);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.editpsd_activity);
		SetTitleBg();
		phone = getIntent().getStringExtra("phone");
		phoneTv=(TextView)this.findViewById(R.id.phone);
		oldpsdEt = (EditText)this.findViewById(R.id.oldpsd);
		psdEt=(EditText)this.findViewById(R.id.newpsd);
		psdEt1=(EditText)this.findViewById(R.id.newpsdagain);
		phoneTv.setText(phone);
		// Sent with the change request; the server checks it, not this screen.
		token = (String) PreferencesUtils.getPfValue(this, PreferenceKeys.token, "String");
	}

	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			this.finish();
		}
		if (view.getId() == R.id.edit) {
			oldPsd = oldpsdEt.getText().toString();
			newPsd = psdEt.getText().toString();
			newPsdAgain = psdEt1.getText().toString();
			// Checked in this order, so with several problems only the first is toasted; e.g. an
			// empty old password plus mismatched new ones shows only the old-password prompt.
			if(oldPsd.equals("")){
				toastMessage("请输入原密码");
			}else{
				if(newPsd.equals("")){
					toastMessage("请输入密码");
				}else if(newPsdAgain.equals("")){
					toastMessage("请输入确认密码");
				}else if(!newPsd.equals(newPsdAgain)){
					toastMessage("两次输入密码不一致");
				}else{
					showDialog("正在找回");
					UpdatePsd();
				}
			}
		}
	}
	
	public void UpdatePsd() {
		new Thread() {
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
		            // Only the old and new passwords are sent; the confirmation newPsdAgain is compared
		            // locally and never leaves the device.
		            params.put("origin_pwd", oldPsd);
		            params.put("password", newPsd);
					String response = PostUtil.post(Urls.chgpwd,
							params,null,token);
					if (response == null) {
						myHandler.sendEmptyMessage(-1);  
					}else{
						Gson gson = new Gson();
						RequestBean resBean = gson.fromJson(response,
								RequestBean.class);
						// Set before the message is sent, so the code 2 toast shows this reply's
						// text.
						msgInfo = resBean.msg;
						Message msg = new Message();
						// Only code 100000 counts as success; a reply with no code field throws in
						// equals and ends in the catch as -1.
						if (resBean.code.equals("100000")){
							msg.what = 1;
						}
						else{
							msg.what = 2;
						}
						myHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					myHandler.sendEmptyMessage(-1);  
					System.err.println(e);
				}
			};
		}.start();
	}
}
