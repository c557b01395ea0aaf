/*
 * Fetches the weekly airing calendar and turns the response into Calendar records. taskGetCalendar
 * starts a CalendarTask for the calendar path, with a loading feedback and the shared
 * CalendarTaskListener. formatJSONDataFromCalendarApi parses a JSON array of weekday groups, each
 * holding an items array. It wipes the t_calendar table through CalendarDataHelper.clearCalendarDb
 * first, then both inserts each item and collects it into the returned list, so the table ends up
 * holding exactly the latest parse.
 */
package tv.bangumi.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.bangumi.db.dao.impl.CalendarDaoImpl;
import tv.bangumi.db.model.Calendar;
import tv.bangumi.task.TaskParams;
import tv.bangumi.task.detail.CalendarTask;
import tv.bangumi.task.detail.CommonTask;
import tv.bangumi.task.listener.CalendarTaskListener;
import tv.bangumi.ui.module.FeedBack;
import tv.bangumi.ui.module.FeedbackFactory;

public class CalendarApi {

    private static final String TAG = CalendarApi.class.getSimpleName();

    /**
     * Starts an asynchronous CalendarTask for the calendar path (GET_CALENDAR); refresh is
     * passed through, and the shared listener receives the result.
     */
    public static void taskGetCalendar(Context context, boolean refresh) {
        TaskParams params = new TaskParams();
        FeedBack mFeedBack = FeedbackFactory.createFeedback(context, FeedbackFactory.TYPE.LOADING);
        String makeUrl = Urls.CALENDAR;
        CalendarTask mTask = new CalendarTask(context, CommonTask.TASK.GET_CALENDAR, makeUrl, refresh);
        mTask.setFeedBack(mFeedBack);
        mTask.setListener(CalendarTaskListener.getInstanc(context));
        mTask.execute(params);
    }

    public static Object formatJSONDataFromCalendarApi(Context context, Object content) {
        ArrayList<Calendar> mListCalendar = new ArrayList<>();
        // String.valueOf never returns null: a null content becomes the text "null", which then
        // fails JSON parsing. So the check below always passes and the table is always cleared
        // before parsing. Malformed input therefore leaves t_calendar empty and returns an empty
        // list.
        String mStr = String.valueOf(content);
        if (mStr != null) {
            CalendarDataHelper.clearCalendarDb(context);
            CalendarDaoImpl calendarDao = new CalendarDaoImpl(context);
            try {
                // Only this constructor throws JSONException here, because the opt calls do not. A
                // group without a weekday object or an items array, or an item that is not an
                // object, raises a NullPointerException that is not caught and leaves any rows
                // inserted so far in the table.
                JSONArray jarr = new JSONArray(mStr);
                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject jsCalendar = jarr.optJSONObject(i);
                    JSONObject jsWeekDay = jsCalendar.optJSONObject("weekday");
                    JSONArray jsarrItems = jsCalendar.optJSONArray("items");
                    for (int j = 0; j < jsarrItems.length(); j++) {
                        Calendar mCalendar = new Calendar();
                        JSONObject jsItem = jsarrItems.optJSONObject(j);
                        JSONObject jsImages = jsItem.optJSONObject("images");
                        JSONObject jsCollection = jsItem.optJSONObject("collection");
                        // The weekday id comes from the enclosing group's weekday object, not from
                        // the item's own air_weekday. CalendarDataHelper filters and groups rows
                        // by this id.
                        mCalendar.setWeekdayid(jsWeekDay.optInt("id"));
                        mCalendar.setsId(jsItem.optInt("id"));
                        mCalendar.setType(jsItem.optInt("type"));
                        mCalendar.setAirDate(jsItem.optString("air_date"));
                        mCalendar.setAirWeekday(jsItem.optInt("air_weekday"));
                        // optString returns an empty string for an absent key, so each name field
                        // is filled from its own key and stored as "" when that key is missing.
                        if (jsItem.optString("name") != null) {
                            mCalendar.setName(jsItem.optString("name"));
                        } else {
                            mCalendar.setNameCn(jsItem.optString("name_cn"));
                        }
                        if (jsItem.optString("name_cn") != null) {
                            mCalendar.setNameCn(jsItem.optString("name_cn"));
                        } else {
                            mCalendar.setName(jsItem.optString("name"));
                        }
                        // The five image sizes are copied only when an images object is present;
                        // otherwise they stay unset on the record.
                        if (jsImages != null) {
                            mCalendar.setLarge(jsImages.optString("large"));
                            mCalendar.setCommon(jsImages.optString("common"));
                            mCalendar.setMedium(jsImages.optString("medium"));
                            mCalendar.setSmall(jsImages.optString("small"));
                            mCalendar.setGrid(jsImages.optString("grid"));
                        }
                        if (jsCollection != null)
                            mCalendar.setDoing(jsCollection.optInt("doing"));
                        mListCalendar.add(mCalendar);
                        // Rows are inserted in the order of the response: weekday group first,
                        // then item. CalendarDataHelper.getCalendarAllWeekAdapter depends on that
                        // grouping when it reads the rows back.
                        calendarDao.insert(mCalendar);
                    }
                }
                return mListCalendar;
            } catch (JSONException e) {
                Log.e(TAG + " >formatJSONDataFromCalendarApi ", e.toString());
            }
        }
        return mListCalendar;
    }
}
