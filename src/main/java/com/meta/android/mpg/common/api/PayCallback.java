package com.meta.android.mpg.common.api;

import com.meta.android.mpg.common.EventResult;

/**
 * SDK支付回调接口
 */
public interface PayCallback {
	/**
	 * Android支付和MetaApp支付的回调
	 * 
	 * @param orderNumber 订单号
	 * @param prodName 商品ID
	 * @param prodPrice 商品价格
	 * @param prodCount 商品数量
	 * @param countryCode 国家代码
	 * @param userId 用户ID
	 * @param metaParams MetaApp支付参数
	 */
	void onPay(String orderNumber, String prodName, int prodPrice,
			   int prodCount, int countryCode, String userId, PayParams metaParams);

    /**
     * 支付结果回调
     *
     * @param eventResult 支付结果
     */
	void payResult(EventResult eventResult);
}
