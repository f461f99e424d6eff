package com.galnera.common.ddb;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import app.core.CacheManager;

/**
 * Keeps each video's usage record as JSON in CacheManager, so that what a session leaves
 * unreported outlives the process.
 */
public class DeviceDataHelper {

    private static final String KEY = "um_device_data";
    private static final Gson GSON = new Gson();
    private static final Type TYPE = new TypeToken<HashMap<String, UMDO>>() { }.getType();

    public static void recordAction(String sid, ActionType type) {
        recordProgress(sid, type, -1);
    }

    /**
     * Counts the action for that video; a percent of 0 or more becomes its last watch percent.
     */
    public static synchronized void recordProgress(String sid, ActionType type, int percent) {
        Map<String, UMDO> records = load();
        UMDO umdo = records.get(sid);
        if (umdo == null) {
            umdo = new UMDO();
            umdo.sid = sid;
            records.put(sid, umdo);
        }
        Integer count = umdo.counts.get(type);
        umdo.counts.put(type, count == null ? 1 : count + 1);
        if (percent >= 0) {
            umdo.percent = percent;
        }
        CacheManager.getInstance().putString(KEY, GSON.toJson(records));
    }

    /**
     * The records kept so far by sid, which are then cleared.
     */
    public static synchronized Map<String, UMDO> getStartData() {
        Map<String, UMDO> records = load();
        CacheManager.getInstance().putString(KEY, null);
        return records;
    }

    public static Map<String, UMDO> getExitData() {
        return getStartData();
    }

    private static Map<String, UMDO> load() {
        Map<String, UMDO> records = GSON.fromJson(CacheManager.getInstance().getString(KEY), TYPE);
        return records == null ? new HashMap<String, UMDO>() : records;
    }
}
