/*
 * Extends CommonStatistics with event IDs for hardware-related screens, a consecutive run from
 * 31007001 to 31007034 that overlaps no CommonStatistics value. Records are still built by the
 * inherited newCommonStatistics factories, so uid, timestamp and payload handling are unchanged.
 * Its two addStatisticEvent methods repeat the parent's bodies and hide them, so which one runs
 * depends on the class named at the call site, with the same result either way.
 */
package callara.client.android.library.statistics;

import android.support.v4.util.ArrayMap;

import callara.client.android.library.controller.StatisticsController;

import java.util.Map;

/**
 * Adds no fields or instance behaviour. newCommonStatistics, even when reached through this class,
 * returns a plain CommonStatistics, never a HardwareStatistics instance.
 */
public class HardwareStatistics extends CommonStatistics{

    public static final int HARDWARE_WALK=31007001;//遛狗模块
    public static final int HARDWARE_WALK_CHOOSE=31007002;//选择宠物遛狗
    public static final int HARDWARE_WALK_RAIL_SET_RADIUS=31007003;//设置围栏半径

    public static final int HARDWARE_WALK_RAIL_BACKGROUND=31007004;
    public static final int HARDWARE_WALK_RAIL_CLOSE=31007005;
    public static final int HARDWARE_WALK_BLUETOOTH=31007006;
    public static final int HARDWARE_LOCATION=31007007;//定位模块
    public static final int HARDWARE_LOCATION_REFLUS=31007008;//刷新位置

    public static final int HARDWARE_LOCATION_NAVIGATION=31007009;//导航
    public static final int HARDWARE_LOCATION_CHOOSE_PET=31007010;//切换宠物
    public static final int HARDWARE_TRACK=31007011;
    public static final int HARDWARE_TRACK_DATE=31007012;//切换日期
    public static final int HARDWARE_LOCATION_TRACK_PLAY=31007013;//轨迹播放
    public static final int HARDWARE_HEALTH=31007014;//健康

    public static final int HARDWARE_HEALTH_DATE=31007015;//健康模块切换日期
    public static final int HARDWARE_HEALTH_ENTER_RANK=31007016;//健康模块进入排行
    public static final int HARDWARE_HEALTH_ADD_WEIGHT=31007017;//折线图添加体重
    public static final int HARDWARE_HEALTH_ADD_GRAIN=31007018;//折线图添加进食
    public static final int HARDWARE_HARDWARE_SETTING=31007019;//硬件设置

    public static final int HARDWARE_SETTING_FENCE=31007020;//设置电子围栏

    public static final int HARDWARE_SETTING_WALK=31007021;//打开遛狗任务


    public static final int HARDWARE_SETTING_CHARGE=31007022;

    public static final int HARDWARE_SETTING_POWER=31007023;

    public static final int HARDWARE_SETTING_BUY=31007024;

    public static final int HARDWARE_SETTING_ABOURT=31007025;

    public static final int HARDWARE_BIND_ILLUSTRATION=31007026;

    public static final int HARDWARE_BINDINGS_CODE_CAPTURE=31007027;

    public static final int HARDWARE_BINDINGS_MANUAL=31007028;

    public static final int HARDWARE_DEVICE_SETTING=31007029;

    public static final int HARDWARE_SETTING_CANCEL_BINDINGS=31007030;//取消绑定

    public static final int HARDWARE_SETTING_CONFIRM_CANCEL_BINDINGS=31007031;//确认取消绑定

    public static final int HARDWARE_SETTING_REMOTELY_SHUT_DOWN=31007032;//远程关机

    public static final int HARDWARE_SETTING_RESTART_DEVICE=31007033;//重启设备

    public static final  int  HARDWARE_ADD_PET=31007034;//添加宠物

    /**
     * Hides CommonStatistics.TYPE with the same string, so either constant yields the same JSON
     * field name.
     */
    public static final String TYPE = "type";

    /**
     * Static, so it hides rather than overrides the parent method. The map is a fresh local
     * ArrayMap that newCommonStatistics clears after serializing it.
     */
    public static void addStatisticEvent(int eventId, String key, long value) {
        Map<String, Object> map = new ArrayMap<>();
        map.put(key, value);
        StatisticsController.getInstance().onStatisticsEvent(newCommonStatistics(eventId, map));
    }
    /**
     * Behaves like the parent version: an empty payload, with the record handed to
     * StatisticsController.
     */
    public static void addStatisticEvent(int eventId) {
        StatisticsController.getInstance().onStatisticsEvent(newCommonStatistics(eventId));
    }
}
