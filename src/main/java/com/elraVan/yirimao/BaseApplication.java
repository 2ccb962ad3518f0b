/*
 * Starts the app's shared services once per process and keeps them on the application object for
 * screens to use. onCreate runs the setups in order: constants, the debug flag, the router, image
 * loading, the Retrofit client and sharing, then creates the HTTP manager, stats, the OSS helper
 * and the OSS client, and last requests the server config. The signed-in user is kept as JSON in
 * SPUtil storage under "user", so each getUser_2 call parses it again. getConfigParams copies the
 * config fields into that storage for other screens to read.
 */
package com.elraVan.yirimao;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.SPUtil;
import com.elraVan.foundation.router.Router;
import com.elraVan.foundation.util.EnvUtil;
import com.elraVan.foundation.util.Signature;
import com.elraVan.water.network.HttpClient;
import com.elraVan.yirimao.bean.style.StyleBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.constant.Constants;
import com.elraVan.yirimao.foundation.Stats;
import com.elraVan.yirimao.foundation.oss.OSSUtil;
import com.elraVan.yirimao.foundation.share.ShareUtil;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.network.HttpManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class BaseApplication extends Application {

    private static final String OSS_ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com";
    private static final String OSS_ACCESS_KEY_ID = "YOUR_OSS_ACCESS_KEY_ID";
    private static final String OSS_ACCESS_KEY_SECRET = "YOUR_OSS_ACCESS_KEY_SECRET";

    public HttpManager mManager;
    public Stats mStats;
    public OSSUtil mOSSUtil;
    /** 猫咪品种选择页传给猫咪信息页的数据 */
    public DataTransmitBean dataTransmitBean = new DataTransmitBean();
    private OSS mOss;

    @Override
    public void onCreate() {
        super.onCreate();
        // Order matters where later steps use earlier ones: HttpClient is configured before any
        // screen can call create, and mManager exists before getConfigParams posts with it.
        Constants.init(this);
        EnvUtil.syncIsDebug(this);
        Router.config(this);
        Fresco.initialize(this);
        HttpClient.config("https://m.api.app.example/v1/", this);
        ShareUtil.init(this);
        mManager = new HttpManager(this);
        mStats = new Stats(this);
        mOSSUtil = new OSSUtil();
        // The endpoint also passes through HttpClient.serverUrl, so the server system property
        // redirects storage requests as well as API calls.
        mOss = new OSSClient(this, HttpClient.serverUrl(OSS_ENDPOINT),
                new OSSPlainTextAKSKCredentialProvider(OSS_ACCESS_KEY_ID, OSS_ACCESS_KEY_SECRET));
        getConfigParams();
    }

    public SPUtil getSpUtil() {
        return SPUtil.getInstance(this);
    }

    /**
     * 当前登录用户（SP 中 "user" 的 JSON），未登录为 null
     */
    public UserBean getUser_2() {
        // An empty or missing string means signed out; otherwise each call parses a new UserBean,
        // so changes to the returned object are lost unless passed to setUser.
        String json = getSpUtil().getString("user");
        return TextUtils.isEmpty(json) ? null : GsonUtil.toBean(json, UserBean.class);
    }

    /**
     * 保存登录用户，null 为退出登录
     */
    public void setUser(UserBean user) {
        // Signing out stores an empty string, which getUser_2 reads as null.
        getSpUtil().putString("user", user == null ? "" : GsonUtil.toString(user));
    }

    public OSS getOss() {
        return mOss;
    }

    /**
     * 拉取服务端配置：举报类型、详情页样式、启动广告、服务器时间（校准签名时间差）
     */
    public void getConfigParams() {
        // Posted with no parameters; failures are ignored, leaving the values stored by an earlier
        // run in place.
        mManager.post("https://m.api.cat.example/v1/config/config/params", new HttpCallback() {
            @Override
            public void onSuccess(int status, String data, String message, String page) {
                try {
                    JSONObject json = new JSONObject(data);
                    SPUtil spUtil = getSpUtil();
                    // Missing sections get defaults: an empty report-type list, and style fields
                    // read from an empty object.
                    JSONArray reportType = json.optJSONArray("reportType");
                    spUtil.putString("reportType", reportType == null ? "[]" : reportType.toString());

                    JSONObject styleJson = json.optJSONObject("style");
                    StyleBean style = GsonUtil.toBean(styleJson == null ? "{}" : styleJson.toString(), StyleBean.class);
                    spUtil.putString("catCircleStyle", style.getCatCircle());
                    spUtil.putString("catPrizeAwardStyle", style.getCatPrizeAward());

                    JSONObject ad = json.optJSONObject("adLaunch");
                    if (ad == null) {
                        ad = new JSONObject();
                    }
                    // optString gives an empty string when a field is missing, so an absent ad is
                    // stored as empty URLs.
                    String cover = ad.optString("coverUrl");
                    // 新广告从现在起计时，启动页在 60 秒后才展示它
                    if (!cover.equals(spUtil.getString("ad_launch_cover_url"))) {
                        spUtil.putLong("lastShowAdTime", System.currentTimeMillis());
                    }
                    spUtil.putString("ad_launch_cover_url", cover);
                    spUtil.putString("ad_launch_detail_url", ad.optString("detailUrl"));
                    spUtil.putString("ad_launch_button_image_url", ad.optString("buttonImageUrl"));

                    // Stores the server clock minus the device clock in seconds, e.g. server 1000
                    // against device 940 stores 60.
                    if (json.has("timestamp")) {
                        spUtil.putInt(Signature.TIME_SPACE_KEY,
                                (int) (json.getLong("timestamp") - System.currentTimeMillis() / 1000));
                    }
                } catch (JSONException e) {
                    // A malformed body stops parsing at that point; fields already stored stay as
                    // written.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
            }
        }, new HashMap<String, String>());
    }

    /**
     * Its fields keep the last values set until overwritten; nothing here resets them.
     */
    public static class DataTransmitBean {
        private String typeName;
        private int catBreedId;

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public int getCatBreedId() {
            return catBreedId;
        }

        public void setCatBreedId(int catBreedId) {
            this.catBreedId = catBreedId;
        }
    }
}
