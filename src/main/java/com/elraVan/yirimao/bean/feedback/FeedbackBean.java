/*
 * Holds one feedback message with its author and a reply, using public fields with matching
 * getters.
 */
package com.elraVan.yirimao.bean.feedback;

import com.elraVan.water.bean.BaseBean;
import com.elraVan.yirimao.bean.user.UserBean;

/**
 * 意见反馈及其回复
 */
public class FeedbackBean extends BaseBean{
    public String content;
    public UserBean user;
    /**
     * The reply is its own bean and is kept apart from the user's content.
     */
    public FeedbackReplyBean reply; //回复

    public String getContent() {
        return content;
    }

    public UserBean getUser() {
        return user;
    }

    public FeedbackReplyBean getReply() {
        return reply;
    }
}
