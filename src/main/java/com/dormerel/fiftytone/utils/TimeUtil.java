/*
 * Converts between epoch times, date strings and display text. Each call builds a new
 * SimpleDateFormat. Some pass Locale.CHINESE and others use the default locale; all use the device
 * time zone except getStrTime_type, which fixes GMT+8. Units differ by method: getTime,
 * getStrTime_type and getTimestamp work in seconds, while getTimeForSystem, the getShowTime
 * methods, getDialogueTime, getStrTime and dateToStamp work in milliseconds. The relative-time
 * methods compare against System.currentTimeMillis() and fall back to getTimeForSystem for
 * absolute dates.
 */
package com.dormerel.fiftytone.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

    public static final long ONE_MINUTE = 60 * 1000;// 1分钟的毫秒数
    public static final long ONE_HOUR = 60 * ONE_MINUTE;// 1小时的毫秒数
    public static final long ONE_DAY = 24 * ONE_HOUR;// 1天的毫秒数
    /**
     * A month is fixed at 30 days, so ONE_YEAR below is 360 days rather than a calendar year.
     */
    public static final long ONE_MONTH = 30 * ONE_DAY;// 1月的毫秒数
    public static final long ONE_WEEK = 7 * ONE_DAY;// 1周的毫秒数
    public static final long ONE_YEAR = 12 * ONE_MONTH;// 1年的毫秒数

    public static final String DATE_TEMPLATE_DEFAULT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_TEMPLATE_WEEK = "yyyy-MM-dd E HH:mm";
    public static final String DATE_TEMPLATE_DATE = "yyyy-MM-dd";
    public static final String DATE_TEMPLATE_DATE_POINT = "yyyy.MM.dd";
    public static final String DATE_TEMPLATE_1 = "MM-dd HH:mm";
    public static final String DATE_TEMPLATE_2 = "yyyy-MM-dd";
    public static final String DATE_TEMPLATE_3 = "MM/dd  HH:mm";
    public static final String DATE_TEMPLATE_4 = "yyyy年MM月dd日  HH:mm";
    public static final String DATE_TEMPLATE_5 = "yyyy.MM.dd  HH:mm";
    public static final String DATE_TEMPLATE_6 = "HH:mm";
    public static final String DATE_TEMPLATE_7 = "yyyy年MM月dd日 ";

    public static final String DATE_YEAR = "yyyy";

    public static final String DATE_TEMPLATE_HOUR="HH:mm:ss";

    public static final String DATE_TEMPLATE_22="MM-dd";
    public static final String DATE_TEMPLATE_222="MM";
    public static final String DATE_TEMPLATE_23="HH:mm";
    public static final String DATE_TEMPLATE_24="mm";
    public static final String DATE_TEMPLATE_333="dd";



    public static String getCurrentTime(String template) {
        if (TextUtils.isEmpty(template)) {
            // An empty template falls back to date only, while the two-argument overload below
            // falls back to the full date-time pattern.
            template = DATE_TEMPLATE_2;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(template,Locale.CHINESE);
        return dateFormat.format(new Date());
    }

    public static String getCurrentTime(String template, int plus) {
        if (TextUtils.isEmpty(template)) {
            template = DATE_TEMPLATE_DEFAULT;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(template,Locale.CHINESE);
        Calendar calendar = Calendar.getInstance();
        // plus counts whole calendar days and keeps the current clock time. For example, plus = -1
        // gives yesterday at this hour and minute.
        calendar.add(Calendar.DATE, plus);
        return dateFormat.format(calendar.getTime());
    }

    public static String getDutyStartTime(String yyyymmdd, String slot) {
        String sReturn = yyyymmdd;
        // Only slots "1", "2" and "3" add a time. Any other slot, including null, returns the
        // input unchanged.
        if ("1".equals(slot)) {
            sReturn += " 07:30:00";
        } else if ("2".equals(slot)) {
            sReturn += " 12:30:00";
        } else if ("3".equals(slot)) {
            sReturn += " 19:00:00";
        }
        return sReturn;
    }

    public static String getStrTime_type(String cc_time,String type) {
        String re_StrTime;
        // A null or "0" timestamp gives an empty string instead of the 1970 epoch date.
        if(cc_time==null||"0".equals(cc_time)){
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(type);
        // The zone is pinned to GMT+8, so the text is the same whatever the device time zone is.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // cc_time is in seconds. Long.valueOf throws NumberFormatException for non-numeric text,
        // including an empty string.
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));
        return re_StrTime;
    }

    public static String getTime(long seconds, String template) {
        if (TextUtils.isEmpty(template)) {
            template = DATE_TEMPLATE_DEFAULT;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(template,Locale.CHINESE);
        // 1700000000 seconds become 1700000000000 ms.
        return dateFormat.format(new Date(seconds * 1000));
    }

    public static String getTimeForSystem(long milliseconds, String template) {
        if (TextUtils.isEmpty(template)) {
            template = DATE_TEMPLATE_DEFAULT;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(template,Locale.CHINESE);
        return dateFormat.format(new Date(milliseconds));
    }

    /**
     * 根据两个时间毫秒值，获取相差的天数
     * **/
    public static int differentDaysByMillisecond(Long date1,Long date2)
    {
        // Integer division counts complete 24-hour blocks, not calendar days. A 47-hour gap gives
        // 1, and date2 earlier than date1 gives a negative count. A null argument throws
        // NullPointerException when it is unboxed.
        return (int) ((date2 - date1) / ONE_DAY);
    }

    public static long getTimestamp(String dateString) {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern,Locale.CHINESE);
            Date date = dateFormat.parse(dateString);
            // getTime() is in milliseconds and is divided down to seconds. A parse failure is
            // swallowed and returns 0 instead.
            return date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getWeek(String date) {
        String week = null;
        SimpleDateFormat format = new SimpleDateFormat(DATE_TEMPLATE_DATE,Locale.CHINESE);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            // Returns null when the text is not yyyy-MM-dd.
            return null;
        }
        // DAY_OF_WEEK is always 1 to 7 and every value has a case, so week is non-null once the
        // parse has succeeded.
        int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
        switch (dayWeek) {
            case Calendar.SUNDAY:
                week = "星期天";
                break;
            case Calendar.MONDAY:
                week = "星期一";
                break;
            case Calendar.TUESDAY:
                week = "星期二";
                break;
            case Calendar.WEDNESDAY:
                week = "星期三";
                break;
            case Calendar.THURSDAY:
                week = "星期四";
                break;
            case Calendar.FRIDAY:
                week = "星期五";
                break;
            case Calendar.SATURDAY:
                week = "星期六";
                break;

        }
        return week;
    }

    /**
     * 根据时间戳获取展示时间：1分钟内显示刚刚，1小时内显示几分钟前，
     * 1天内显示几小时前，10天内显示几天前，
     * 10天以上按模板显示日期
     */
    public static String getShowTime2(long milliseconds, String template) {
        if (TextUtils.isEmpty(template)) {
            template = DATE_TEMPLATE_DATE;
        }
        String showTime;
        long currentTime = System.currentTimeMillis();// 获取当前时间毫秒数

        // Here milliseconds really are ms, so the fallback formats them with getTimeForSystem.
        long timeDiff = currentTime - milliseconds;// 与当前时间的差值
        long timeNumber;// 时间值

        // A timestamp in the future yields an empty string.
        if (timeDiff < 0) { // 时间偏差.
            showTime = "";
        } else if (timeDiff < ONE_MINUTE) {
            showTime = "刚刚";
        } else if (timeDiff < ONE_HOUR) {
            // Each step uses integer division. A 90-minute gap shows "1小时前", and a 9.9-day gap
            // shows "9天前".
            timeNumber = timeDiff / ONE_MINUTE;
            showTime = timeNumber + "分钟前";
        } else if (timeDiff < ONE_DAY) {
            timeNumber = timeDiff / ONE_HOUR;
            showTime = timeNumber + "小时前";
        }
        else if (timeDiff < 10 * ONE_DAY) {
            timeNumber = timeDiff / ONE_DAY;
            showTime = timeNumber + "天前";
        } else {
            showTime = getTimeForSystem(milliseconds, template);
        }
        return showTime;
    }

    public static String getShowTime3(long milliseconds) {
        String showTime = null;
        long currentTime = System.currentTimeMillis();// 获取当前时间毫秒数

        // The gap is reversed here, measuring time left until the given timestamp.
        long timeDiff = milliseconds - currentTime;// 与当前时间的差值
        long timeNumber;// 时间值

        // Any gap under an hour lands here, including negative gaps once the deadline has passed.
        // A deadline 30 minutes ago shows -30 minutes, and 59 seconds left shows 0. A gap of 10
        // days or more matches no branch and returns null.
        if (timeDiff < ONE_HOUR) {
            timeNumber = timeDiff / ONE_MINUTE;
            showTime = "求助剩余" + timeNumber + "分钟";
        } else if (timeDiff < ONE_DAY) {
            timeNumber = timeDiff / ONE_HOUR;
            showTime = "求助剩余" + timeNumber + "小时";
        } else if (timeDiff < 10 * ONE_DAY) {
            timeNumber = timeDiff / ONE_DAY;
            showTime = "求助剩余" + timeNumber + "天";
        }
        return showTime;
    }

    /**
     * 根据时间戳获取展示时间：1分钟内显示刚刚，
     * 当天内显示时:分，其余按模板显示日期
     */
    public static String getShowTime(long milliseconds, String template) {
        if (TextUtils.isEmpty(template)) {
            template = DATE_TEMPLATE_DATE;
        }
        String showTime;
        long currentTime = System.currentTimeMillis();// 获取当前时间毫秒数
        long timeDiff = currentTime - milliseconds;// 与当前时间的差值
        // The age, the hour and the shown time all read milliseconds, through getTimeForSystem.
        int hour = Integer.parseInt(getTimeForSystem(milliseconds,"HH"));

        if (timeDiff < 0) { // 时间偏差.
            showTime = getTimeForSystem(milliseconds, template);
        } else if (timeDiff < ONE_MINUTE) {
            showTime = "刚刚";
        }else if (timeDiff < (24-hour) * ONE_HOUR) {
            showTime = getTimeForSystem(milliseconds, DATE_TEMPLATE_23);
        }
        else {
            showTime = getTimeForSystem(milliseconds, template);
        }
        return showTime;
    }

    /**
     * 根据时间戳获取对话时间：当天内只显示时间部分，
     * 前一天显示昨天加时间部分，其余按模板完整显示
     */
    public static String getDialogueTime(long milliseconds, String template) {
        if (TextUtils.isEmpty(template)) {
            template = DATE_TEMPLATE_DEFAULT;
        }
        String showTime;
        long currentTime = System.currentTimeMillis();// 获取当前时间毫秒数
        long timeDiff = currentTime - milliseconds;// 与当前时间的差值
        int hour = Integer.parseInt(getTimeForSystem(milliseconds,"HH"));

        if (timeDiff < 0) { // 时间偏差.
            showTime="";
        } else if (timeDiff < (24-hour) * ONE_HOUR) {
            String tempTime = getTimeForSystem(milliseconds, template);
            // substring(11) assumes the template starts with an 11-character date prefix. With the
            // default pattern that leaves HH:mm:ss, and a shorter template throws
            // StringIndexOutOfBoundsException.
            showTime =tempTime.substring(11);
        }else if (timeDiff < (2*24-hour) *ONE_HOUR) {
            String tempTime = getTimeForSystem(milliseconds, template);
            tempTime=tempTime.substring(11);
            showTime ="昨天 "+tempTime;
        }else {
            showTime = getTimeForSystem(milliseconds, template);
        }
        return showTime;
    }

    public static boolean isDate(String str_input, String rDateFormat) {

        if (!isNull(str_input)) {

            SimpleDateFormat formatter = new SimpleDateFormat(rDateFormat);

            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them over.
            formatter.setLenient(false);

            try {

                // The formatted result is discarded, so only a parse exception decides the answer.
                // parse(String) reads from the start and need not consume the whole text.
                formatter.format(formatter.parse(str_input));

            } catch (Exception e) {

                return false;

            }

            return true;

        }

        return false;

    }

    public static boolean isNull(String str) {

        // Only null counts, so an empty string passes isDate's check and then fails the parse.
        return str == null;

    }

    public static String getChangeDateToMilliscond(Date date){

        // Returns a yyyy-MM-dd HH:mm:ss string in the default zone and locale, not a number.
        SimpleDateFormat sd = new SimpleDateFormat(DATE_TEMPLATE_DEFAULT);

        return sd.format(date);
    }

    public static Date getChangeStringToDate(String dateStr){
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TEMPLATE_DATE);
        Date date = null;
        try {
            // On failure date stays null, so callers get null instead of an exception. On success
            // the time is midnight local time.
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getStrTime(String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TEMPLATE_DATE);
        // The timestamp is in milliseconds, unlike getStrTime_type, which takes seconds.
        // Non-numeric text throws NumberFormatException.
        long l = Long.valueOf(timeStamp);
        return sdf.format(new Date(l));
    }

    /**
     * Returns milliseconds and passes ParseException up to the caller, whereas getTimestamp
     * returns seconds and turns a failure into 0.
     */
    public static long dateToStamp(String s) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(s);
        return date.getTime();
    }


}
