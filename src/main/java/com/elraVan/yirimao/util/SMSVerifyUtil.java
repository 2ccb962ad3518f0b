/*
 * Holds one shared instance, made on the first getInstance call and returned unchanged afterwards,
 * which stores the Handler passed to setHandler.
 */
package com.elraVan.yirimao.util;

import android.content.Context;
import android.os.Handler;

public class SMSVerifyUtil {
    private final String CountryCode="+86";
    private Handler mHandler=null;
    private static SMSVerifyUtil sInstance=null;
    private SMSVerifyUtil(){

    }

    /**
     * 接口类只允许单例运行
     * @return
     */
    public static SMSVerifyUtil getInstance(){
        // The instance is built on the first call, when sInstance is still null, and reused by
        // each later call.
        if(sInstance==null){
            sInstance=new  SMSVerifyUtil();
        }
        return sInstance;
    }

    public void initSdk(Context context,String appKey,String appId)
    {
    }

    public void getSMS(String phone){
    }

    public void virifySMS(String phone,String verifyCode){
    }

    /**
     * 设置短信的处理句柄
     * @param handler
     */
    public void setHandler(Handler handler)
    {
        mHandler=handler;
    }
}
