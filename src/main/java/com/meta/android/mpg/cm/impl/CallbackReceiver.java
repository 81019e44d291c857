/*
 * Turns broadcasts for the action "<package>.mpg.cm.callback" into calls on one video-ad callback
 * held by a process-wide singleton. MetaAdImpl registers it after a successful init and sets the
 * callback before each ad launch. Events 3 (show failed) and 5 (closed) end an ad and drop the
 * callback.
 */
package com.meta.android.mpg.cm.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meta.android.mpg.cm.api.VideoAdCallback;

public final class CallbackReceiver extends BroadcastReceiver {
	/**
	 * Single slot shared by every ad: a new callback replaces the previous one, and it stays null
	 * until set or after a fail or close event.
	 */
	private VideoAdCallback callback;

	private CallbackReceiver() {
	}

	private static class ReceiverHolder {
		private static final CallbackReceiver instance = new CallbackReceiver();
	}

	/**
	 * The action follows the host package, e.g. com.example.game gives
	 * com.example.game.mpg.cm.callback.
	 */
	private IntentFilter buildFilter(String packageName) {
		return new IntentFilter(String.format("%s.mpg.cm.callback", packageName));
	}

	public static CallbackReceiver getInstance() {
		return ReceiverHolder.instance;
	}

	private void clearCallback() {
		callback = null;
	}

	public void register(Context context) {
		if (context != null) {
			context.registerReceiver(CallbackReceiver.getInstance(), buildFilter(context.getPackageName()));
		}
	}

	public void setCallback(VideoAdCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String extra;
		boolean shouldClearCallback = false;
		// A missing event extra reads as 0 and falls to default, so no callback method runs.
		switch (intent.getIntExtra("callback_event", 0)) {
			case 1:
				if (callback != null) {
					callback.onVideoShow();
				}
				break;
			case 2:
				if (callback != null) {
					callback.onVideoShowSkip();
				}
				break;
			case 3:
				extra = intent.getStringExtra("callback_extra");
				if (callback != null) {
					callback.onVideoShowFail(extra);
				}
				shouldClearCallback = true;
				break;
			case 4:
				if (callback != null) {
					callback.onVideoReward();
				}
				break;
			case 5:
				if (callback != null) {
					extra = intent.getStringExtra("callback_extra");
					// Only the exact string "true" counts; null or any other extra gives false.
					callback.onVideoClose("true".equals(extra));
				}
				shouldClearCallback = true;
				break;
			case 6:
				if (callback != null) {
					callback.onVideoClick();
				}
				break;
			default:
				break;
		}
		// 播放失败或关闭后不再需要回调
		if (shouldClearCallback) {
			clearCallback();
		}
	}
}
