/*
 * Plain holder for the three app keys of one share element. ShareParserImp fills it through the
 * setters, so any key whose element is absent stays null.
 */
package com.telrofen.cmnObject.share;

/**
 * App keys of the share platforms, one entry of assets/share.xml.
 */
public class ShareBean {
    private String wxAppId;
    private String wxAppSecret;
    private String qqAppId;

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getWxAppSecret() {
        return wxAppSecret;
    }

    public void setWxAppSecret(String wxAppSecret) {
        this.wxAppSecret = wxAppSecret;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }
}
