/*
 * Loads the user's collection list and shares it through the static CollectionFragment.mDatas. The
 * constructor snapshots the stored list, and doInBackground either reuses it or fetches mMakeUrl,
 * parses it with CollectionApi and writes it back. In both success paths the sid list derived from
 * the collection is pushed into appContext, so readers of that list see the collection this task
 * settled on. onPostExecute then maps the TaskResult state onto the FeedBack.
 */
package tv.bangumi.task.detail;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import tv.bangumi.R;
import tv.bangumi.api.CollectionApi;
import tv.bangumi.db.model.Collection;
import tv.bangumi.task.BaseTask;
import tv.bangumi.task.TaskParams;
import tv.bangumi.task.TaskResult;
import tv.bangumi.task.TaskResult.STATE;
import tv.bangumi.ui.activities.AppException;
import tv.bangumi.ui.activities.fragments.collection.CollectionFragment;
import tv.bangumi.ui.module.FeedBack;
import tv.bangumi.util.HttpClients;
import tv.bangumi.util.NetUtils;

/**
 * 获取收藏的任务
 * 刷新: true
 * 非刷新 : false
 */
public class CollectionTask extends BaseTask{

    private final static String TAG = CollectionTask.class.getSimpleName();
    private String mMakeUrl = "";
    private boolean refresh = false;
    /**
     * Taken from mDatas when the task is built, not when it runs. A list stored by another task in
     * between does not replace this reference.
     */
    private ArrayList<Collection> localCollectionList;
    public CollectionTask(Context context, int id, String makeUrl,boolean refresh) {
        super(context,id);
        this.mMakeUrl = makeUrl;
        this.refresh = refresh;
        localCollectionList = CollectionFragment.mDatas.getLocalCollectionList();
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
                // Every FAIL path sets a String as data, so this message is the network or socket
                // error text.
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

        // A null snapshot means nothing is cached yet, so the task goes to the network even when
        // refresh is false. With a cached list only the sid list is rebuilt, and the data is just
        // the marker "pass".
        if(!refresh&&localCollectionList!=null){
        	appContext.setCollSidList(CollectionApi.getCollSidListfromCollectionList(localCollectionList));
        	mResult.setData("pass");
            mResult.setState(STATE.SUCESS);
        }else if(NetUtils.isConnected(getContext())){
            try {
                HttpClients httpclents = new HttpClients(getContext());
                String data = httpclents.doGet(mMakeUrl);

                if(data!=null){
                	//获取收藏数据
                	localCollectionList = CollectionApi.formatJSONDataFromCollectionApi(getContext(), data);
                    // Stored before the result and the sid list are set. If a later step throws,
                    // mDatas still holds the parsed list while the catch marks the task FAIL.
                    CollectionFragment.mDatas.setLocalCollectionList(localCollectionList);
                    //result
                    mResult.setData(localCollectionList);
                    mResult.setState(STATE.SUCESS);
                    appContext.setCollSidList(CollectionApi.getCollSidListfromCollectionList(localCollectionList));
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
        return "CollectionTask [mMakeUrl=" + mMakeUrl + "]";
    }
}
