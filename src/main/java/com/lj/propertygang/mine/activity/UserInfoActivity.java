/*
 * Shows the user's avatar, nickname and phone passed in by the launching intent, and lets the user
 * change the nickname or upload a new avatar. Tapping r1 opens a popup offering album, camera or
 * cancel. The album and camera results arrive in onActivityResult, which sets imgPath and calls
 * UpdateUserInfo. That method posts the image and push client id on a background thread, then
 * reports through myHandler, which runs on the main thread, closes the progress dialog and shows a
 * toast. imgPath and msgInfo are shared between that thread and the handler.
 */
package com.lj.propertygang.mine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.king.photo.activity.AlbumActivity;
import com.king.photo.util.Bimp;
import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.bean.RequestDataBean;
import com.lj.propertygang.utils.LoadImageUtil;
import com.lj.propertygang.utils.PostUtil;
import com.lj.propertygang.utils.PreferenceKeys;
import com.lj.propertygang.utils.PreferencesUtils;
import com.lj.propertygang.utils.Urls;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**用户信息界面*/
public class UserInfoActivity extends BaseActivity{
	/**
	 * Request code for the camera; the album and nickname screens both use request code 0 and are
	 * told apart by their result codes.
	 */
	private static final int TAKE_PICTURE = 1; //拍照修改头像

	private ImageView selectimg;
	private View parentView;
	private PopupWindow popPhoto = null;
	private LinearLayout ll_popup;
	private LoadImageUtil mImageUtil = new LoadImageUtil();
	private TextView user_nick,phoneTv;
	/**
	 * imgPath first holds the local file to upload and, after a successful upload, the avatar
	 * address returned by the server.
	 */
	private String imgPath,token,nickName,phone;
	private String clientId = "";
	/**
	 * Message text from the last server response, written on the upload thread and shown by
	 * myHandler.
	 */
	private String msgInfo="";
	@Override
	public void onCreate(Bundle savedInstanceState) {  
		// Window features must be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		super.onCreate(savedInstanceState);  
		parentView = getLayoutInflater().inflate(R.layout.userinfo_activity, null);  
		setContentView(parentView);  
		SetTitleBg();
		selectimg = (ImageView) findViewById(R.id.userlogo);
		user_nick = (TextView) findViewById(R.id.name);
		phoneTv= (TextView) findViewById(R.id.mobile);
		// Session token read from preferences and sent with each upload request.
		token = (String) PreferencesUtils.getPfValue(UserInfoActivity.this, PreferenceKeys.token, "String");
		
		imgPath = getIntent().getStringExtra("logo");
		nickName = getIntent().getStringExtra("nickname");
		phone = getIntent().getStringExtra("phone");
		
		user_nick.setText(nickName);
		phoneTv.setText(phone);
		
		mImageUtil.loadImage(imgPath, selectimg);

		// Client id from the push SDK, uploaded as push_token together with the avatar.
		clientId = PushManager.getInstance().getClientid(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void onClick(View v) {
		if(v.getId()==R.id.back){
			finish();
		}
		
		if(v.getId()==R.id.r3){
			Intent intent = new Intent(this, EditNameActivity.class);
			intent.putExtra("nickName",nickName);
			startActivityForResult(intent, 0);	
		}
		
		if(v.getId()==R.id.r1){
			// The popup and its listeners are rebuilt on each tap, so ll_popup refers to the
			// layout that is about to be shown.
			InitPhotoPopupwindow();
			ll_popup.startAnimation(AnimationUtils.loadAnimation(UserInfoActivity.this, R.anim.activity_translate_in));
			popPhoto.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);

		}
	}

	/**
	 * Builds a full-screen popup whose root view, cancel button and both source buttons each
	 * dismiss it and stop the slide-in animation; only the camera and album buttons also start a
	 * picker.
	 */
	public void InitPhotoPopupwindow() {
		popPhoto = new PopupWindow(UserInfoActivity.this);
		View view = getLayoutInflater().inflate(R.layout.photo_popupwindows,
				null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		popPhoto.setWidth(LayoutParams.MATCH_PARENT);
		popPhoto.setHeight(LayoutParams.MATCH_PARENT);
		popPhoto.setBackgroundDrawable(new BitmapDrawable());
		popPhoto.setFocusable(true);
		popPhoto.setOutsideTouchable(true);
		popPhoto.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button albumBtn = (Button) view
				.findViewById(R.id.xc);
		Button cameraBtn = (Button) view
				.findViewById(R.id.pz);
		Button cancelBtn = (Button) view
				.findViewById(R.id.qx);
		parent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				popPhoto.dismiss();
				ll_popup.clearAnimation();
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popPhoto.dismiss();
				ll_popup.clearAnimation();
			}
		});
		cameraBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				photo();
				popPhoto.dismiss();
				ll_popup.clearAnimation();
			}
		});
		albumBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Emptied first so that, when the album returns result code 2, entry 0 comes from
				// this pick rather than an earlier one.
				Bimp.tempSelectBitmap.clear();
				Intent intent = new Intent(UserInfoActivity.this,
						AlbumActivity.class);
				startActivityForResult(intent, 0);
				popPhoto.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}

	/*
	 * 拍照
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		// Without an output URI the camera returns only a small bitmap in the "data" extra, which
		// the TAKE_PICTURE branch reads.
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	//回调函数
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 0:
			// Result code 2 comes back from the album: the first selected image becomes the upload
			// file.
			if(resultCode==2){
				imgPath = Bimp.tempSelectBitmap.get(0).getImagePath();	
				showDialog("正在修改");
				UpdateUserInfo();
			}
			
			// Result code 3 comes back from the nickname editor, which supplies the new name in
			// its extras; only the label and field change here, and nothing is uploaded.
			if(resultCode==3){
				String nick = data.getExtras().getString("nickName");
				user_nick.setText(nick);
				nickName = nick;
			}

		 
			break;
		case TAKE_PICTURE:
			if (resultCode == RESULT_OK) {
				Bitmap photo = (Bitmap) data.getExtras().get("data");

				FileOutputStream fos = null;
				try {
					// The bitmap is written to tx.jpg in a PropertyGang folder on external
					// storage, replacing any earlier capture; the folder is created when missing.
					String sdcard = Environment.getExternalStorageDirectory()
							+ "/PropertyGang";
					File file = new File(sdcard);
					if (!file.exists()) {
						file.mkdir();
					}
					String filename = "tx.jpg";
					File f = new File(sdcard, filename);
					fos = new FileOutputStream(f);
					// PNG is lossless, so the quality value 100 has no effect on the output.
					photo.compress(Bitmap.CompressFormat.PNG, 100, fos);

					imgPath = f.getPath();
				} catch (Exception e1) {
					e1.printStackTrace();
					// A failed write leaves the method here, so no upload starts without a saved
					// file.
					return;
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Reached only when the photo was saved, so imgPath is the new file.
				showDialog("正在修改");
				UpdateUserInfo();

			}
			break;
		}
	}

	/**更新用户信息*/
	public void UpdateUserInfo(){
		// Network work runs off the main thread; results go back only through myHandler messages.
		new Thread(){
			public void run() {
				try {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("push_token", clientId);
					HashMap<String, File> fileMap = new HashMap<String, File>();
					File file = new File(imgPath);
					
					fileMap.put("wy_image", file);
					
					// Multipart post of push_token plus the image under the key wy_image,
					// authorised with the stored token; a null reply is treated as failure.
					String res = PostUtil.post(Urls.setinfo, param, fileMap,token);

					if (res == null) {
						myHandler.sendEmptyMessage(-1);
					} else {
						Gson gson = new Gson();
						RequestDataBean resBean = gson.fromJson(res,
								RequestDataBean.class);
						msgInfo = resBean.msg;
						Message m = new Message();
						// Only code "100000" counts as success; then imgPath is swapped for the
						// avatar returned by the server before the handler reloads the image.
						if (resBean.code.equals("100000")) {
							m.what = 1;
							imgPath = resBean.data.avatar;
						} else {
							m.what = 2;
						}

						myHandler.sendMessage(m);
					}
				} catch (Exception e) {
					// Any exception, including a malformed reply or one without code or data, ends
					// as message -1.
					myHandler.sendEmptyMessage(-1);
					System.err.println(e);
				}
			};
		}.start();
	}
	
	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every outcome closes the "正在修改" dialog opened before UpdateUserInfo.
			cancelDialog();
			if (msg.what == 1) {
				toastMessage("修改成功");

				mImageUtil.loadImage(imgPath, selectimg);

			} else if (msg.what == 2) {
				toastMessage(msgInfo);
			} else if (msg.what == -1) {
				toastMessage("请求失败");
			}else{
				toastMessage(msgInfo);
			}
		}
	};
}
