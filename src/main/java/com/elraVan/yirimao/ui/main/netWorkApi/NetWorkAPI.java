package com.elraVan.yirimao.ui.main.netWorkApi;

import com.elraVan.water.bean.ResponseListBean;
import com.elraVan.yirimao.bean.activity.ActivityIndexBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 网络要用到的api在此进行注册
 */
public interface NetWorkAPI {
    /**
     * 首页日历列表api, activity/activity/index
     *
     * @param pageIndex 第几页
     * @param pageSize 每页几行
     */
    @FormUrlEncoded
    @POST("activity/activity/index")
    Call<ResponseListBean<ActivityIndexBean>> getHomeCatCalendarList(
            @Field("pageIndex") int pageIndex,
            @Field("pageSize") int pageSize
    );
}
