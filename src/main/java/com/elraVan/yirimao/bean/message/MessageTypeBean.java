/*
 * Defines ten int constants, 1 to 10, naming message kinds such as cat circle, feedback and system
 * notification, and holds one user. The constants are not used inside this class; the user field
 * has a plain getter and setter.
 */
package com.elraVan.yirimao.bean.message;

import com.elraVan.water.bean.BaseBean;
import com.elraVan.yirimao.bean.user.UserBean;

public class MessageTypeBean extends BaseBean {

    /**
     * Values run from 1 through 10 with no gaps, and 0 has no name here.
     */
    public static final int TYPE_CAT_CIRCLE = 1;
    public static final int TYPE_CAT_CIRCLE_COMMENT = 2;
    public static final int TYPE_CARD_COMMENT = 3;

    public static final int TYPE_CAT_PRIZE = 4;
    public static final int TYPE_CAT_PRIZE_COMMENT = 5;
    public static final int TYPE_FEEDBACK = 6;
    public static final int TYPE_WEEKLY_SELECTION_COMMENT = 7;
    public static final int TYPE_CARD_CONTRIBUTION = 8;
    public static final int TYPE_CAT_PRIZE_CONTRIBUTION = 9;
    public static final int TYPE_SYSTEM_NOTIFICATION = 10;

    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }
}
