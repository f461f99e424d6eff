package com.galnera.common.ddb;

import android.content.Context;

import com.galnera.MainApplication;
import com.google.gson.Gson;

import java.util.Map;

import app.core.AnalyticsTracker;

/**
 * Hands usage records on to AnalyticsTracker (the usage server is no part of this program).
 */
public class DeviceDataReporter {

    /**
     * Tracks one "device_data" event a record, its value the record as JSON.
     */
    public static void report(Map<String, UMDO> records) {
        Context context = MainApplication.getContext();
        for (UMDO umdo : records.values()) {
            AnalyticsTracker.getInstance(context).trackEventWithValue(context, "device_data", new Gson().toJson(umdo));
        }
    }
}
