/*
 * Holds no endpoint methods; MemberActivity still builds its service from this interface.
 */
package com.elraVan.yirimao.ui.eCommerce.netWorkApi;

public interface NetWorkAPI {

}
