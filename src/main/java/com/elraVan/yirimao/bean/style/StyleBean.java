/*
 * Holds two strings, one for cat circle and one for cat prize award, each private with a plain
 * getter and setter; it does not extend BaseBean.
 */
package com.elraVan.yirimao.bean.style;

public class StyleBean {
    private String catCircle;
    private String catPrizeAward;

    public String getCatCircle() {
        return catCircle;
    }

    public void setCatCircle(String catCircle) {
        this.catCircle = catCircle;
    }

    public String getCatPrizeAward() {
        return catPrizeAward;
    }

    public void setCatPrizeAward(String catPrizeAward) {
        this.catPrizeAward = catPrizeAward;
    }
}
