/*
 * Formats dates and timestamps and compares times with a fixed cutoff, reusing one
 * SimpleDateFormat per locale, pattern and thread because that class is not thread-safe. Every
 * method gets its formatter from getCachedFormatter, which keeps a ThreadLocal per locale and
 * pattern in a shared map.
 * Parse and format failures come back as false or an empty string instead of exceptions.
 */
package unnamed;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DateUtils {

    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Keyed by locale and pattern, so each locale gets its own formatter for a pattern; access is
     * guarded by the synchronized getCachedFormatter.
     */
    private static Map<String, ThreadLocal<SimpleDateFormat>> formatterCache = new HashMap<>();

    /**
     * 是否在截点之后
     *
     * @param timenow System.currentTimeMillis()
     * @return true 表示给定时间晚于截点
     */
    public static boolean isAfterCutoff(long timenow) {
        final String strDic = "2015-05-15 10:24:00.000";
        try {
            SimpleDateFormat format = getCachedFormatter(DATE_TIME_PATTERN, Locale.getDefault());
            // The cutoff string is parsed again on every call, using this thread's cached
            // formatter.
            Date dc = format.parse(strDic);

            if (dc != null) {
                // Strictly later: a timenow equal to the cutoff's millisecond value gives false.
                return timenow > dc.getTime();
            } else {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 从缓存池中获取相当内容的SimpleDateFormat
     */
    private static synchronized SimpleDateFormat getCachedFormatter(final String pattern, final Locale locale) {
        final String cacheKey = (locale == null ? Locale.getDefault() : locale) + "|" + pattern;
        ThreadLocal<SimpleDateFormat> formatterThreadLocal = formatterCache.get(cacheKey);
        if (formatterThreadLocal == null) {
            // initialValue runs once per thread, on that thread's first get, so each thread builds
            // its own formatter.
            formatterThreadLocal = new ThreadLocal<SimpleDateFormat>() {
                protected SimpleDateFormat createFormat() {
                    SimpleDateFormat format = null;
                    try {
                        // A null locale falls back to the default; an invalid pattern makes
                        // SimpleDateFormat throw, which is caught and leaves null.
                        format = locale == null ? new SimpleDateFormat(pattern, Locale.getDefault()) :
                                new SimpleDateFormat(pattern, locale);
                    } catch (Exception ex) {
                        // 格式非法时返回 null
                    }
                    return format;
                }


                @Override
                protected SimpleDateFormat initialValue() {
                    return createFormat();
                }
            };

            // This get builds the formatter for the calling thread, and the ThreadLocal is cached
            // only when that succeeded, so an invalid pattern is rebuilt, and yields null, on
            // every call.
            if (formatterThreadLocal.get() != null) {
                formatterCache.put(cacheKey, formatterThreadLocal);
            }
        }

        return formatterThreadLocal.get();
    }

    /**
     * 根据时间戳和格式 返回 格式化后的字符串
     *
     * @param timemills timemills
     * @param pattern   pattern
     * @return 格式化后的字符串
     */
    public static String formatTime(long timemills, String pattern) {
        // A null or empty pattern falls back to the full date-time pattern.
        if (TextUtils.isEmpty(pattern)) {
            pattern = DATE_TIME_PATTERN;
        }
        SimpleDateFormat format = getCachedFormatter(pattern, Locale.getDefault());
        if (format == null) {
            return "";
        }

        String retstr = "";
        try {
            // The long is boxed to a Long, which DateFormat.format(Object) treats as epoch
            // milliseconds.
            retstr = format.format(timemills);
        } catch (IllegalArgumentException e) {
            // 格式化失败时返回空串
        }
        return retstr;
    }

    /**
     * 是否在截点时间之后
     *
     * @param day Date
     * @return true 表示是在截点时间之后
     */
    public static boolean isDateAfterCutoff(Date day) {
        final String strDic = "2015-05-15 10:24:00.000";
        boolean isAfter;

        try {
            Date dc = getCachedFormatter(DATE_TIME_PATTERN, Locale.getDefault()).parse(strDic);
            // Only ParseException is caught; after is strict, so a day equal to the cutoff gives
            // false.
            isAfter = day.after(dc);
        } catch (ParseException e) {
            isAfter = false;
        }
        return isAfter;
    }

    /**
     * 根据给定格式和区域进行格式化
     *
     * @param date    日期
     * @param pattern 格式
     * @param locale  区域
     * @return 格式化后的日期字符串
     */
    public static String formatDate(Date date, String pattern, Locale locale) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = DATE_TIME_PATTERN;
        }
        // Formatters are cached per locale and pattern.
        SimpleDateFormat format = getCachedFormatter(pattern, locale);
        if (format == null) {
            return "";
        }

        String resultText = "";
        try {
            resultText = format.format(date);
        } catch (IllegalArgumentException e) {
            // 格式化失败时返回空串
        }

        return resultText;
    }

    /**
     * 使用指定的区域进行时间显示转换
     *
     * @param date   日期
     * @param locale 语言区域
     * @return 格式化后的日期字符串
     */
    public static String formatDateInLocale(Date date, Locale locale) {
        return formatDate(date, DATE_TIME_PATTERN, locale);
    }

    /**
     * 使用默认语言区域进行时间转换
     *
     * @param date 日期
     * @return 格式化后的日期字符串
     */
    public static String formatDateTime(Date date) {
        return formatDateWithPattern(date, DATE_TIME_PATTERN);
    }

    /**
     * 使用默认语言区域进行时间转换
     *
     * @param date    日期
     * @param pattern 格式
     * @return 格式化后的日期字符串
     */
    public static String formatDateWithPattern(Date date, String pattern) {
        return formatDate(date, pattern, Locale.getDefault());
    }
}
