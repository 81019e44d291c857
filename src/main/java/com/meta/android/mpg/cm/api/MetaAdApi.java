/*
 * Declares the ad entry points: version, init with callback, support check, showing a positioned
 * video ad.
 */
package com.meta.android.mpg.cm.api;

import android.app.Application;
import android.content.Context;

/**
 * 广告接口
 */
public interface MetaAdApi {
	String getApiVersion();

	void init(Application application, String appKey, InitCallback initCallback);

	boolean isInSupportVersion();

	void showVideoAd(Context context, int position, VideoAdCallback callback);
}
