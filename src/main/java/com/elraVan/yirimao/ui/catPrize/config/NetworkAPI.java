/*
 * Declares the Retrofit endpoints the cat prize screens call: paged prize lists by category,
 * reads, likes, favorites and reports on a prize, comment listing, creation, liking and deletion,
 * and contribution upload and listing. Every method is a POST that returns a Call the caller must
 * enqueue or execute. The presenter gets an implementation from HttpClient.create. Actions tied to
 * a user send the session as a token field.
 */
package com.elraVan.yirimao.ui.catPrize.config;

import com.elraVan.water.bean.ResponseBean;
import com.elraVan.water.bean.ResponseListBean;
import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.bean.catPrize.CatPrizeCommentBean;
import com.elraVan.yirimao.bean.catPrize.CatPrizeContributitionBean;
import com.elraVan.yirimao.bean.report.ReportTypeBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface NetworkAPI {

    /**
     * Favoriting goes through one save endpoint with a cmd string, where prizes use separate like
     * and unlike endpoints; type is an int here but a String in catPrizeReport.
     */
    @FormUrlEncoded
    @POST("favorite/favorite/save")
    Call<ResponseBean> favoriteOrNot(@Field("token") String token, @Field("type") int type, @Field("cmd") String cmd, @Field("favoriteId") int favoriteId);

    /**
     * The reply wraps a ReportTypeBean, unlike most actions here, which return an untyped
     * ResponseBean.
     */
    @FormUrlEncoded
    @POST("report/report/create")
    Call<ResponseBean<ReportTypeBean>> catPrizeReport(@Field("reportId") int reportId, @Field("token") String token, @Field("reportTypeId") int reportTypeId, @Field("type") String type);

    @POST("catPrize/cat-prize-category/list")
    Call<ResponseBean> catPrizeCategoryList();

    @FormUrlEncoded
    @POST("catPrize/cat-prize/list")
    Call<ResponseListBean<CatPrizeBean>> getCatPrizeList(@Field("catPrizeCategoryId") int catPrizeCategoryId, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize);

    /**
     * Pages by a release timestamp instead of a page index. Direction and whether the item at that
     * timestamp is included are sent as int fields, so callers pass numbers rather than booleans.
     */
    @FormUrlEncoded
    @POST("catPrize/cat-prize/list-by-released-at")
    Call<ResponseListBean<CatPrizeBean>> getCatPrizeListByReleasedAt(@Field("catPrizeCategoryId") int catPrizeCategoryId,
                                                                    @Field("releasedAt") long releasedAt,
                                                                    @Field("isForward") int isForward,
                                                                    @Field("isContainCurrent") int isContainCurrent,
                                                                    @Field("pageSize") int pageSize);

    /**
     * Takes the same arguments as getCatPrizeComment; the presenter sends both the same page
     * index.
     */
    @FormUrlEncoded
    @POST("catPrize/cat-prize-comment/selected-list")
    Call<ResponseListBean<CatPrizeCommentBean>> getAmazingComment(@Field("catPrizeId") int catPrizeId, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("catPrize/cat-prize-comment/list")
    Call<ResponseListBean<CatPrizeCommentBean>> getCatPrizeComment(@Field("catPrizeId") int catPrizeId, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize);

    /**
     * parentCommentId is sent as a String while every other id in this interface is an int; the
     * reply wraps the created comment.
     */
    @FormUrlEncoded
    @POST("catPrize/cat-prize-comment/create")
    Call<ResponseBean<CatPrizeCommentBean>> catPrizeCommentCreate(@Field("catPrizeId") int catPrizeId, @Field("parentCommentId") String parentCommentId, @Field("content")String content, @Field("token") String token);

    @FormUrlEncoded
    @POST("catPrize/cat-prize/update-read-count")
    Call<ResponseBean> catPrizeReadNumber(@Field("catPrizeId") int catPrizeId);

    /**
     * Liking and unliking are separate endpoints, so the caller picks one from the comment's
     * current state.
     */
    @FormUrlEncoded
    @POST("catPrize/cat-prize/like")
    Call<ResponseBean> catPrizeLike(@Field("catPrizeId") int catPrizeId, @Field("token")String token);

    @FormUrlEncoded
    @POST("catPrize/cat-prize/unlike")
    Call<ResponseBean> catPrizeUnLike(@Field("catPrizeId") int catPrizeId, @Field("token")String token);

    @FormUrlEncoded
    @POST("catPrize/cat-prize-contribution/save")
    Call<ResponseBean> catPrizeContributeSave(@Field("token") String token, @Field("type") int type, @Field("imageUrl") String imageUrl,
                                              @Field("imageAuthor") String imageAuthor, @Field("contacts") String contacts,
                                              @Field("catMaster") String catMaster, @Field("catBreed") String catBreed);

    /**
     * Sends only type and pageIndex; the server decides the page size.
     */
    @FormUrlEncoded
    @POST("catPrize/cat-prize-contribution/my-list")
    Call<ResponseListBean<CatPrizeContributitionBean>> catPrizeContributeMyList(@Field("type") int type, @Field("pageIndex")int pageIndex);

    @FormUrlEncoded
    @POST("catPrize/cat-prize-comment/like")
    Call<ResponseBean> catPrizeCommentLike(@Field("catPrizeCommentId") int catPrizeCommentId, @Field("token") String token);

    @FormUrlEncoded
    @POST("catPrize/cat-prize-comment/unlike")
    Call<ResponseBean> catPrizeCommentUnlike(@Field("catPrizeCommentId") int catPrizeCommentId, @Field("token") String token);

    /**
     * Identifies the comment by id, with the token sent alongside.
     */
    @FormUrlEncoded
    @POST("catPrize/cat-prize-comment/delete")
    Call<ResponseBean> catPrizeDeleteComment(@Field("catPrizeCommentId") int catPrizeCommentId, @Field("token") String token);
}
