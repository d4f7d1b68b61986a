/*
 * Static facade over the push library. setIsReceived starts or stops the push service, and the
 * alarm methods forward to NativePushManager by alarm id and return its result. getAllAlarms joins
 * the returned strings into one comma-separated string. Two helpers chain create, schedule and
 * start for either a one-shot delayed alarm or a daily alarm.
 */
package com.netease.wjdld;

import com.netease.pushclient.NativePushManager;
import com.netease.pushclient.PushManager;

public class NotificationHelper {
  public static void setIsReceived(boolean isReceived){
    if(isReceived){
      PushManager.startService();
    }else{
      PushManager.stopService();
    }
  }
  public static boolean newAlarm(String szAlarmID, String title, String msg, String ext) {
    return NativePushManager.newAlarm(szAlarmID, title, msg, ext);
  }
  public static boolean setAlarmTime(String szAlarmID, int hour, int minute, int second, String tailNumberDistrict) {
    return NativePushManager.setAlarmTime(szAlarmID, hour, minute, second, tailNumberDistrict);
  }
  public static boolean setWeekRepeat(String szAlarmID, int weekMode) {
    return NativePushManager.setWeekRepeat(szAlarmID, weekMode);
  }
  public static boolean setMonthRepeat(String szAlarmID, int monthMode) {
    return NativePushManager.setMonthRepeat(szAlarmID, monthMode);
  }
  public static boolean setMonthRepeatBackwards(String szAlarmID, int monthMode) {
    return NativePushManager.setMonthRepeatBackwards(szAlarmID, monthMode);
  }
  public static boolean setOnce(String szAlarmID, int year, int month, int day) {
    return NativePushManager.setOnce(szAlarmID, year, month, day);
  }
  public static boolean setOnceUnixtime(String szAlarmID, long unixtime) {
    return NativePushManager.setOnceUnixtime(szAlarmID, unixtime);
  }
  public static boolean setOnceLater(String szAlarmID, int delaySecond) {
    return NativePushManager.setOnceLater(szAlarmID, delaySecond);
  }
  public static boolean startAlarm(String szAlarmID) {
    return NativePushManager.startAlarm(szAlarmID);
  }
  public static boolean stopPush(String szAlarmID) {
    return NativePushManager.stopPush(szAlarmID);
  }
  public static boolean removeAlarm(String szAlarmID) {
    return NativePushManager.removeAlarm(szAlarmID);
  }
  public static boolean removeAllAlarms() {
    return NativePushManager.removeAllAlarms();
  }
  /**
   * Joins with commas and no trailing separator: a, b, c gives "a,b,c", and an empty array gives
   * an empty string.
   */
  public static String getAllAlarms() {
    String[] strArray = NativePushManager.getAllAlarms();
    String szRet = "";
    for (int i = 0; i < strArray.length; ++i) {
      szRet += strArray[i];
      if (i < strArray.length - 1) {
        szRet += ",";
      }
    }
    return szRet;
  }

  /**
   * Creates the alarm with an empty ext, sets it to fire once after delaySecond, then starts it;
   * the boolean result of each step is discarded.
   */
  public static void addDelayAlarm(String id, String title, String msg, int delaySecond) {
    newAlarm(id, title, msg, "");
    setOnceLater(id, delaySecond);
    startAlarm(id);
  }
  /**
   * Same chain with a time of day, an empty tail number district and week mode 0x7F, which has the
   * seven low bits set; the step results are discarded here too.
   */
  public static void addDailyAlarm(String id, String title, String msg, int hour, int minute, int second) {
    newAlarm(id, title, msg, "");
    setAlarmTime(id, hour, minute, second, "");
    setWeekRepeat(id, 0x7F);
    startAlarm(id);
  }
}
