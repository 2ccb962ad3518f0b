/*
 * Empty class with no members; unlike MemberListNormalBean, it does not extend BaseBean.
 */
package com.elraVan.yirimao.bean.member;

public class MemberListPreferentialBean {
}
