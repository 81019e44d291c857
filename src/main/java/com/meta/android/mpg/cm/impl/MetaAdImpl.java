/*
 * Implements the ad API as a lazily created singleton that gates ad launches on a server
 * verification. init stores the application and key at once, then sends the verify request; only a
 * success sets the initialized flag and registers the callback receiver. showVideoAd wraps
 * package, key and position in an action intent and starts it only if some activity resolves it,
 * handing the callback to the receiver first. isInSupportVersion runs the same resolve check and
 * returns false until init has been called.
 */
package com.meta.android.mpg.cm.impl;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.meta.android.mpg.cm.api.InitCallback;
import com.meta.android.mpg.cm.api.MetaAdApi;
import com.meta.android.mpg.cm.api.VideoAdCallback;
import com.meta.android.mpg.cm.util.HttpUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MetaAdImpl implements MetaAdApi {
	private AtomicBoolean initialized = new AtomicBoolean(false);
	private Application application;
	private String appKey;

	private MetaAdImpl() {
	}

	private static class ApiHolder {
		private final static MetaAdApi instance = new MetaAdImpl();
	}

	public static MetaAdApi getInstance() {
		return ApiHolder.instance;
	}

	/**
	 * True only when at least one activity matches with MATCH_DEFAULT_ONLY; a null argument or any
	 * package-manager error gives false.
	 */
	private boolean canResolve(Context context, Intent intent) {
		if (context == null || intent == null) {
			return false;
		}
		try {
			List<ResolveInfo> resolveInfos = context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			return resolveInfos != null && !resolveInfos.isEmpty();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return false;
	}

	@Override
	public String getApiVersion() {
		return "v1.0.2";
	}

	@Override
	public void init(final Application application, String appKey, final InitCallback initCallback) {
		this.application = application;
		this.appKey = appKey;
		VerifyRequest.send(application.getPackageName(), appKey, new HttpUtil.HttpCallback() {
			@Override
			public void onSuccess() {
				initialized.set(true);
				CallbackReceiver.getInstance().register(application);
				if (initCallback != null) {
					initCallback.onInitialized("success");
				}
			}

			@Override
			public void onFailure(String error) {
				initialized.set(false);
				if (initCallback != null) {
					String msg = "network error";
					// HttpUtil reports a non-200 server return code as "errCode: <n>", e.g. 403
					// gives "errCode: 403" and so "verification failed"; other failures stay
					// "network error".
					if (error.contains("errCode")) {
						msg = "verification failed";
					}
					initCallback.onInitialized(msg);
				}
			}
		});
	}

	@Override
	public boolean isInSupportVersion() {
		if (application != null) {
			Intent intent = new Intent("com.meta.mpg.cm.wrapper");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			return canResolve(application, intent);
		}
		return false;
	}

	@Override
	public void showVideoAd(Context context, int position, final VideoAdCallback callback) {
		if (!initialized.get()) {
			if (callback != null) {
				callback.onVideoShowFail("uninitialized verification");
			}
			return;
		}

		String errorMsg;
		if (context == null) {
			if (callback != null) {
				errorMsg = "paramter invalid";
			} else {
				return;
			}
		} else {
			Intent clientIntent = new Intent();
			clientIntent.putExtra("mpg_cm_pkg", context.getPackageName());
			clientIntent.putExtra("mpg_cm_key", appKey);
			clientIntent.putExtra("mpg_cm_pos", position);
			Intent intent = new Intent("com.meta.mpg.cm.wrapper");
			// The client data travels nested under EXTRA_INTENT, not as top-level extras of the
			// launched intent.
			intent.putExtra(Intent.EXTRA_INTENT, clientIntent);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (canResolve(context, intent)) {
				// Stored before the launch so events broadcast back during the ad reach this
				// callback.
				CallbackReceiver.getInstance().setCallback(callback);
				context.startActivity(intent);
				return;
			} else {
				if (callback != null) {
					errorMsg = "version not support";
				} else {
					return;
				}
			}
		}
		// Reached only with a non-null callback, since each null-callback branch above has already
		// returned.
		callback.onVideoShowFail(errorMsg);
	}
}
