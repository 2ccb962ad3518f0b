/*
 * Declares an empty BaseBean subclass; it adds nothing to BaseBean.
 */
package com.elraVan.yirimao.bean.member;

import com.elraVan.water.bean.BaseBean;

public class MemberListNormalBean extends BaseBean {
}
