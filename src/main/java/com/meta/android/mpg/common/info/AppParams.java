/*
 * Snapshots app and user identifiers when constructed and copies them into a caller's parameter
 * map under fixed keys. Each field is read from the UserSession singleton, SdkConstants or
 * AppPackageResolver and passed through orDefault, so a null or empty source is stored as an empty
 * string.
 */
package com.meta.android.mpg.common.info;

import com.meta.android.mpg.common.api.auth.UserSession;
import com.meta.android.mpg.common.res.AppPackageResolver;
import com.meta.android.mpg.common.util.SdkConstants;

import java.util.Map;

import static com.meta.android.mpg.common.util.ValueUtil.orDefault;

/**
 * 应用相关参数采集。记录应用标识、SDK 版本及所属包名信息。
 */
public final class AppParams {
    /**
     * Field initializers run only at construction, so a new instance is needed to pick up a
     * changed session.
     */
    private String uuid = orDefault(UserSession.getInstance().getUid());
    private String appKey = orDefault(UserSession.getInstance().getChannel());
    private String phone = orDefault(UserSession.getInstance().getUserPhone());
    private String gamePackage = orDefault(UserSession.getInstance().getPackageName());
    private String sdkVersionCode = orDefault(String.valueOf(SdkConstants.getSdkVersionCode()));
    private String sdkVersionName = orDefault(SdkConstants.getSdkVersionName());
    private String selfPackageName = orDefault(AppPackageResolver.getPackageName());

    public void fillParams(Map<String, Object> params) {
        params.put("uuid", uuid);
        params.put("app_key", appKey);
        params.put("phone", phone);
        params.put("sdk_version_name", sdkVersionName);
        params.put("sdk_version_code", sdkVersionCode);
        params.put("game_package", gamePackage);
        params.put("selfpackagename", selfPackageName);
    }
}
