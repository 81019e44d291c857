/*
 * Writes longitude and latitude strings into a map; either may be null on early calls because
 * LocationUtil fills its coordinates asynchronously.
 */
package com.meta.android.mpg.common.info;

import com.meta.android.mpg.common.api.auth.UserSession;
import com.meta.android.mpg.common.util.LocationUtil;

import java.util.Map;

/**
 * 定位信息采集。将坐标写入公共参数映射。
 */
public final class LocationParams {
    public void fillParams(Map<String, Object> params) {
        params.put("local_lon", LocationUtil.getLongitude(UserSession.getInstance().getContext()));
        params.put("local_lat", LocationUtil.getLatitude(UserSession.getInstance().getContext()));
    }
}
