package com.meta.android.mpg.common.api;

import java.util.HashMap;

/**
 * MetaApp支付参数,向接口调用者使用的
 */
public interface PayParams {
	/**
	 * 填充metaApp所需的业务参数
	 * 
	 * @param params 业务参数
	 */
	void fill(HashMap<String, String> params);
	
	/**
	 * 支付超时
	 */
	void timeout();
}
