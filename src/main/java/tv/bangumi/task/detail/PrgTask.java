/*
 * Loads viewing progress for one subject and keeps it in the PrgDatas passed in. The constructor
 * snapshots that object's list, and doInBackground either reuses it or downloads mMakeUrl and
 * merges the response with the subject's episode list through PrgApi. The merged list is written
 * back to PrgDatas before being set as the result. onPostExecute then maps the result state onto
 * the FeedBack.
 */
package tv.bangumi.task.detail;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import tv.bangumi.R;
import tv.bangumi.api.PrgApi;
import tv.bangumi.api.SubjectDataHelper;
import tv.bangumi.db.model.Eps;
import tv.bangumi.db.model.Prg;
import tv.bangumi.db.model.Subject;
import tv.bangumi.task.BaseTask;
import tv.bangumi.task.TaskParams;
import tv.bangumi.task.TaskResult;
import tv.bangumi.task.TaskResult.STATE;
import tv.bangumi.ui.activities.AppException;
import tv.bangumi.ui.activities.fragments.subject.PrgDatas;
import tv.bangumi.ui.module.FeedBack;
import tv.bangumi.util.HttpClients;
import tv.bangumi.util.NetUtils;

/**
 * 获取进度的任务
 * 重新获取: true
 * 非重新获取 : false
 */
public class PrgTask extends BaseTask{

    private final static String TAG = PrgTask.class.getSimpleName();
    private String mMakeUrl = "";
    private ArrayList<Prg> localPrgList;
    /**
     * When true the snapshot is ignored and progress is fetched again.
     */
    private boolean redo = false;
    private Subject mSubject;
    private PrgDatas mPrgDatas;
    /**
     * mPrgDatas must be non-null because its list is read right away. A null there throws from the
     * constructor, before the task starts.
     */
    public PrgTask(Context context, PrgDatas mPrgDatas,int id, String makeUrl,Subject mSubject,boolean redo) {
        super(context,id);
        this.mMakeUrl = makeUrl;
        this.mSubject = mSubject;
        this.mPrgDatas=mPrgDatas;
        this.redo = redo;
        localPrgList = mPrgDatas.getLocalPrgList();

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

        // A cached list with redo false succeeds at once with the marker "pass", without touching
        // the network or mSubject.
        if(localPrgList!=null&&!redo){
        	mResult.setData("pass");
            mResult.setState(STATE.SUCESS);
        }else if(NetUtils.isConnected(getContext())){
            try {
                HttpClients httpclents = new HttpClients(this.getContext());
                String data = httpclents.doGet(mMakeUrl);

                // The body goes straight to PrgApi with the episodes of mSubject. Any exception
                // from the request or either helper ends in the catch as FAIL with the network
                // error text.
                ArrayList<Eps> mListEps = SubjectDataHelper.getSubjectEpsData(mSubject);
                localPrgList = PrgApi.getPrgDatas(mListEps, data);
                mPrgDatas.setLocalPrgList(localPrgList);
                //result
                mResult.setData(localPrgList);
                mResult.setState(STATE.SUCESS);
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
		// Prints localPrgList, which holds the snapshot, the last fetched list, or null.
		return "PrgTask [mMakeUrl=" + mMakeUrl + ", localPrgList="
				+ localPrgList + "]";
	}
}
