package com.elraVan.yirimao.constant;

/**
 * 卡片分类，index 与服务端的 cardCategoryId 一致
 */
public enum CardCategory {
    CardSolarTerm(1),   //节气（猫历卡）
    CardVideo(2),       //视频（猫片卡）
    CardThing(3),       //好物（猫市卡）
    CardGif(4);         //动图（猫趣卡）

    private int index;

    CardCategory(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
