/*
 * Older per-weekday reads over t_calendar. Each method builds a CalendarDaoImpl and runs one query
 * or lookup, then returns nothing. Its only effect is the database read.
 */
package tv.bangumi.api;

import android.content.Context;

import java.util.List;

import tv.bangumi.db.dao.impl.CalendarDaoImpl;
import tv.bangumi.db.model.Calendar;

/**
 * 本地取数据转换到adapter的方法请集中放到这里
 */
public class CalendarDataHelper_bak {


    /**
     * 从数据库中取得数据
     */
    public static void getCalendarAllData(Context context) {

        CalendarDaoImpl calendarDao = new CalendarDaoImpl(context);
        // find() with no arguments is the same whole-table read that
        // CalendarDataHelper.getCalendarAllWeekAdapter groups by weekday.
        List<Calendar> list = calendarDao.find();
        for (Calendar calendar : list) {
        }
    }

    /**
     * 从数据库中取得数据
     */
    public static void getCalendarMonday(Context context) {

        CalendarDaoImpl calendarDao = new CalendarDaoImpl(context);
        Calendar calendar = calendarDao.get(1);
    }

    /**
     * 从数据库中取得数据
     */
    public static void getCalendarTuesday(Context context) {

        CalendarDaoImpl calendarDao = new CalendarDaoImpl(context);
        List<Calendar> list = calendarDao.rawQuery("select * from t_calendar where weekday_id in (?) ", new String[]{String.valueOf("2")});
        for (Calendar calendar : list) {
        }
    }

    /**
     * 从数据库中取得数据
     */
    public static void getCalendarWednesday(Context context) {

        CalendarDaoImpl calendarDao = new CalendarDaoImpl(context);
        List<Calendar> list = calendarDao.find(new String[]{"*"}, " weekday_id = ? ", new String[]{"3"}, null, null, null, null);
        for (Calendar calendar : list) {
        }
    }
}
