/*
 * Starts payment and authorization flows with external clients. WXPay copies order fields from a
 * JSON object into a WeChat PayReq, registers the app id and sends the request. ZFBPay runs an
 * Alipay authV2 call on a new thread and posts the result map to the caller's handler. Both
 * methods store the activity in one shared static field.
 */
package com.lj.propertygang.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.AuthTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay {

    /**
     * Overwritten by every call. ZFBPay's worker thread reads it when the thread runs, not when
     * ZFBPay was called.
     */
    private static Activity activity;

    public static void WXPay(JSONObject obj, Activity act) {
        activity = act;
        // A null object sends nothing.
        if(obj !=null){

            final PayReq req = new PayReq();
            String appid = null;
            try {
                // Each value must be a String, or the cast throws ClassCastException, which the
                // JSONException catch does not handle.
                appid = (String) obj.get("appid");
                req.appId = (String) obj.get("appid");
                req.partnerId = (String) obj.get("partnerid");
                req.prepayId = (String) obj.get("prepayid");
                req.nonceStr = (String) obj.get("noncestr");
                req.timeStamp = (String) obj.get("timestamp");
                req.packageValue = (String) obj.get("package");
                req.sign = (String) obj.get("sign");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            IWXAPI api = WXAPIFactory.createWXAPI(activity, appid);
            // Registers the app id with the WeChat client before the request is sent.
            api.registerApp(appid);
            api.sendReq(req);
        }
    }

    public static void ZFBPay(final String authInfo,Activity act,final Handler zfbHandler){


        activity = act;


        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(activity);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();
                // The receiving handler sees what 1 with a Map<String, String> in obj.
                msg.what = 1;
                msg.obj = result;
                zfbHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();



    }
}
