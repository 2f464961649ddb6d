/*
 * Turns timestamps into display strings. formatDate2 and formatDate3 format millisecond strings as
 * a date or a time of day, and send_time_view gives a chat-style label relative to today for a
 * time in seconds. getTimeRange gives a coarse "how long ago" label. All use the default time
 * zone, and each call builds its own SimpleDateFormat.
 */
package com.td.ispirit2019.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * yyyy-MM-dd
     */
    private static final String FORMAT_DATE_YYYY_MM_DD = "yyyy-MM-dd";
    /**
     * HH:mm
     */
    private static final String FORMAT_DATE_HH_MM = "HH:mm";

    private static final String FORMAT_DATE_HH_MM_SS = "HH:mm:ss";

    private static final String FORMAT_DATE_AND_TIME_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm:ss";

    private static final int seconds_of_1minute = 60;

    private static final int seconds_of_30minutes = 30 * 60;

    private static final int seconds_of_1hour = 60 * 60;

    private static final int seconds_of_1day = 24 * 60 * 60;

    private static final int seconds_of_15days = seconds_of_1day * 15;

    private static final int seconds_of_30days = seconds_of_1day * 30;

    /**
     * Months here are 30 days, so six months is 180 days and a year (seconds_of_1year) is 360
     * days.
     */
    private static final int seconds_of_6months = seconds_of_30days * 6;

    private static final int seconds_of_1year = seconds_of_30days * 12;


    public static String formatDate2(String dateSt) {
        if (dateSt == null) {
            return "";
        }
        SimpleDateFormat formatYyyyMmDd = new SimpleDateFormat(FORMAT_DATE_YYYY_MM_DD,
                Locale.getDefault());
        // dateSt is milliseconds since the epoch; non-numeric text throws NumberFormatException to
        // the caller.
        return formatYyyyMmDd.format(new Date(Long.parseLong(dateSt)));
    }

    public static String formatDate3(String dateSt) {
        if (dateSt == null) {
            return "";
        }
        SimpleDateFormat formatYyyyMmDd = new SimpleDateFormat(FORMAT_DATE_HH_MM,
                Locale.getDefault());
        return formatYyyyMmDd.format(new Date(Long.parseLong(dateSt)));
    }

    public static String send_time_view(int send_time) {
        final int Sec_OF_DAY = 60 * 60 * 24;
        String sendtime_str = null;
        // send_time and now are in seconds. The *1000L multiplications below widen to long before
        // converting to milliseconds.
        int time = (int) (System.currentTimeMillis() / 1000);

        long sub = System.currentTimeMillis() / 1000 - send_time;

        String nowTime = new SimpleDateFormat("yyyy-MM-dd")
                .format(time * 1000L);

        String begin_time1 = new SimpleDateFormat("yyyy-MM-dd")
                .format(send_time * 1000L);

        // Yesterday is the date 86,400 seconds before now. The branch is chosen by comparing
        // formatted day strings, not the raw difference.
        String yestoday = new SimpleDateFormat("yyyy-MM-dd")
                .format((time - Sec_OF_DAY) * 1000L);

        // On the same day, 0 s shows the just-now label, under 60 s the seconds, and under an hour
        // whole minutes, e.g. 150 s gives "2" minutes; anything else shows HH:mm. Yesterday gets a
        // prefix before HH:mm, and older times show the full date and minute.
        if (nowTime.equals(begin_time1)) {
            if (sub == 0) {
                sendtime_str = "刚刚";
            } else if (sub < 60) {
                sendtime_str = String.valueOf(sub) + "秒前";
            } else if (sub >= 60 && sub < 60 * 60) {
                sub = sub / 60;
                sendtime_str = String.valueOf(sub) + "分钟前";
            } else {
                SimpleDateFormat formatYyyyMmDdHh = new SimpleDateFormat(
                        FORMAT_DATE_HH_MM, Locale.getDefault());
                sendtime_str = formatYyyyMmDdHh.format(new Date(send_time * 1000L));
            }
        } else if (yestoday.equals(begin_time1)) {

            SimpleDateFormat formatYyyyMmDdHh = new SimpleDateFormat(
                    FORMAT_DATE_HH_MM, Locale.getDefault());

            sendtime_str = "昨天 "
                    + formatYyyyMmDdHh.format(new Date(send_time * 1000L));
        } else {
            SimpleDateFormat formatYyyyMmDdHh = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm", Locale.getDefault());
            sendtime_str = formatYyyyMmDdHh.format(new Date(send_time * 1000L));
        }

        return sendtime_str;
    }

    /**
     * 获取日志中的时间
     *
     * @param time 单位秒
     */
    public static String getTimeRange(long time) {
        // 0 means no time and gives "".
        if (time == 0) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(
                FORMAT_DATE_AND_TIME_YYYY_MM_DD_HH_MM);
        // 现在的时间
        Date nowBegin = new Date(System.currentTimeMillis());
        String nowDate = format.format(nowBegin);
        try {
            // Formatting then parsing drops the milliseconds of the current time, so the
            // difference is in whole seconds.
            nowBegin = format.parse(nowDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 发送的时间
        Date sendBegin = null;

        sendBegin = new Date(time * 1000L);

        // The elapsed seconds pick a bucket in ascending order. For example, 7,200 s gives "2"
        // hours, 40 days gives "1" month, and 200 days falls in the half-year bucket. A time in
        // the future gives a negative count and the just-now label.
        long nowSend = (nowBegin.getTime() - sendBegin.getTime()) / 1000;
        if (nowSend < seconds_of_1minute) {
            return "刚刚";
        }

        if (nowSend < seconds_of_30minutes) {
            return nowSend / seconds_of_1minute + "分钟前";
        } else if (nowSend < seconds_of_1hour) {
            return "半小时前";
        }

        if (nowSend < seconds_of_1day) {
            return nowSend / seconds_of_1hour + "小时前";
        } else if (nowSend < seconds_of_15days) {
            return nowSend / seconds_of_1day + "天前";
        }

        // Between 15 and 30 days returns the half-month label, and from 180 to 360 days the
        // half-year label. Years are counted in 360-day units.
        if (nowSend < seconds_of_30days) {
            return "半个月前";
        } else if (nowSend < seconds_of_6months) {
            return nowSend / seconds_of_30days + "月前";
        }

        if (nowSend < seconds_of_1year) {
            return "半年前";
        } else if (nowSend >= seconds_of_1year) {
            return nowSend / seconds_of_1year + "年前";
        }

        return "";
    }
}
