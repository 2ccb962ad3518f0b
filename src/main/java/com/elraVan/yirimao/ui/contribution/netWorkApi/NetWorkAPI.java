/*
 * Declares a Retrofit endpoint that posts a card's id, image URL, overview and token, returning a
 * call for a ResponseBean.
 */
package com.elraVan.yirimao.ui.contribution.netWorkApi;

import com.elraVan.water.bean.ResponseBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface NetWorkAPI {

    /**
     * All four values, token included, travel URL-encoded in the POST body.
     */
    @FormUrlEncoded
    @POST("user/user-card/save")
    Call<ResponseBean> saveCardInfo(@Field("cardId") String cardId,@Field("imageUrl") String imageUrl,
                             @Field("overview")String overview,@Field("token")String token);

}
