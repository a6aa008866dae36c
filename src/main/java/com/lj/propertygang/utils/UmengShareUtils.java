/*
 * Shares one web link to social platforms through the Umeng SDK. The constructor builds a single
 * UMWeb with the url, a thumbnail, the content as description, and a title made of the content
 * plus "_" plus a fixed name. Each share method checks that the client is installed, toasts if it
 * is not, and otherwise sends that UMWeb with a common listener. The listener shows the progress
 * dialog on start and closes it on result, error or cancel, toasting on success and on error.
 */
package com.lj.propertygang.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.lj.propertygang.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;

/**
 * 友盟分享工具类
 */
public class UmengShareUtils {
    private Activity mActivity;
    private UMShareAPI mShareAPI;
    private String content;
    private String url;
    private final static String title = "示例平台";

    /**
     * Created in the constructor for this activity; only shareListener shows or closes it.
     */
    private ProgressDialog dialog;

    /**
     * 分享结果监听回调
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            SocializeUtils.safeShowDialog(dialog);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The toast is shown before the dialog closes.
            Toast.makeText(mActivity, "成功了", Toast.LENGTH_LONG).show();
            SocializeUtils.safeCloseDialog(dialog);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(mActivity, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(dialog);
        }
    };

    /**
     * Built once and reused by every share method, so all platforms receive the same link, title,
     * thumbnail and description.
     */
    private UMWeb web;

    public UmengShareUtils(Activity mActivity, String content, String url) {
        this.mActivity = mActivity;
        this.content = content;
        this.url = url;
        dialog = new ProgressDialog(mActivity);
        mShareAPI = UMShareAPI.get(mActivity);
        web = new UMWeb(url);
        // Content "A" gives the title "A_示例平台".
        web.setTitle(content + "_" + title);
        web.setThumb(new UMImage(mActivity, R.drawable.share_icon));//分享缩略图
        web.setDescription(content);
    }

    /**
     * 新浪微博
     */
    public void SINAShare() {
        // If the client is missing, nothing is sent and no callback fires, so the dialog is never
        // shown.
        if (mShareAPI.isInstall(mActivity, SHARE_MEDIA.SINA)){
            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.SINA)
                    .withMedia(web)
                    .setCallback(shareListener).share();
        } else{
            Toast.makeText(mActivity, "请先安装微博客户端在分享！", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * QQ
     */
    public void QQShare() {
        if (mShareAPI.isInstall(mActivity, SHARE_MEDIA.QQ)) {
            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QQ)
                    .withMedia(web)
                    .setCallback(shareListener).share();
        } else {
            Toast.makeText(mActivity, "请先安装QQ客户端在分享！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 微信好友
     */
    public void WXShare() {
        if (mShareAPI.isInstall(mActivity, SHARE_MEDIA.WEIXIN)) {
            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(web)
                    .setCallback(shareListener).share();
        } else {
            Toast.makeText(mActivity, "请先安装微信客户端在分享！", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 微信朋友圈
     */
    public void WXCircleShare() {
        // The check uses WEIXIN because the Moments share below goes through the same WeChat
        // client.
        if (mShareAPI.isInstall(mActivity, SHARE_MEDIA.WEIXIN)) {
            new ShareAction(mActivity)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web)
                    .setCallback(shareListener).share();
        } else {
            Toast.makeText(mActivity, "请先安装微信客户端在分享！", Toast.LENGTH_SHORT).show();
        }
    }

}
