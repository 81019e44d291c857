/*
 * Callback through which a RealNameResult is delivered.
 */
package com.meta.android.mpg.common.api;

import com.meta.android.mpg.common.api.bean.RealNameResult;

public interface RealNameCallback {

    void realNameResult(RealNameResult result);
}
