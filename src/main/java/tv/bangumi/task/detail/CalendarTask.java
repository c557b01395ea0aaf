/*
 * Loads the airing schedule as a background task. Unless a refresh is asked for, an existing cache
 * from CalendarDataHelper short-circuits with a "pass" success. Otherwise, when a network is
 * reported, it fetches mMakeUrl and hands the body to CalendarApi for formatting. doInBackground
 * only fills a TaskResult with a state and data, and onPostExecute turns that state into a call on
 * the attached FeedBack.
 */
package tv.bangumi.task.detail;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import tv.bangumi.R;
import tv.bangumi.api.CalendarApi;
import tv.bangumi.api.CalendarDataHelper;
import tv.bangumi.task.BaseTask;
import tv.bangumi.task.TaskParams;
import tv.bangumi.task.TaskResult;
import tv.bangumi.task.TaskResult.STATE;
import tv.bangumi.ui.activities.AppException;
import tv.bangumi.ui.module.FeedBack;
import tv.bangumi.util.HttpClients;
import tv.bangumi.util.NetUtils;

/**
 * 获取放送表的任务
 * 刷新: true
 * 非刷新 : false
 */
public class CalendarTask extends BaseTask{

    private final static String TAG = CalendarTask.class.getSimpleName();
    private String mMakeUrl = "";
    /**
     * When true the cache check is skipped, so a cached schedule never short-circuits the request.
     */
    private boolean refresh = false;
    public CalendarTask(Context context, int id, String makeUrl,boolean refresh) {
        super(context,id);
        this.mMakeUrl = makeUrl;
        this.refresh = refresh;
    }

    public String getWebsName() {
        return mMakeUrl;
    }

    /**
     * 显示结果
     */
    @Override
    protected void onPostExecute(TaskResult result) {
        super.onPostExecute(result);

        /**
         * state
         */
        STATE taskState = result.getState();

        FeedBack mFeedBack = this.getFeedBack();
        /**
         * 反馈
         */
        if(mFeedBack!=null){
            // Every FAIL branch of doInBackground stores a String as data, so the toString below
            // yields a readable message. A null FeedBack, or a state other than these three,
            // reports nothing.
            if(taskState==STATE.SUCESS){
                mFeedBack.finish("task sucess");
            }else if(taskState==STATE.CANCLE){
                mFeedBack.cancle("task cancle");
            }else if(taskState==STATE.FAIL){
                mFeedBack.failed(result.getData().toString());
                Log.e(TAG, "webstask :"+mMakeUrl+" is fail");
            }
        }
    }

    /**
     * 数据处理部分
     */
    @Override
    protected TaskResult doInBackground(TaskParams... params) {
        TaskResult mResult= new TaskResult();

        // The cache check comes before the network check, so with refresh false and a cache
        // present the task succeeds offline. For example, refresh true while offline falls to the
        // last branch and fails with the socket error string.
        if(!refresh&&CalendarDataHelper.hasCache(this.getContext())){
        	mResult.setData("pass");
            mResult.setState(STATE.SUCESS);
        }else if(NetUtils.isConnected(getContext())){
            try {
                // The cast needs an Activity context. Any other context throws here, and the catch
                // below turns that into FAIL.
                HttpClients httpclents = new HttpClients((Activity) getContext());
                String data = httpclents.doGet(mMakeUrl);

                // A null body ends as FAIL with the network error as its message, as does the
                // catch branch for an exception other than AppException.
                if(data!=null){
                    mResult.setData(CalendarApi.formatJSONDataFromCalendarApi(getContext(), data));
                    mResult.setState(STATE.SUCESS);
                }else{
                    mResult.setState(STATE.FAIL);
                    mResult.setData(getContext().getString(R.string.socket_exception_error));
                }
            } catch (Exception e) {
            	mResult.setState(STATE.FAIL);
                Log.e("CalendarTask >doInBackground ", e.toString());
                mResult.setData(AppException.network(e).getErrorMessage(getContext()));
            }

        }else{
            mResult.setState(STATE.FAIL);
            mResult.setData(getContext().getString(R.string.socket_exception_error));
            Log.e(TAG, "cant not connect server ,webstask :"+mMakeUrl+" is fail");
        }
        return mResult;
    }

    @Override
    public String toString() {
        return "CalendarTask [mMakeUrl=" + mMakeUrl + "]";
    }
}
