package com.meta.android.mpg.cm;

import android.app.Application;
import android.content.Context;

import com.meta.android.mpg.cm.impl.MetaAdImpl;
import com.meta.android.mpg.cm.api.InitCallback;
import com.meta.android.mpg.cm.api.VideoAdCallback;

public class MetaAd {
	/**
	 * 初始化
	 *
	 * @param application 游戏Application
	 * @param initCallback 初始化回调,参考：{@link InitCallback}
	 */
	public static void init(Application application, String appKey,
                            InitCallback initCallback) {
		MetaAdImpl.getInstance().init(application, appKey, initCallback);
	}

	/**
	 * api版本号
	 *
	 * @return 版本号
	 */
	public static String getApiVersion() {
		return MetaAdImpl.getInstance().getApiVersion();
	}

	/**
	 * 判断是否支持当前库
	 *
	 * @return 支持为true，反之为false
	 */
	public static boolean isInSupportVersion() {
		return MetaAdImpl.getInstance().isInSupportVersion();
	}

	/**
	 * 显示视频广告
	 *
	 * @param context  当前上下文
	 * @param position 广告位置
	 * @param callback 广告回调
	 */
	public static void showVideoAd(Context context, int position,
	                               VideoAdCallback callback) {
		MetaAdImpl.getInstance().showVideoAd(context, position, callback);
	}
}
