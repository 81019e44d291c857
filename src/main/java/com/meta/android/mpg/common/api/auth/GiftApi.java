/*
 * Static helpers that turn the current UserSession into form fields, post them to the game
 * center's activity and gift endpoints, and hand the parsed reply to the caller's callback. Two
 * field shapes are used. Lookups send the uid, the channel value and the package name. Bindings
 * send the uid, the session id and the chosen prop id. Session values are read afresh on each
 * call, since this class keeps no state of its own.
 */
package com.meta.android.mpg.common.api.auth;

import com.meta.android.mpg.common.api.bean.ActivityBean;
import com.meta.android.mpg.common.api.bean.AllPackBean;
import com.meta.android.mpg.common.api.bean.AllVoucherBean;
import com.meta.android.mpg.common.api.bean.GiftBean;
import com.meta.android.mpg.common.api.bean.NoticeBean;
import com.meta.android.mpg.common.http.HttpUtil;
import com.meta.android.mpg.common.http.ResultCallback;

import java.util.HashMap;
import java.util.Map;

final class GiftApi {

    /**
     * 获取当前游戏的活动
     */
    static void fetchActivities(ResultCallback<ActivityBean> callback) {
        // The channel value is sent under the key appKey. getGiftNumByGame, listGiftBag and
        // listVoucher build this same three-field map.
        Map<String, String> map = new HashMap<>();
        map.put("uuid", UserSession.getInstance().getUid());
        map.put("appKey", UserSession.getInstance().getChannel());
        map.put("gamePackage", UserSession.getInstance().getPackageName());
        // No value is returned; the caller only learns the outcome through callback, with the
        // reply parsed as ActivityBean.
        HttpUtil.postForm("https://www.gamecenter.example/apiserv/api/intermodal/activity/getActivityByAppKeyAndGid",
                map, callback, ActivityBean.class);
    }

    /**
     * 绑定礼包
     */
    static void bindGiftBag(String propId, ResultCallback<GiftBean> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uuid", UserSession.getInstance().getUid());
        // Binding swaps appKey and gamePackage for the session id. The sid is whatever UserSession
        // holds at this moment, so a bind made before a session exists sends that empty state.
        map.put("sessionId", UserSession.getInstance().getSid());
        // propId is passed through unchecked; choosing a valid id is the caller's job.
        map.put("propId", propId);
        HttpUtil.postForm("https://www.gamecenter.example/apiserv/api/intermodal/gift/bindGiftBag", map, callback,
                GiftBean.class);
    }

    /**
     * 获取当前游戏的礼包数量
     */
    static void getGiftNumByGame(ResultCallback<NoticeBean> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uuid", UserSession.getInstance().getUid());
        map.put("appKey", UserSession.getInstance().getChannel());
        map.put("gamePackage", UserSession.getInstance().getPackageName());
        HttpUtil.postForm("https://www.gamecenter.example/apiserv/api/intermodal/gift/getGiftNumByGame", map,
                callback, NoticeBean.class);
    }

    /**
     * 绑定代金券
     */
    static void bindVoucher(String propId, ResultCallback<GiftBean> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uuid", UserSession.getInstance().getUid());
        map.put("sessionId", UserSession.getInstance().getSid());
        map.put("propId", propId);
        // This has the same field shape and GiftBean reply type as bindGiftBag; only the endpoint
        // differs, so changes to one usually apply to both.
        HttpUtil.postForm("https://www.gamecenter.example/apiserv/api/intermodal/gift/bindVoucher", map, callback,
                GiftBean.class);
    }

    /**
     * 获取当前游戏的礼包列表
     */
    static void listGiftBag(ResultCallback<AllPackBean> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uuid", UserSession.getInstance().getUid());
        map.put("appKey", UserSession.getInstance().getChannel());
        map.put("gamePackage", UserSession.getInstance().getPackageName());
        // The reply type differs per endpoint (AllPackBean here, AllVoucherBean for vouchers), so
        // the callback's type parameter must match the class passed last.
        HttpUtil.postForm("https://www.gamecenter.example/apiserv/api/intermodal/gift/listGiftBag", map, callback,
                AllPackBean.class);
    }

    /**
     * 获取当前游戏的代金券列表
     */
    static void listVoucher(ResultCallback<AllVoucherBean> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uuid", UserSession.getInstance().getUid());
        map.put("appKey", UserSession.getInstance().getChannel());
        map.put("gamePackage", UserSession.getInstance().getPackageName());
        HttpUtil.postForm("https://www.gamecenter.example/apiserv/api/intermodal/gift/listVoucher", map, callback,
                AllVoucherBean.class);
    }
}
