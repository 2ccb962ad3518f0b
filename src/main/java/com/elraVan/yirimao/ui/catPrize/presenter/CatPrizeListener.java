package com.elraVan.yirimao.ui.catPrize.presenter;

import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.bean.catPrize.CatPrizeCommentBean;

/**
 * 假精选列表监听
 */
public class CatPrizeListener {
    /**
     * 关闭图片大图
     */
    public void clickFinishPreview() {

    }

    /**
     * 打开图片大图
     */
    public void clickItemToPreview(CatPrizeBean picture) {
    }

    /**
     * 给评论点赞
     * @param comment 要点赞的评论
     */
    public void onClikeLike(CatPrizeCommentBean comment) {
    }

}
