/*
 * Local-side helpers over the t_calendar table. They clear the table, check whether cached rows
 * exist, compute today's weekday index, and read rows back either as a week-grouped adapter or
 * filtered by weekday id. Each method opens its own CalendarDaoImpl, so no state is shared between
 * calls.
 */
package tv.bangumi.api;

import android.content.Context;
import android.text.format.Time;

import java.util.List;

import tv.bangumi.db.dao.impl.CalendarDaoImpl;
import tv.bangumi.db.model.Calendar;
import tv.bangumi.ui.activities.fragments.calendar.CalendarAllWeekAdapter;

/**
 * 本地取数据转换到adapter的方法请集中放到这里
 */
public class CalendarDataHelper {

    private static final String TAG = CalendarDataHelper.class.getSimpleName();

    /**
     * 从设备上取Weekday
     */
    public static int getWeekDay() {
        // Time.weekDay runs from 0 for Sunday to 6 for Saturday. Subtracting 1 makes Monday 0, and
        // Sunday's -1 is wrapped to 6. For example, Wednesday 3 gives 2 and Sunday 0 gives 6, so
        // the result is always in 0..6.
        Time t = new Time();
        t.setToNow();
        int weekDay = t.weekDay - 1;
        if (weekDay == -1) {
            weekDay = 6;
        }
        return weekDay;
    }

    /**
     * 判断是否有缓存
     */
    public static Boolean hasCache(Context context) {
        // Row id 1 is the first row inserted after clearCalendarDb resets the sequence. A hit
        // therefore means at least one row has been stored since the last clear.
        CalendarDaoImpl calendarDao = new CalendarDaoImpl(context);
        Calendar calendar = calendarDao.get(1);
        if (calendar != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 清空数据
     */
    public static void clearCalendarDb(Context context) {
        CalendarDaoImpl calendarDao = new CalendarDaoImpl(context);
        calendarDao.execSql("delete from t_calendar", null);
        // 因为sqlite的自增部分，在手动删除以后没有重置，这里清空数据后要同时重置自增ID。
        String sql = "update sqlite_sequence set seq=0 where name='t_calendar'";
        calendarDao.execSql(sql, null);
    }

    /**
     * 按星期分组生成整周的adapter
     *
     * @return CalendarAllWeekAdapter
     */
    public static CalendarAllWeekAdapter getCalendarAllWeekAdapter(Context context) {
        // A separator is added each time a row's weekday id differs from the previous row's.
        // Starting at -1 makes the first row always get one. For example, weekday ids 1, 1, 2
        // yield separator, item, item, separator, item. The grouping follows the order that find()
        // returns, so non-adjacent rows with the same weekday would get a second separator.
        CalendarAllWeekAdapter mAdapter = new CalendarAllWeekAdapter(context);
        int mOtherWeekday = -1;
        CalendarDaoImpl calendarDao = new CalendarDaoImpl(context);
        List<Calendar> list = calendarDao.find();
        for (Calendar calendar : list) {
            int mWeekDay = calendar.getWeekdayid();
            if (mWeekDay == mOtherWeekday) {
                mAdapter.addItem(calendar);
            } else {
                mOtherWeekday = mWeekDay;
                mAdapter.addSeparatorItem(calendar);
                mAdapter.addItem(calendar);
            }
        }
        return mAdapter;
    }

    /**
     * 得到某个星期的数据
     */
    public static List<Calendar> getWeekDayData(Context context, int mWeekdayId, List<Calendar> mListCalendar) {
        CalendarDaoImpl calendarDao = new CalendarDaoImpl(context);
        // The weekday id is bound as a single string argument, so in (?) with one value acts as an
        // equality match on weekday_id.
        List<Calendar> list = calendarDao.rawQuery("select * from t_calendar where weekday_id in (?) ", new String[]{String.valueOf(mWeekdayId)});

        for (Calendar calendar : list) {
        }
        return list;
    }

    /**
     * 从数据库中取得数据 Monday
     */
    public static void getCalendarMonday(Context context) {

        CalendarDaoImpl calendarDao = new CalendarDaoImpl(context);
        Calendar calendar = calendarDao.get(1);
    }

    /**
     * 从数据库中取得数据 Tuesday
     */
    public static void getCalendarTuesday(Context context) {

        CalendarDaoImpl calendarDao = new CalendarDaoImpl(context);
        // The literal ids 2 to 7 used by these per-day methods are compared against the id stored
        // from the response's weekday object. They are not compared against getWeekDay's 0-based
        // index.
        List<Calendar> list = calendarDao.rawQuery("select * from t_calendar where weekday_id in (?) ", new String[]{String.valueOf("2")});
        for (Calendar calendar : list) {
        }
    }

    /**
     * Wednesday
     * 从数据库中取得数据
     */
    public static void getCalendarWednesday(Context context) {

        CalendarDaoImpl calendarDao = new CalendarDaoImpl(context);
        List<Calendar> list = calendarDao.find(new String[]{"*"}, " weekday_id = ? ", new String[]{"3"}, null, null, null, null);
        for (Calendar calendar : list) {
        }
    }

    /**
     * Thursday
     * 从数据库中取得数据
     */
    public static List<Calendar> getCalendarThursday(Context context) {

        CalendarDaoImpl calendarDao = new CalendarDaoImpl(context);
        // Unlike the Wednesday query, the Thursday to Sunday queries also pass air_weekday as an
        // extra find argument.
        List<Calendar> list = calendarDao.find(new String[]{"*"}, " weekday_id = ? ", new String[]{"4"}, null, null, "air_weekday", null);
        for (Calendar calendar : list) {
        }
        return list;
    }

    /**
     * Friday
     * 从数据库中取得数据
     */
    public static List<Calendar> getCalendarFriday(Context context) {

        CalendarDaoImpl calendarDao = new CalendarDaoImpl(context);
        List<Calendar> list = calendarDao.find(new String[]{"*"}, " weekday_id = ? ", new String[]{"5"}, null, null, "air_weekday", null);
        for (Calendar calendar : list) {
        }
        return list;
    }

    /**
     * Saturday
     * 从数据库中取得数据
     */
    public static List<Calendar> getCalendarSaturday(Context context) {

        CalendarDaoImpl calendarDao = new CalendarDaoImpl(context);
        List<Calendar> list = calendarDao.find(new String[]{"*"}, " weekday_id = ? ", new String[]{"6"}, null, null, "air_weekday", null);
        for (Calendar calendar : list) {
        }

        return list;
    }

    /**
     * Sunday
     * 从数据库中取得数据
     */
    public static List<Calendar> getCalendarSunday(Context context) {

        CalendarDaoImpl calendarDao = new CalendarDaoImpl(context);
        List<Calendar> list = calendarDao.find(new String[]{"*"}, " weekday_id = ? ", new String[]{"7"}, null, null, "air_weekday", null);
        for (Calendar calendar : list) {
        }
        return list;
    }
}
