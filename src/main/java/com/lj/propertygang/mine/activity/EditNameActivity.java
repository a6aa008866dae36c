/*
 * Lets the user edit their nickname and save it on the server. onCreate fills the field from the
 * nickName extra and reads the saved token and push client id. The save click shows a dialog and
 * UpdateNickName posts the name on a background thread. That thread keeps the reply text in
 * msgInfo and sends a code to myHandler. On the main thread, myHandler closes the dialog and
 * either hands the name back to the caller or shows a toast.
 */
package com.lj.propertygang.mine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.bean.RequestDataBean;
import com.lj.propertygang.utils.PostUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.lj.propertygang.utils.Urls;

import java.util.HashMap;

public class EditNameActivity extends BaseActivity{
	private String token;
	private String nickname;
	private EditText nameEt;
	private String clientId = "";
	/**
	 * Filled by the worker thread from the reply before it posts code 2, then toasted by
	 * myHandler.
	 */
	private String msgInfo;
	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			cancelDialog();
			// 1 means saved, -1 means no reply or an exception, and any other code is a rejection
			// whose text is in msgInfo.
			if (msg.what == 1) {
				Intent mIntent = new Intent();  
				mIntent.putExtra("nickName", nickname);  
				// Result code 3 with the nickName extra hands the saved name back to the activity
				// that started this one.
				setResult(3, mIntent); 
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
		this.setContentView(R.layout.editname_activity);
		// Sent as push_token with each name update.
		clientId = PushManager.getInstance().getClientid(this);
		token = (String) PreferencesUtils.getPfValue(this,
				PreferenceKeys.token, "String");
		nameEt = (EditText) this.findViewById(R.id.name);
		nickname = getIntent().getStringExtra("nickName");
		nameEt.setText(nickname);
		SetTitleBg();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void UpdateNickName() {
		new Thread() {
			public void run() {
				try {
					// Re-read here so the name returned in the result is the one actually sent,
					// not the one passed in.
					nickname = nameEt.getText().toString();
					HashMap<String, String> params = new HashMap<String, String>();
		            params.put("push_token", clientId);
		            params.put("nickname", nickname);
					String response = PostUtil.post(Urls.setinfo,
							params,null,token);
					  if (response == null) {
						  myHandler.sendEmptyMessage(-1);  
					  }else{
						  Gson gson = new Gson();
							RequestDataBean resBean = gson.fromJson(response,
									RequestDataBean.class);
							// Set before the message is sent, so the code 2 toast shows this
							// reply's text.
							msgInfo = resBean.msg;
							Message msg = new Message();
							// Only code 100000 counts as success; a reply with no code field
							// throws in equals and is reported as -1 by the catch.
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
	
	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			this.finish();
		}
		if (view.getId() == R.id.save) {
			// myHandler closes this dialog whichever code the request ends with.
			showDialog("正在更新");
			UpdateNickName();
		}
	}
}
