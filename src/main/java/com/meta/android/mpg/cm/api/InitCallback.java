package com.meta.android.mpg.cm.api;

/**
 * 广告初始化结果回调
 */
public interface InitCallback {
	/**
	 * @param msg 初始化结果："success" 或失败原因
	 */
	void onInitialized(String msg);
}
