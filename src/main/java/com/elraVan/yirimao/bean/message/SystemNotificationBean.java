/*
 * Holds one system notification's id, title and content as public fields. Each has a plain setter
 * and getter that store and return the value unchanged.
 */
package com.elraVan.yirimao.bean.message;

import com.elraVan.water.bean.BaseBean;

public class SystemNotificationBean extends BaseBean {

    /**
     * 0 until setSystemNotificationId is called.
     */
    public int systemNotificationId;
    public String title;
    public String content;

    public void setContent(String content) {
        this.content = content;
    }

    public void setSystemNotificationId(int systemNotificationId) {
        this.systemNotificationId = systemNotificationId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSystemNotificationId() {
        return systemNotificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
