package com.elraVan.yirimao.ui.cat.netWorkApi;

import com.elraVan.water.bean.ResponseBean;
import com.elraVan.yirimao.bean.cat.CatInfoBean;
import com.elraVan.yirimao.bean.cat.CatTypeBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit endpoints for cat data; every call is a form-encoded POST whose body carries
 * ResponseBean.
 */
public interface NetWorkAPI {

    /**
     * 获取猫的详情信息
     *
     * @return
     */
    @FormUrlEncoded
    @POST("cat/cat/info")
    Call<ResponseBean<CatInfoBean>> getCatInfo(@Field("catId") int catId);

    /**
     * 猫添加相关信息
     *
     * @param avatar       头像地址
     * @param nickname     猫名
     * @param signature    个性签名
     * @param catBreedId   品种id
     * @param birthday     生日时间戳
     * @param isSterilized 是否绝育
     * @param gender       性别
     * @param token        登录产生的令牌
     * @return
     */
    @FormUrlEncoded
    @POST("cat/cat/save")
    Call<ResponseBean<CatInfoBean>> catSaveInfo(@Field("avatar") String avatar, @Field("nickname") String nickname, @Field("signature") String signature,
                                                @Field("catBreedId") int catBreedId, @Field("birthday") int birthday, @Field("isSterilized") int isSterilized,
                                                @Field("gender") int gender, @Field("token") String token);

    /**
     * 猫修改相关信息
     *
     * @param catId        猫的ID
     * @param avatar       头像地址
     * @param nickname     猫名
     * @param signature    个性签名
     * @param catBreedId   品种id
     * @param birthday     生日时间戳
     * @param isSterilized 是否绝育
     * @param gender       性别
     * @param token        登录产生的令牌
     * @return
     */
    @FormUrlEncoded
    @POST("cat/cat/save")
    Call<ResponseBean<CatInfoBean>> catModifyInfo(@Field("catId") int catId, @Field("avatar") String avatar, @Field("nickname") String nickname, @Field("signature") String signature,
                                                  @Field("catBreedId") int catBreedId, @Field("birthday") int birthday, @Field("isSterilized") int isSterilized,
                                                  @Field("gender") int gender, @Field("token") String token);

    /**
     * 获取品种列表数据
     *
     * @param catId 猫的ID
     * @return
     */
    @FormUrlEncoded
    @POST("cat/cat/breed-index-list")
    Call<ResponseBean<CatTypeBean>> getCatBreedList(@Field("") int catId) ;
}
