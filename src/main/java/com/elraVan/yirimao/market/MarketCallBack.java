package com.elraVan.yirimao.market;

/**
 * 
 * 类描述：市场任意门应用操作结果回调
 */
public interface MarketCallBack {

	/**操作结果*/
	void callback();
	
}
