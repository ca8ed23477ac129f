/*
 * Static helpers that format the current time or a millisecond timestamp, compare two "yyyy-MM-dd
 * HH:mm:ss" strings, and shorten counts for display. Each method builds its own SimpleDateFormat,
 * so no formatter state is shared between calls. isToday parses the output of getCurrentTime, and
 * the parsing methods swallow failures and fall back to false, an empty string or 0.
 */
package com.lorvovel.community.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

    /**
     * 得到yyyy-MM-dd HH:mm:ss格式的时间
     *
     * @return 当前时间
     */
    public static String getCurrentTime() {
        // The pattern ends with a space, so the returned text does too; isToday can still parse it
        // because DateFormat.parse stops once the pattern is matched.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss ");

        Date curDate = new Date();
        return formatter.format(curDate);
    }

    /**
     * 获取当前年份
     *
     * @return 当前年份
     */
    public static String getCurrentYear() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");

        Date curDate = new Date();
        return formatter.format(curDate);
    }

    /**
     * 得到以秒为单位的当前时间戳
     *
     * @return 当前时间
     */
    public static String getTime() {
        long time = System.currentTimeMillis() / 1000;
        return String.valueOf(time);
    }

    /**
     * 格式化时间
     *
     * @param currentTime 时间戳(毫秒)
     * @return 时间
     */
    public static String longToString(long currentTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        // The date is formatted in the default time zone, so the same millis can give a different
        // day under another zone.
        Date dateOld = new Date(currentTime); // 根据long类型的毫秒数生成Date对象
        return formatter.format(dateOld);
    }

    /**
     * 判断时间是否是今天
     *
     * @param date 时间，格式yyyy-MM-dd HH:mm:ss
     * @return 是否是今天
     */
    public static boolean isToday(String date) {
        boolean isToday = false;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String data1 = getCurrentTime();
        try {
            Date d1 = df.parse(data1);
            Date d2 = df.parse(date);
            long diff = Math.abs(d1.getTime() - d2.getTime());
            long days = diff / (1000 * 60 * 60 * 24);

            // days is 0 whenever the absolute gap is under 24 hours, so this is a rolling 24-hour
            // test, not a calendar check: 23:30 the evening before against 08:00 now returns true.
            // An unparseable date leaves false.
            if (days <= 0)
                isToday = true;
        } catch (Exception e) {
        }
        return isToday;
    }

    /**
     * 获取两个时间之间的差值
     *
     * @param dateLast 较后时间，yyyy-MM-dd HH:mm:ss
     * @param dateOld  较早时间yyyy-MM-dd HH:mm:ss
     * @return 差值
     */
    public static String getDuration(String dateLast, String dateOld) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuffer durationBuffer = new StringBuffer();
        try {
            Date d1 = df.parse(dateLast);
            Date d2 = df.parse(dateOld);
            long diff = Math.abs(d1.getTime() - d2.getTime());
            long days = diff / (1000 * 60 * 60 * 24);
            // Hours and minutes are what remains after removing whole days, then whole hours; e.g.
            // a diff of 90061000 ms gives 1 day, 1 hour, 1 minute.
            long hours = (diff - days * (1000 * 60 * 60 * 24))
                    / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
                    * (1000 * 60 * 60))
                    / (1000 * 60);
            if (days > 0) {
                durationBuffer.append(days).append("天");
            }
            if (hours > 0) {
                durationBuffer.append(hours).append("小时");
            }
            // Seconds appear only when the minute count is 0: 90061000 ms gives "1天1小时1分钟",
            // 3605000 ms gives "1小时5秒", and equal times give "0秒".
            if (minutes > 0) {
                durationBuffer.append(minutes).append("分钟");
            } else {
                long miao = (diff - days * (1000 * 60 * 60 * 24) - hours
                        * (1000 * 60 * 60))
                        / (1000);

                durationBuffer.append(miao).append("秒");
            }
        } catch (Exception e) {
        }
        // If either string fails to parse, the buffer is still empty and "" is returned.
        return durationBuffer.toString();

    }

    /**
     * 获取两个时间之间的差值
     *
     * @param dateLast 较后时间，yyyy-MM-dd HH:mm:ss
     * @param dateOld  较早时间yyyy-MM-dd HH:mm:ss
     * @return 时间差
     */
    public static long getDurationT(String dateLast, String dateOld) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long miao = 0;
        try {
            Date d1 = df.parse(dateLast);
            Date d2 = df.parse(dateOld);
            long diff = Math.abs(d1.getTime() - d2.getTime());
            // Whole seconds between the times, direction ignored; a parse failure also yields 0,
            // the same as equal times.
            miao = diff / (1000);
            return miao;
        } catch (ParseException e) {
        }
        return miao;


    }

    /**
     * 获取显示的数量值
     *
     * @param AttentionNum 数量
     * @return 显示的数量
     */
    public static String getNumShow(String AttentionNum) {
        try {
            // A null or non-numeric input throws here and becomes "0", as do zero and negative
            // counts.
            int num = Integer.parseInt(AttentionNum);
            // Counts from 1 to 999 fall through, and the input string is returned unchanged.
            if (num > 0 && num < 1000) {
            } else if (num >= 1000 && num < 1000000) {
                // Truncates to tenths of a thousand: 1234 gives 12, and a point before the last
                // digit makes "1.2K"; 2000 gives 20, whose trailing zero is dropped to "2K". 1999
                // shows "1.9K".
                int tem = num / 100;
                String temStr = String.valueOf(tem);
                int size = temStr.length();
                if (temStr.endsWith("0")) {
                    temStr = temStr.substring(0, size - 1);
                    AttentionNum = temStr + "K";
                } else {
                    StringBuffer sb = new StringBuffer(temStr);
                    sb.insert(size - 1, ".");
                    sb.append("K");
                    AttentionNum = sb.toString();
                }
            } else if (num >= 1000000) {
                // The same scheme in tenths of a million: 1500000 gives "1.5M", and 10000000 gives
                // 100, then "10M".
                int tem = num / 100000;
                String temStr = String.valueOf(tem);
                int size = temStr.length();
                if (temStr.endsWith("0")) {
                    temStr = temStr.substring(0, size - 1);
                    AttentionNum = temStr + "M";
                } else {
                    StringBuffer sb = new StringBuffer(temStr);
                    sb.insert(size - 1, ".");
                    sb.append("M");
                    AttentionNum = sb.toString();
                }
            } else {
                AttentionNum = "0";
            }
        } catch (Exception e) {
            AttentionNum = "0";
        }
        return AttentionNum;
    }

}
