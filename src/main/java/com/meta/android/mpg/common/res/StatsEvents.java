/*
 * Provides one static method per analytics event. Each method creates a StatsEvent of a given
 * kind, adds its own fields after the common fields that the constructor collects, and queues it
 * with send. send returns at once, while the upload runs on the reporter's single background
 * thread.
 */
package com.meta.android.mpg.common.res;

import com.meta.android.mpg.common.api.auth.UserSession;
import com.meta.android.mpg.common.res.StatsReporter.EventKind;
import com.meta.android.mpg.common.res.StatsReporter.StatsEvent;

public final class StatsEvents {

    public static void reportUserState() {
        // Carries only the common fields; StatsReporter's handler calls this every five minutes
        // once scheduleReport has started the cycle.
        StatsEvent.create(EventKind.USERSTATE).send();
    }

    public static void reportPlayTime(long actualPlayTime) {
        StatsEvent.create(EventKind.USERPLAYTIME)
                .put("activity_play_time", actualPlayTime).send();
    }

    /**
     * The caller picks the kind, for example PAY or PAYSUCCESS, and the four payment fields are
     * stored exactly as passed.
     */
    public static void reportPayEvent(EventKind eventKind, String payType, String payOrderId, String payPrice, String payVoucherId) {
        StatsEvent.create(eventKind)
                .put("pay_type", payType)
                .put("pay_order_id", payOrderId)
                .put("pay_price", payPrice)
                .put("pay_voucher_id", payVoucherId).send();
    }

    /**
     * Adds the same payment fields as reportPayEvent, then err_code and err_msg.
     */
    public static void reportPayErrorEvent(EventKind eventKind, String payType, String payOrderId, String payPrice,
                                           String payVoucherId, int errCode, String errMsg) {
        StatsEvent.create(eventKind)
                .put("pay_type", payType)
                .put("pay_order_id", payOrderId)
                .put("pay_price", payPrice)
                .put("pay_voucher_id", payVoucherId)
                .put("err_code", errCode)
                .put("err_msg", errMsg)
                .send();
    }

    public static void reportLoginSuccess(String loginType) {
        // The phone value is read from UserSession when this method is called; the caller does not
        // pass it.
        StatsEvent.create(EventKind.LOGINSUCCESS)
                .put("login_type", loginType)
                .put("phone", UserSession.getInstance().getUserPhone()).send();
    }

    public static void reportLoginFailure(String loginType, int errCode, Object errMsg) {
        StatsEvent.create(EventKind.LOGINFAIL).put("login_type", loginType)
                .put("err_code", errCode).put("err_msg", errMsg).send();
    }

    public static void reportLoginAttempt(String loginType, String phone, String code) {
        StatsEvent.create(EventKind.LOGIN)
                .put("login_type", loginType)
                .put("phone", phone)
                .put("code", code)
                .send();
    }

    /**
     * Puts the same four fields as reportPayEvent, in the same order.
     */
    public static void reportPayStateEvent(EventKind eventKind, String payType, String payOrderId, String payPrice, String payVoucherId) {
        StatsEvent.create(eventKind)
                .put("pay_type", payType)
                .put("pay_order_id", payOrderId)
                .put("pay_price", payPrice)
                .put("pay_voucher_id", payVoucherId).send();
    }

}
