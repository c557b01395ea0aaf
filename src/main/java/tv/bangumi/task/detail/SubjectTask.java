/*
 * Loads details for one subject, identified by mSid. Unless refresh is set, a cache found by
 * SubjectDataHelper for that sid ends the task at once with a "pass" success. Otherwise, when a
 * network is reported, the body from mMakeUrl is formatted by SubjectApi. onPostExecute turns the
 * resulting state into a FeedBack call and passes on the error text on failure.
 */
package tv.bangumi.task.detail;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import tv.bangumi.R;
import tv.bangumi.api.SubjectApi;
import tv.bangumi.api.SubjectDataHelper;
import tv.bangumi.task.BaseTask;
import tv.bangumi.task.TaskParams;
import tv.bangumi.task.TaskResult;
import tv.bangumi.task.TaskResult.STATE;
import tv.bangumi.ui.activities.AppException;
import tv.bangumi.ui.module.FeedBack;
import tv.bangumi.util.HttpClients;
import tv.bangumi.util.NetUtils;

/**
 * 获取条目信息的任务
 * 刷新: true
 * 非刷新 : false
 */
public class SubjectTask extends BaseTask{

    private final static String TAG = SubjectTask.class.getSimpleName();
    private String mMakeUrl = "";
    private int mSid;
    private boolean refresh = false;
    /**
     * sid is used only for the cache check and toString; the download uses makeUrl as given.
     */
    public SubjectTask(Context context, int id,String makeUrl,int sid,boolean refresh) {
        super(context,id);
        this.mMakeUrl = makeUrl;
        this.mSid = sid;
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
            if(taskState==STATE.SUCESS){
                mFeedBack.finish("task sucess");
            }else if(taskState==STATE.CANCLE){
                mFeedBack.cancle("task cancle");
            }else if(taskState==STATE.FAIL){
                // Each FAIL branch stores a String, so the message given to the FeedBack is the
                // socket or network error text.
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

        // The cache is kept per sid. A cached subject with refresh false succeeds even offline,
        // while refresh true always needs a connection.
        if(!refresh&&SubjectDataHelper.hasCache(this.getContext(),mSid)){
        	mResult.setData("pass");
            mResult.setState(STATE.SUCESS);
        }else if(NetUtils.isConnected(getContext())){
            try {
                // Needs an Activity context. Any other kind makes the cast throw, which the catch
                // reports as FAIL.
                HttpClients httpclents = new HttpClients((Activity) getContext());
                String data = httpclents.doGet(mMakeUrl);

                // A null body ends as FAIL with the network error as its message, as does the
                // catch branch for an exception other than AppException.
                if(data!=null){
                    // refresh is passed on to SubjectApi too, so the formatter also sees whether
                    // this was a forced reload.
                    mResult.setData(SubjectApi.formatJSONDataFromSubjectApi(getContext(), data,refresh));
                    mResult.setState(STATE.SUCESS);
                }else{
                    mResult.setState(STATE.FAIL);
                    mResult.setData(getContext().getString(R.string.socket_exception_error));
                }
            } catch (Exception e) {
            	mResult.setState(STATE.FAIL);
                Log.e(TAG+" >doInBackground ", e.toString());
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
		return "SubjectTask [mMakeUrl=" + mMakeUrl + ", mSid=" + mSid + "]";
	}
}
