/*
 * Holds one notification, with type and four public payload slots: feedback, system notification,
 * card contribution and cat prize contribution. Each slot has a plain setter and getter, and none
 * of them changes type or the other slots. MessageTypeBean defines TYPE_FEEDBACK,
 * TYPE_CARD_CONTRIBUTION, TYPE_CAT_PRIZE_CONTRIBUTION and TYPE_SYSTEM_NOTIFICATION as 6, 8, 9 and
 * 10. Those names line up with these slots, but this class never uses the constants.
 */
package com.elraVan.yirimao.bean.message;

import com.elraVan.water.bean.BaseBean;
import com.elraVan.yirimao.bean.catPrize.CatPrizeContributitionBean;
import com.elraVan.yirimao.bean.contributiion.ContributionCardBean;
import com.elraVan.yirimao.bean.feedback.FeedbackBean;

public class MessageNotificationBean extends BaseBean {

    /**
     * 0 until set; slots that are never set stay null.
     */
    public int type;
    public FeedbackBean feedback;
    public SystemNotificationBean systemNotification;
    public ContributionCardBean cardContribution;
    public CatPrizeContributitionBean catPrizeContribution;

    public void setCardContribution(ContributionCardBean cardContribution) {
        this.cardContribution = cardContribution;
    }

    public void setCatPrizeContribution(CatPrizeContributitionBean catPrizeContribution) {
        this.catPrizeContribution = catPrizeContribution;
    }

    public void setFeedback(FeedbackBean feedback) {
        this.feedback = feedback;
    }

    public void setSystemNotification(SystemNotificationBean systemNotification) {
        this.systemNotification = systemNotification;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public FeedbackBean getFeedback() {
        return feedback;
    }

    public SystemNotificationBean getSystemNotification() {
        return systemNotification;
    }

    public ContributionCardBean getCardContribution() {
        return cardContribution;
    }

    public CatPrizeContributitionBean getCatPrizeContribution() {
        return catPrizeContribution;
    }
}
