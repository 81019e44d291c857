/*
 * Sends analytics events to BuildConfig.LOG_SERVER. Each StatsEvent gathers common app, device,
 * location and network fields in its constructor and takes extra fields through chained put calls.
 * On send, the event is queued to one shared single-thread executor, which serializes the map to
 * JSON and posts it as the form field log. A main-looper handler keeps a five-minute user-state
 * report running once scheduleReport is called.
 */
package com.meta.android.mpg.common.res;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.meta.android.mpg.common.BuildConfig;
import com.meta.android.mpg.common.info.AppParams;
import com.meta.android.mpg.common.info.DeviceParams;
import com.meta.android.mpg.common.info.LocationParams;
import com.meta.android.mpg.common.info.NetworkParams;
import com.meta.android.mpg.common.http.HttpUtil;
import com.meta.android.mpg.common.http.ResultCallback;
import com.meta.android.mpg.common.util.Logger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class StatsReporter {

    /**
     * There is one worker thread, so queued events start in the order send was called.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();

    private static Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Message 1000 reschedules itself before it reports, so the cycle repeats every five
            // minutes; each further scheduleReport call queues another message and adds another
            // chain of reports.
            if(message.what == 1000){
                StatsReporter.scheduleReport();
                StatsEvents.reportUserState();
            }
        }
    };
    public static void scheduleReport() {
        // 1000 * 60 * 5 milliseconds is 300000, or five minutes.
        handler.sendEmptyMessageDelayed(1000,1000 * 60 * 5);
    }

    public enum EventKind {
        LOGIN("event_intermodal_sdk_login", "login_state"),
        LOGINSUCCESS("event_intermodal_sdk_login_success", "login_state_success"),
        LOGINFAIL("event_intermodal_sdk_login_fail", "login_state_fail"),
        PAY("event_intermodal_sdk_pay", "pay_state"),
        PAYSUCCESS("event_intermodal_sdk_pay_success", "pay_state_success"),
        PAYFAIL("event_intermodal_sdk_pay_fail", "pay_state_fail"),
        USERPLAYTIME("event_intermodal_sdk_user_play_time", "user_play_time"),
        USERSTATE("event_intermodal_sdk_user_state", "user_state")
        ;

        private String eventName;

        EventKind(String event, String state) {
            this.eventName = event;
        }
    }

    public static class StatsEvent implements Runnable {
        private Map<String, Object> fields;
        private int retryCount = 1;

        public static StatsEvent create(EventKind eventKind) {
            return new StatsEvent(eventKind);
        }

        private StatsEvent(EventKind eventKind) {
            // LinkedHashMap keeps insertion order, so the JSON lists the common fields first and
            // the put fields after them; a put with an existing key replaces the value in its
            // original position.
            fields = new LinkedHashMap<String, Object>();

            fields.put("kind", eventKind.eventName);
            fields.put("internal", AppPackageResolver.isPathMatched());


            AppParams appParams = new AppParams();
            appParams.fillParams(fields);

            DeviceParams deviceParams = new DeviceParams();
            deviceParams.fillParams(fields);

            LocationParams locationParams = new LocationParams();
            locationParams.fillParams(fields);

            NetworkParams networkParams = new NetworkParams();
            networkParams.fillParams(fields);

            // The timestamp records when the event was created, not when it was uploaded.
            fields.put("local_timestamp", System.currentTimeMillis());

            fields.put("kind_event_id", UUID.randomUUID().toString());
        }

        public StatsEvent put(String key, Object value) {
            fields.put(key, value);
            return this;
        }

        public void send() {

            executor.execute(this);
        }

        @Override
        public void run() {
            // The whole field map becomes one JSON string, sent under the form key log.
            HashMap<String, String> params = new HashMap<String, String>();
            Gson gson = new Gson();
            String json = gson.toJson(fields);

            params.put("log", json);

            HttpUtil.postForm(BuildConfig.LOG_SERVER, params, new ResultCallback() {

                @Override
                public void onSuccess(Object result) {
                    Logger.log("Stats", "Success");
                    retryCount = 1;
                }

                @Override
                public void onFailure(String message) {
                    Logger.log("Stats", message);
                    // retryCount starts at 1, so the first failure raises it to 2 and reruns once;
                    // a second failure makes it 3 and stops, which gives at most two attempts per
                    // event. A success resets it to 1.
                    ++retryCount;
                    if(retryCount <= 2){
                        StatsEvent.this.run();
                    }
                }
            }, null);
        }
    }
}
