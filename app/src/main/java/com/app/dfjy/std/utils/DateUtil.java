/*
 * Static helpers that turn epoch timestamps, duration lengths and date strings into display text,
 * plus a few string, ID and money helpers. Most timestamp formatters share one rule: a value with
 * fewer than 13 decimal digits is taken as seconds and multiplied by 1000, otherwise as
 * milliseconds. The result is then printed by a new SimpleDateFormat in the device's default zone
 * and locale. The duration helpers other than second2Time take milliseconds and split them into
 * hours, minutes and seconds by integer division. GMTStringToLocalDate parses the offset pattern
 * and feeds GMTStringToLocalLong and GMTStringToLocalString; no state is shared between calls.
 */
package com.app.dfjy.std.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date utils
 */
public class DateUtil {

    /**
     * Expects the full date-and-time shape that getYmdFromDateString parses and returns only its
     * date part, or null when parsing fails.
     */
    public static String formatDateString(String date) {
        return getYmdFromDateString(date);
    }

    /**
     * @param times seconds or milliseconds
     * @return 2018/08/28 10:14:42
     */
    public static String formatLong(long times) {
        try {
            long formatTime;
            // The digit count picks the unit: a 10-digit seconds value is multiplied up to 13
            // digits of milliseconds, while a value of 13 or more digits is used as given.
            if (String.valueOf(times).length() < 13) {
                formatTime = times * 1000;
            } else {
                formatTime = times;
            }
            String string_format = "yyyy/MM/dd HH:mm:ss";
            // With no zone or locale argument the text follows the device's default time zone, so
            // the same value can print differently on devices in different zones.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(string_format);
            Date date = new Date(formatTime);
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            // This method yields an empty string on any exception, while formatLong9, formatLong2,
            // formatLong3, formatLong5 and formatLong6 yield null instead.
            return "";
        }
    }

    /**
     * @param times seconds or milliseconds
     * @return 2018-08-28 10:14:42
     */
    public static String formatLong7(long times) {
        try {
            long formatTime;
            // Same seconds-or-milliseconds rule as formatLong; only the pattern differs, with
            // dashes between the date fields.
            if (String.valueOf(times).length() < 13) {
                formatTime = times * 1000;
            } else {
                formatTime = times;
            }
            String string_format = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(string_format);
            Date date = new Date(formatTime);
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @param times seconds or milliseconds
     * @return 2019.01.26 17:56
     */
    public static String formatLong9(long times) {
        try {
            // Zero is treated as no time and gives an empty string before the unit rule runs.
            if (times == 0) {
                return "";
            }
            long formatTime;
            if (String.valueOf(times).length() < 13) {
                formatTime = times * 1000;
            } else {
                formatTime = times;
            }
            String string_format = "yyyy.MM.dd HH:mm";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(string_format);
            Date date = new Date(formatTime);
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            // Failures yield null here, unlike the empty string returned for zero.
            return null;
        }
    }


    /**
     * @param times seconds or milliseconds
     * @return 2018/01/02 15:04
     */
    public static String formatLong4(long times) {
        try {
            long formatTime;
            if (String.valueOf(times).length() < 13) {
                formatTime = times * 1000;
            } else {
                formatTime = times;
            }
            // Same rule as formatLong but without the seconds field.
            String string_format = "yyyy/MM/dd HH:mm";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(string_format);
            Date date = new Date(formatTime);
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @param times seconds
     * @return 01:02:03, or 02:03 when there are no hours
     */
    public static String second2Time(Long times) {
        // A null or negative count gives the zero text rather than negative fields.
        if (null == times || times < 0) {
            return "00:00";
        }
        String h;
        String m;
        String s;
        // Worked example: 3725 gives hour 1, minute 125 / 60 = 2 and second 5, printed as
        // 01:02:05; 125 gives 02:05. Hours are not capped, so 360000 prints 100:00:00.
        long hour = times / 3600;
        long minute = times % 3600 / 60;
        long second = times % 60;
        StringBuilder stringBuilder = new StringBuilder();
        // The hour part, with its colon, appears only when hour is positive; minutes and seconds
        // are always at least two digits.
        h = hour > 0 ? (hour < 10 ? ("0" + hour) : (hour + "")) + ":" : "";
        m = minute < 10 ? ("0" + minute) : (minute + "");
        stringBuilder.append(h).append(m).append(":");
        s = second < 10 ? ("0" + second) : (second + "");
        stringBuilder.append(s);
        return stringBuilder.toString();
    }

    public static String formatLong2(long times) {
        try {
            long formatTime;
            if (String.valueOf(times).length() < 13) {
                formatTime = times * 1000;
            } else {
                formatTime = times;
            }
            // Month and day only; the year is not shown.
            String string_format = "MM/dd";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(string_format);
            Date date = new Date(formatTime);
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            return null;
        }
    }

    public static String formatLong3(long times) {
        try {
            long formatTime;
            if (String.valueOf(times).length() < 13) {
                formatTime = times * 1000;
            } else {
                formatTime = times;
            }
            // Date only, with null on failure.
            String string_format = "yyyy/MM/dd";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(string_format);
            Date date = new Date(formatTime);
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            return null;
        }
    }

    public static String formatLong5(long times) {
        try {
            long formatTime;
            if (String.valueOf(times).length() < 13) {
                formatTime = times * 1000;
            } else {
                formatTime = times;
            }
            // Prints exactly what formatLong3 prints for the same input.
            String string_format = "yyyy/MM/dd";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(string_format);
            Date date = new Date(formatTime);
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 时间样式：2018/05/07，周一
     *
     * @param times seconds or milliseconds
     * @return time string
     */
    public static String formatLong6(long times) {
        try {
            long formatTime;
            if (String.valueOf(times).length() < 13) {
                formatTime = times * 1000;
            } else {
                formatTime = times;
            }
            // EEEE is the full weekday name in the default locale; the replace below shortens it
            // only when that name contains 星期, so other locales keep their own weekday text.
            String string_format = "yyyy/MM/dd，EEEE";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(string_format);
            Date date = new Date(formatTime);
            return simpleDateFormat.format(date).replace("星期", "周");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 时间样式：2018年05月07日 15:04
     *
     * @param times seconds or milliseconds
     * @return time string
     */
    public static String formatLong8(long times) {
        try {
            long formatTime;
            if (String.valueOf(times).length() < 13) {
                formatTime = times * 1000;
            } else {
                formatTime = times;
            }
            // The 年, 月 and 日 characters are literal pattern text, not fields.
            String string_format = "yyyy年MM月dd日 HH:mm";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(string_format);
            Date date = new Date(formatTime);
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 去掉小数末尾多余的0和小数点
     */
    public static String subZeroAndDot(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return "";
            }
            // Only strings with a dot after the first character are trimmed, so 100 stays 100,
            // 12.500 becomes 12.5 and 12.000 becomes 12. A leading dot, as in .50, leaves the
            // string unchanged.
            if (str.indexOf(".") > 0) {
                // The anchored pattern removes the whole run of trailing zeros; the next line then
                // removes a dot left at the end.
                str = str.replaceAll("0+?$", "");
                str = str.replaceAll("[.]$", "");
            }
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * 去掉小数部分
     */
    public static String subRounding(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return "";
            }
            // Cuts at the first dot without rounding, so 12.9 gives 12; strings with no dot or a
            // leading dot are returned as given.
            if (str.indexOf(".") > 0) {
                str = str.substring(0, str.indexOf("."));
            }
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * 时间样式：2018/08/28 10:14:42，获取年月日
     *
     * @param dateString
     * @return time string
     */
    public static String getYmdFromDateString(String dateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss");
        Date date;
        try {
            // Parsing needs the full date-and-time shape; any exception is printed and gives null.
            date = simpleDateFormat.parse(dateString);
            simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
            dateString = simpleDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dateString;
    }

    /**
     * 时间样式：2010-12-12 15:52:00 之类的转化成 X年X月X日 上午/下午h:m:s
     *
     * @param dateString
     * @return time string
     */
    public static String getYmdFromDateConvertString(String dateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date;
        try {
            date = simpleDateFormat.parse(dateString);
            // Locale.CHINESE makes aa print the Chinese morning or afternoon marker; h is the 1 to
            // 12 hour, and m and s are not zero-padded, so 15:52:00 prints as the afternoon marker
            // followed by 3:52:0.
            simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 aah:m:s",
                    Locale.CHINESE);
            dateString = simpleDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return dateString;
    }

    public static String CurrentGMTTimeString() {
        // The current instant in the GMT pattern of GMTTimeString.
        return GMTTimeString(System.currentTimeMillis());
    }

    /**
     * @param ms
     * @return time string such as 2017-10-16T08:58:42Z
     */
    public static String GMTTimeString(long ms) {
        try {
            Date date = new Date(ms);
            // The fields are formatted in GMT. The quoted 'Z' prints as a literal letter, not as
            // an offset.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            // Any exception yields null.
            return null;
        }
    }

    /**
     * @return String such as 2017.11.20T11:13:16.680+0800
     */
    public static String CurrentTimeString() {
        long ms = System.currentTimeMillis();
        Date date = new Date(ms);
        // The unquoted Z prints the default zone's offset, such as +0800, and the pattern is the
        // same one GMTStringToLocalDate parses.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy.MM.dd'T'HH:mm:ss.SSSZ");
        return simpleDateFormat.format(date);
    }

    /**
     * @param gmt The GMT date string such as 2017.11.27T08:15:26.000+0000
     * @return The local Date, or null if it can't be parsed
     */
    public static Date GMTStringToLocalDate(String gmt) {
        // All three formatters are set to GMT below; gmtfmt still honours the offset written in
        // the text, and the other two only move between a Date and plain wall-clock text.
        java.text.SimpleDateFormat gmtfmt = new java.text.SimpleDateFormat("yyyy.MM.dd'T'HH:mm:ss.SSSZ");
        java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        java.text.SimpleDateFormat timefmt = new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        gmtfmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        timefmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            // The first parse honours the offset in the text. Formatting in GMT gives the UTC
            // wall-clock text, and timefmt reads that text back in GMT, so the instant is kept
            // and milliseconds are dropped.
            return timefmt.parse(fmt.format(gmtfmt.parse(gmt)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a ParseException; other exceptions propagate to the caller.
        return null;
    }


    /**
     * @param gmt The GMT date string such as 2017.11.27T08:15:26.000+0000
     * @return The local time in milliseconds since 1970, or 0 on failure
     */
    public static long GMTStringToLocalLong(String gmt) {
        try {
            // A null Date from a failed parse makes getTime throw, and the catch turns that into
            // 0.
            return GMTStringToLocalDate(gmt).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * @param gmt The GMT date string such as 2017.11.27T08:15:26.000+0000
     * @return The local date string (such as 2017.11.27 08:15:26)
     */
    public static String GMTStringToLocalString(String gmt) {
        // Uses the default zone, unlike the GMT formatters inside GMTStringToLocalDate.
        java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        Date localdate = GMTStringToLocalDate(gmt);
        if (null != localdate) {
            // Formatting in the default zone prints the local wall-clock text.
            return fmt.format(localdate);
        }
        // An empty string, not null, when parsing failed.
        return "";
    }




    /**
     * @param length times
     * @return String such as 01小时20分钟03秒
     */
    public static String getDurationTime(Long length) {
        // The subtracted zero terms leave hours as total hours, not hours within a day. Worked
        // example: 4803000 ms gives hours 1, minutes 80 - 60 = 20 and seconds 4803 - 3600 - 1200 =
        // 3, printed as 01小时20分钟03秒. length must not be null, since unboxing it throws
        // NullPointerException.
        long hours = length / (1000 * 60 * 60) - 0 * 24;
        long minutes = length / (1000 * 60) - 0 * 60 - hours * 60;
        long seconds = length / 1000 - 0 * 60 * 60 - 0 * 60 - hours * 60 * 60 - minutes * 60;
        String minuteStr = "";
        String secondStr = "";
        String hoursStr = "";
        // Zero hours or minutes are left out entirely, so 65000 ms prints as 01分钟05秒.
        if (hours > 0) {
            hoursStr = hours > 9 ? (hours + "" + "小时") : "0" + (hours + "" + "小时");
        }
        if (minutes > 0) {
            minuteStr = minutes > 9 ? (minutes + "" + "分钟") : "0" + (minutes + "" + "分钟");
        }
        if (seconds > 0) {
            secondStr = seconds > 9 ? (seconds + "" + "秒") : "0" + (seconds + "" + "秒");
        } else {
            // Zero seconds print as an unpadded 0秒, unlike getDurationReport, which prints 00秒.
            secondStr = "0" + "秒";
        }
        return hoursStr + minuteStr + secondStr;
    }


    /**
     * @param length times
     * @return total minutes, such as 05分钟
     */
    public static String getDurationMinute(Long length) {
        // Total minutes, truncated: 300000 ms gives 05分钟 and 3600000 ms gives 60分钟. A negative
        // total gives an empty string.
        long minutes = length / (1000 * 60) - 0 * 60;
        String minuteStr = "";
        if (minutes > 0 || minutes == 0) {
            minuteStr = minutes > 9 ? (minutes + "" + "分钟") : "0" + (minutes + "" + "分钟");
        }
        return minuteStr;
    }


    //有分钟时只显示分钟，否则显示秒
    public static String getDurationMinuteSec(Long length) {
        if (length == null) {
            return "0";
        }
        // Once there is at least one minute only whole minutes are shown, so 90000 ms prints 1分
        // and drops the 30 seconds, while 45000 ms prints 45秒. A negative length makes seconds
        // negative and gives 0.
        long minutes = length / (1000 * 60) - 0 * 60;
        long seconds = length / 1000 - 0 * 60 * 60 - 0 * 60 - minutes * 60;
        String minuteSec = "";
        if (minutes > 0) {
            minuteSec = minutes + "分";
        } else if (seconds > 0 || seconds == 0) {
            minuteSec = seconds + "秒";
        } else {
            minuteSec = "0";
        }
        return minuteSec;
    }


    public static String getDurationMinuteNumber(Long length) {
        // Like getDurationMinute without the unit: 300000 ms gives 05, and a negative total gives
        // an empty string.
        long minutes = length / (1000 * 60) - 0 * 60;
        String minuteStr = "";
        if (minutes > 0 || minutes == 0) {
            minuteStr = minutes < 10 ? "0" + minutes : "" + minutes;
        }
        return minuteStr;
    }


    public static String getDurationReport(Long length) {
        // A null length gives 0秒 instead of failing on unboxing.
        if (length == null) {
            return "0秒";
        }
        long hours = length / (1000 * 60 * 60) - 0 * 24;
        long minutes = length / (1000 * 60) - 0 * 60 - hours * 60;
        long seconds = length / 1000 - 0 * 60 * 60 - 0 * 60 - hours * 60 * 60 - minutes * 60;
        String minuteStr = "";
        String secondStr = "";
        String hoursStr = "";
        if (hours > 0) {
            hoursStr = hours > 9 ? (hours + "" + "小时") : "0" + (hours + "" + "小时");
        }
        if (minutes > 0) {
            minuteStr = minutes > 9 ? (minutes + "" + "分钟") : "0" + (minutes + "" + "分钟");
        }
        // Zero seconds print as 00秒, so 3600000 ms gives 01小时00秒, because zero minutes are left
        // out.
        if (seconds > 0 || seconds == 0) {
            secondStr = seconds > 9 ? (seconds + "" + "秒") : "0" + (seconds + "" + "秒");
        }
        return hoursStr + minuteStr + secondStr;
    }



    /**
     * @param length times
     * @return String such as 01:20:03
     */
    public static String getVideoDurationTime(Long length) {
        // All three fields are always present and hours are not capped at a day, so 90000000 ms
        // gives 25:00:00.
        long hours = length / (1000 * 60 * 60) - 0 * 24;
        long minutes = length / (1000 * 60) - 0 * 60 - hours * 60;
        long seconds = length / 1000 - 0 * 60 * 60 - 0 * 60 - hours * 60 * 60 - minutes * 60;
        String minuteStr;
        String secondStr;
        String hoursStr;

        if (hours < 10) {
            hoursStr = "0" + hours;
        } else {
            hoursStr = hours + "";
        }

        if (minutes < 10) {
            minuteStr = "0" + minutes;
        } else {
            minuteStr = minutes + "";
        }

        if (seconds < 10) {
            secondStr = "0" + seconds;
        } else {
            secondStr = seconds + "";
        }


        return hoursStr + ":" + minuteStr + ":" + secondStr;
    }


    /**
     * @param length times
     * @return String such as 45:20, or 01:45:20 when there are hours
     */
    public static String getVideoDurationPalyTime(Long length) {
        long hours = length / (1000 * 60 * 60) - 0 * 24;
        long minutes = length / (1000 * 60) - 0 * 60 - hours * 60;
        long seconds = length / 1000 - 0 * 60 * 60 - 0 * 60 - hours * 60 * 60 - minutes * 60;

        String minuteStr;
        String secondStr;
        String hoursStr;


        if (hours < 10) {
            hoursStr = "0" + hours;
        } else {
            hoursStr = hours + "";
        }

        if (minutes < 10) {
            minuteStr = "0" + minutes;
        } else {
            minuteStr = minutes + "";
        }

        if (seconds < 10) {
            secondStr = "0" + seconds;
        } else {
            secondStr = seconds + "";
        }

        // The hour field is dropped only when it is zero: 2720000 ms gives 45:20 and 6320000 ms
        // gives 01:45:20.
        if (hours == 0) {
            return minuteStr + ":" + secondStr;
        } else {
            return hoursStr + ":" + minuteStr + ":" + secondStr;
        }

    }

    /**
     * 格式化 时间为 XX：XX：XX（不含天数）
     *
     * @param length times
     * @return String such as 02:00:10
     */
    public static String getGroupDurationTime(long length) {
        long time = length;
        // Whole days are removed first, so the hour field stays within 0 to 23; 90000000 ms is one
        // day and one hour and prints 01:00:00. The day constant, 86400000, fits in an int.
        long days = time / (1000 * 60 * 60 * 24);
        time -= days * (1000 * 60 * 60 * 24);
        long hour = time / (1000 * 60 * 60);
        time -= hour * (1000 * 60 * 60);
        long minutes = time / (1000 * 60);
        time -= minutes * (1000 * 60);
        long seconds = time / 1000;
        String hourFirst = hour < 10 ? "0" + "" + hour : "" + hour;
        String minutesFirst = minutes < 10 ? "0" + "" + minutes : "" + minutes;
        String secondsFirst = seconds < 10 ? "0" + "" + seconds : "" + seconds;
        return hourFirst + ":" + minutesFirst + ":" + secondsFirst;
    }

    /**
     * 计算用时
     */
    public static String getGroupDurationTimeTwo(Long length) {
        long days = length / (1000 * 60 * 60 * 24);
        // Each field is the total in its unit minus the larger units. Worked example: 90061000 ms
        // gives days 1, hour 25 - 24 = 1, minutes 1501 - 1440 - 60 = 1 and seconds 90061 - 86400 -
        // 3600 - 60 = 1, printed as 1天1小时1分1秒.
        long hour = length / (1000 * 60 * 60) - (days * 24);
        long minutes = length / (1000 * 60) - (days * 24 * 60) - (hour * 60);
        long seconds = length / 1000 - (days * 24 * 60 * 60) - (hour * 60 * 60) - (minutes * 60);

        // Output starts at the largest non-zero unit and keeps every smaller unit unpadded, zeros
        // included; a length under one second gives an empty string.
        if (days != 0) {
            return days + "天" + hour + "小时" + minutes + "分" + seconds + "秒";
        } else if (hour != 0) {
            return hour + "小时" + minutes + "分" + seconds + "秒";
        } else if (minutes != 0) {
            return minutes + "分" + seconds + "秒";
        } else if (seconds != 0) {
            return seconds + "秒";
        }
        return "";
    }


    public static String getBeforeTime(Date date) {
        // A date in the future gives a negative difference, falls through to the hour branch and
        // yields an empty string.
        long diffCreate = System.currentTimeMillis() - date.getTime();
        // Whole elapsed days, truncated: 47 hours counts as 1 day and 49 hours as 2.
        long diffCreateDaySpare = diffCreate / (24 * 60 * 60 * 1000);
        if (diffCreateDaySpare > 1) {//差值大于1天,显示为本地时间
            return new SimpleDateFormat("MM月dd日").format(date);
        } else if (diffCreateDaySpare == 1) {//如果只差1天,那么就显示为1天前
            return diffCreateDaySpare + "天前";
        } else {
            long diffCreateHour = diffCreate / (60 * 60 * 1000) - diffCreateDaySpare * 24;
            // Within the first day, 11 or more whole hours print as hours; anything less gives an
            // empty string.
            return diffCreateHour > 10 ? diffCreateHour + "小时前" : "";
        }
    }

    /**
     * Same rules as the Date overload, with the timestamp in milliseconds; DateFormat.format
     * accepts the Long as a Number of milliseconds.
     */
    public static String getBeforeTime(Long timestamp) {
        long diffCreate = System.currentTimeMillis() - timestamp;
        long diffCreateDaySpare = diffCreate / (24 * 60 * 60 * 1000);
        if (diffCreateDaySpare > 1) {//差值大于1天,显示为本地时间
            return new SimpleDateFormat("MM月dd日").format(timestamp);
        } else if (diffCreateDaySpare == 1) {//如果只差1天,那么就显示为1天前
            return diffCreateDaySpare + "天前";
        } else {
            long diffCreateHour = diffCreate / (60 * 60 * 1000) - diffCreateDaySpare * 24;
            return diffCreateHour > 10 ? diffCreateHour + "小时前" : "";
        }
    }


    public static String getBeforeTime2(Long timestamp) {
        long diffCreate = System.currentTimeMillis() - timestamp;
        long diffCreateDaySpare = diffCreate / (24 * 60 * 60 * 1000);
        // From one whole day back the full date is shown. Within the last 24 hours the date is
        // still shown unless it falls on today's calendar day, so an item from late yesterday
        // keeps its date.
        if (diffCreateDaySpare >= 1) {//差值大于1天
            return new SimpleDateFormat("yyyy/MM/dd").format(timestamp);
        } else {
            String date = new SimpleDateFormat("yyyy/MM/dd").format(timestamp);
            boolean today;
            try {
                today = isToday(date, "yyyy/MM/dd");
            } catch (Exception e) {
                e.printStackTrace();
                // If isToday throws, the item is labelled as today.
                return "今天";
            }
            if (today) {
                return "今天";
            } else {
                return date;
            }
        }
    }

    /**
     * 判断是否是今天
     *
     * @param day DateString
     * @param pattern date pattern of day
     * @return true今天 false不是
     * @throws Exception
     */
    public static boolean isToday(String day, String pattern) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            // A parse failure is only logged; date then stays null and setTime below throws, so
            // the method fails rather than returning false.
            date = sdf.parse(day);
        } catch (ParseException e) {
            LogHelper.e("解析日期错误", e.toString());
        }
        Calendar pre = Calendar.getInstance();
        pre.setTime(date);
        int year = pre.get(Calendar.YEAR);
        // Both calendars use the default zone, so today is judged by the device's local calendar
        // day.
        int month = pre.get(Calendar.MONTH) + 1;
        int day1 = pre.get(Calendar.DATE);

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int year1 = cal.get(Calendar.YEAR);
        int month2 = cal.get(Calendar.MONTH) + 1;
        int day3 = cal.get(Calendar.DATE);
        return ((year == year1) && (month == month2) && (day1 == day3));
    }

    public static String formatDurationTime(long durationMs) {
        // Minutes are not capped at an hour, so 3725000 ms prints 62:05.
        return String.format(Locale.getDefault(), "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(durationMs),
                TimeUnit.MILLISECONDS.toSeconds(durationMs) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMs)));
    }


    public static boolean IdentityCardVerification(String IDStr) {
        // The accepted final characters are the digits 0 to 9 and x in either case.
        String[] ValCodeArr = {"1", "0", "x", "9", "8", "7", "6", "5", "4", "3",
                "2", "X"};
        // IDStr must not be null, because its length is read first.
        String Ai = "";
        // ================ 号码的长度 18位 ================
        if (IDStr.length() != 18) {
            return false;
        }
        // =======================(end)========================

        // ======= 数字 除最后一位都为数字 ========
        if (IDStr.length() == 18) {
            Ai = IDStr.substring(0, 17);
        }
        // isNumeric rejects any non-digit among the first 17 characters.
        if (!isNumeric(Ai)) {
            return false;
        }
        // =======================(end)========================

        for (int i = 0; i < 12; i++) {
            // The result depends only on whether the last character is in the table; the first 17
            // digits do not affect which character is accepted.
            if (IDStr.substring(17, 18).equals(ValCodeArr[i])) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNumeric(String str) {
        // The star also matches an empty string, so isNumeric returns true for empty input.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }



    public static String getYMD() {
        // Builds the year, zero-padded month and zero-padded day of the current local date, each
        // followed by a slash, so the result ends with a slash.
        final Calendar c = Calendar.getInstance();
        String year = c.get(Calendar.YEAR) + "/";
        String month;
        if ((c.get(Calendar.MONTH) + 1) > 9) {
            month = year + (c.get(Calendar.MONTH) + 1) + "/";
        } else {
            month = year + "0" + (c.get(Calendar.MONTH) + 1) + "/";
        }
        String day;
        if (c.get(Calendar.DAY_OF_MONTH) > 9) {
            day = month + c.get(Calendar.DAY_OF_MONTH) + "/";
        } else {
            day = month + "0" + c.get(Calendar.DAY_OF_MONTH) + "/";
        }
        return day;
    }


    public static String getYM() {
        // The year and zero-padded month of the current local date, ending with a slash.
        final Calendar c = Calendar.getInstance();
        String year = c.get(Calendar.YEAR) + "/";
        String month;
        if ((c.get(Calendar.MONTH) + 1) > 9) {
            month = year + (c.get(Calendar.MONTH) + 1) + "/";
        } else {
            month = year + "0" + (c.get(Calendar.MONTH) + 1) + "/";
        }
        return month;
    }




    /**
     * 大精度计算 加法    beginnerPrice  minusPrice
     * 如果加上的数为0 就直接返回原值
     */

    public static String setMoneyAdd(String beginnerPrice, String minusPrice) {
        // A zero addend returns beginnerPrice exactly as given, keeping its text and scale.
        // Otherwise BigDecimal adds exactly at the larger scale, so 10.50 plus 2.3 gives 12.80.
        // Text that is not a number makes parseDouble or the BigDecimal constructor throw
        // NumberFormatException.
        if (Double.parseDouble(minusPrice) == 0) {
            LogHelper.d("payTotal=" + beginnerPrice);
            return beginnerPrice;
        }
        BigDecimal bd1 = new BigDecimal(beginnerPrice);
        BigDecimal bd2 = new BigDecimal(minusPrice);
        BigDecimal add = bd1.add(bd2);
        String s = String.valueOf(add);
        return s;
    }

    /**
     * 大精度计算 减法    getmPrice    mAdvancePrice
     * 如果减去的数为0 就直接返回原值
     */

    public static String setMoneyMinus(String getmPrice, String mAdvancePrice) {
        // Same zero shortcut as setMoneyAdd; otherwise the subtraction is exact, so 10.00 minus
        // 2.5 gives 7.50 with no rounding.
        if (Double.parseDouble(mAdvancePrice) == 0) {
            LogHelper.d("payTotal=" + getmPrice);
            return getmPrice;
        }
        BigDecimal b1 = new BigDecimal(getmPrice);
        BigDecimal b2 = new BigDecimal(mAdvancePrice);
        BigDecimal subtract = b1.subtract(b2);
        String s1 = String.valueOf(subtract);
        return s1;
    }


}
