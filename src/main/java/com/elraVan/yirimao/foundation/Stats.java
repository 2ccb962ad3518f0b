/*
 * Sends analytics events through MobclickAgent. Each public method names one event and passes its
 * attributes as alternating key and value strings to the private event method, which packs them
 * into a map. Success flags become the strings "成功" or "失败" through result, and sort choices
 * become fixed Chinese labels, so the reported values stay readable text.
 */
package com.elraVan.yirimao.foundation;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 友盟事件统计
 */
public class Stats {

    private Context mContext;

    public Stats(Context context) {
        mContext = context;
    }

    /**
     * 发送事件，参数为 key, value, key, value...
     */
    private void event(String eventId, String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        // Takes pairs until none is left. With an odd count, such as three strings, the last key
        // has no value and is dropped.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // A repeated key overwrites the earlier value in the map.
            map.put(keyValues[i], keyValues[i + 1]);
        }
        // No attributes, as in downloadGifCard, uses the overload without a map.
        if (map.isEmpty()) {
            MobclickAgent.onEvent(mContext, eventId);
        } else {
            MobclickAgent.onEvent(mContext, eventId, map);
        }
    }

    private static String result(Boolean success) {
        // Boolean.TRUE.equals treats null as failure, so a Boolean argument of null reports "失败".
        return Boolean.TRUE.equals(success) ? "成功" : "失败";
    }

    //点赞，type 如 "猫趣卡点赞"
    public void like(String type) {
        event("likeAndroid", "type", type);
    }

    //评论
    public void comment(String type, boolean success) {
        // The primitive success flag is boxed on its way into result.
        event("commentAndroid", "type", type, "result", result(success));
    }

    //收藏
    public void favorite(String type) {
        event("favoriteAndroid", "type", type);
    }

    //分享，target 为分享的内容，channel 为 微信/朋友圈/QQ/QQ空间/新浪微博
    public void share(String target, String channel) {
        event("shareAndroid", "target", target, "channel", channel);
    }

    //发布猫圈
    public void createCatCircle(String categoryType, String categoryTitle, boolean hasContent, Boolean success) {
        // success is a boxed Boolean, so a caller may pass null and it reports failure. hasContent
        // becomes "true" or "false".
        event("createCatCircleAndroid", "categoryType", categoryType, "categoryTitle", categoryTitle,
                "hasContent", String.valueOf(hasContent), "result", result(success));
    }

    public void selectCatCircleCategory(String type, String title) {
        event("selectCatCircleCategoryAndroid", "type", type, "title", title);
    }

    public void selectCatCircleCategoryTag(String tag) {
        event("selectCatCircleCategoryTagAndroid", "tag", tag);
    }

    //排序：isDefault 为 true 时默认排序，否则时间排序
    public void selectCatCircleSort(String type, boolean isDefault) {
        // Reports the sort as a Chinese label instead of the boolean.
        event("selectCatCircleSortAndroid", "type", type, "sort", isDefault ? "默认排序" : "时间排序");
    }

    public void selectCatCircleType(String type) {
        event("selectCatCircleTypeAndroid", "type", type);
    }

    public void catCircleWeeklyAndSubmission(String type) {
        event("catCircleWeeklyAndSubmissionAndroid", "type", type);
    }

    public void prizeDetail(String type) {
        event("prizeDetailAndroid", "type", type);
    }

    public void catPrizeTypeSlid(String type) {
        event("catPrizeTypeSlidAndroid", "type", type);
    }

    public void downloadCatPrettyImage(String catPrizeId, boolean success) {
        // Sends the prize id as an attribute, together with the result.
        event("downloadCatPrettyImageAndroid", "catPrizeId", catPrizeId, "result", result(success));
    }

    public void downloadGifCard() {
        // Sends no attributes, so it uses the overload without a map.
        event("downloadGifCardAndroid");
    }

    public void clickCardCalenderMore() {
        event("clickCardCalenderMoreAndroid");
    }

    public void homeListIp(String type) {
        event("homeListIpAndroid", "type", type);
    }

    public void homeCard(String type) {
        event("homeCardAndroid", "type", type);
    }

    public void homeListHeader() {
        event("homeListHeaderAndroid");
    }

    public void homeListItem() {
        event("homeListItemAndroid");
    }

    public void mineEvent(String type) {
        event("mineAndroid", "type", type);
    }

    public void messageCenterActivity(String type) {
        event("messageCenterAndroid", "type", type);
    }

    public void messageCommentDialogue() {
        event("messageCommentDialogueAndroid");
    }

    public void messageCommentListItem() {
        event("messageCommentListItemAndroid");
    }

    public void messageLikeListItem() {
        event("messageLikeListItemAndroid");
    }

    public void selectUserSubmitCardType(String type) {
        event("selectUserSubmitCardTypeAndroid", "type", type);
    }

    public void submitUserSubmitCard(String type, boolean success) {
        event("submitUserSubmitCardAndroid", "type", type, "result", result(success));
    }

    public void uploadUserSubmitCardImage(String type, boolean success) {
        event("uploadUserSubmitCardImageAndroid", "type", type, "result", result(success));
    }
}
