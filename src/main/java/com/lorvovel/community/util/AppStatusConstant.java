/*
 * Only constants: one key string, three status codes (1, 2 and -1) and three action codes (6, 10
 * and 9); nothing in this class reads or checks them.
 */
package com.lorvovel.community.util;

/**
 * 用于跟踪检测app被杀后启动所采取的动作
 */

public class AppStatusConstant {

    public static final String KEY_HOME_ACTION = "key_home_action";

    public static final int STATUS_KICK_OUT = 1;

    public static final int STATUS_NORMAL = 2;

    public static final int ACTION_BACK_TO_HOME = 6;

    public static final int ACTION_KICK_OUT = 10;

    public static final int ACTION_RESTART_APP = 9;

    /**
     * 被系统杀死
     */
    public static final int STATUS_FORCE_KILLED = -1;

}
