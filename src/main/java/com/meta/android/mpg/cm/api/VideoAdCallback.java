/*
 * Receives each stage of one video ad: show, skip, failure, reward, close, click.
 */
package com.meta.android.mpg.cm.api;

/**
 * 视频广告回调
 */
public interface VideoAdCallback {
	void onVideoShow();

	void onVideoShowSkip();

	void onVideoShowFail(String msg);

	void onVideoReward();

	void onVideoClose(boolean rewarded);

	void onVideoClick();
}
