/*
 * Holds one reply to a feedback entry: its text, the replying user's id and user object, and the
 * ids of the feedback and of the reply. Each value is a public field with a plain setter and
 * getter that store and return it unchanged, so code can read it either way.
 */
package com.elraVan.yirimao.bean.feedback;

import com.elraVan.water.bean.BaseBean;
import com.elraVan.yirimao.bean.user.UserBean;

public class FeedbackReplyBean extends BaseBean{

    public String content;
    /**
     * Nothing here ties this id to the user field below; each setter changes only its own field,
     * so the two can disagree.
     */
    public int userId;
    /**
     * Like the other int ids, this is 0 until its setter is called.
     */
    public int feedbackId;
    public int feedbackReplyId;
    public UserBean user;

    public void setContent(String content) {
        this.content = content;
    }

    public void setFeedbackId(int feedbackId) {
        this.feedbackId = feedbackId;
    }

    public void setFeedbackReplyId(int feedbackReplyId) {
        this.feedbackReplyId = feedbackReplyId;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFeedbackId() {
        return feedbackId;
    }

    public int getFeedbackReplyId() {
        return feedbackReplyId;
    }

    public String getContent() {
        return content;
    }

    public int getUserId() {
        return userId;
    }

    public UserBean getUser() {
        return user;
    }
}
