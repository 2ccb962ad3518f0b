/*
 * Holds one like on a post as just the user who gave it.
 */
package com.elraVan.yirimao.bean.catCircle;

import com.elraVan.yirimao.bean.user.UserBean;

/**
 * 猫圈帖子的一个点赞
 */
public class CatCircleLikeBean {

    private UserBean user; // 点赞的用户

    public UserBean getUser() {
        return user;
    }
}
