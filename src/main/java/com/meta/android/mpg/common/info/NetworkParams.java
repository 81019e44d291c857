/*
 * Captures network state, carrier and local address strings from NetworkInfo when constructed and
 * copies them into a parameter map. orDefault turns null or empty readings into empty strings.
 */
package com.meta.android.mpg.common.info;

import com.meta.android.mpg.common.util.NetworkInfo;

import java.util.Map;

import static com.meta.android.mpg.common.util.ValueUtil.orDefault;

/**
 * 网络相关信息采集，统一将网络状态与运营商信息写入参数映射。
 */
public final class NetworkParams {
    private String networkState = orDefault(NetworkInfo.getNetworkState());
    private String telOperator = orDefault(NetworkInfo.getTelOperator());
    private String telOperatorName = orDefault(NetworkInfo.getTelOperatorName());
    private String localIpAddress = orDefault(NetworkInfo.getLocalIpAddress(true));
    private String localMacAddress = orDefault(NetworkInfo.getLocalMacAddress());

    /**
     * Map.put replaces any value already stored under these keys.
     */
    public void fillParams(Map<String, Object> params) {
        params.put("network_state", networkState);
        params.put("tel_operator", telOperator);
        params.put("tel_operator_name", telOperatorName);
        params.put("local_ip_address", localIpAddress);
        params.put("local_mac_address", localMacAddress);
    }
}
