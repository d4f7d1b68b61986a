/*
 * Plain stand-in for the push client's local alarm scheduler (a real scheduler would outgrow its
 * callers): a registry of alarms by id that keeps what each setter gives it.
 */
package com.netease.pushclient;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class NativePushManager {
    private static final Map<String, Map<String, Object>> sAlarms = new LinkedHashMap<String, Map<String, Object>>();

    public static synchronized boolean newAlarm(String id, String title, String msg, String ext) {
        if (sAlarms.containsKey(id)) {
            return false;
        }
        sAlarms.put(id, new HashMap<String, Object>());
        return set(id, "title", title) && set(id, "msg", msg) && set(id, "ext", ext);
    }

    private static synchronized boolean set(String id, String key, Object value) {
        Map<String, Object> alarm = sAlarms.get(id);
        if (alarm == null) {
            return false;
        }
        alarm.put(key, value);
        return true;
    }

    public static boolean setAlarmTime(String id, int hour, int minute, int second, String tailNumberDistrict) {
        return set(id, "time", new int[] {hour, minute, second}) && set(id, "district", tailNumberDistrict);
    }

    public static boolean setWeekRepeat(String id, int weekMode) { return set(id, "week", weekMode); }
    public static boolean setMonthRepeat(String id, int monthMode) { return set(id, "month", monthMode); }
    public static boolean setMonthRepeatBackwards(String id, int monthMode) { return set(id, "monthBackwards", monthMode); }
    public static boolean setOnce(String id, int year, int month, int day) { return set(id, "once", new int[] {year, month, day}); }
    public static boolean setOnceUnixtime(String id, long unixtime) { return set(id, "onceUnixtime", unixtime); }
    public static boolean setOnceLater(String id, int delaySecond) { return set(id, "onceLater", delaySecond); }
    public static boolean startAlarm(String id) { return set(id, "started", true); }
    public static boolean stopPush(String id) { return set(id, "started", false); }

    public static synchronized boolean removeAlarm(String id) {
        return sAlarms.remove(id) != null;
    }

    public static synchronized boolean removeAllAlarms() {
        sAlarms.clear();
        return true;
    }

    public static synchronized String[] getAllAlarms() {
        return sAlarms.keySet().toArray(new String[0]);
    }
}
