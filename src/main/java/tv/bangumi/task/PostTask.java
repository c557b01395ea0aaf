/*
 * Sends the stored name-value pairs as an HTTP POST to the URL given at construction and reports
 * the outcome as a TaskResult. Success carries the response body; failure carries a user-readable
 * message. The base class notifies the listener first, then onPostExecute maps the state onto the
 * FeedBack when one is set.
 */
package tv.bangumi.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.List;

import org.apache.http.NameValuePair;

import tv.bangumi.R;
import tv.bangumi.ui.activities.AppException;
import tv.bangumi.ui.module.FeedBack;
import tv.bangumi.util.HttpClients;
import tv.bangumi.util.NetUtils;

public class PostTask extends BaseTask {
	private final static String TAG="task/PostTask";
	private String mMakeUrl;
	/**
	 * The constructor keeps the caller's list object itself, and it is read only when the task
	 * runs, so changes made to it before then are sent.
	 */
	private List<NameValuePair> mNameValuePairs;
	
	
	public PostTask(Context context,int key ,String makeUrl,List<NameValuePair> nameValuePairs) {
		super(context,key);
		this.mMakeUrl=makeUrl;
		this.mNameValuePairs=nameValuePairs;
	}
	
	public String getWebsName(){
		return mMakeUrl;
	}
	
	@Override
	protected void onPostExecute(TaskResult result) {
		super.onPostExecute(result);
		TaskResult.STATE taskState=result.getState();
		FeedBack mFeedBack=getFeedBack();
		if(mFeedBack!=null){
			// The CANCLE branch fires only for a result with that state; doInBackground here sets
			// only SUCESS or FAIL.
			if(taskState==TaskResult.STATE.SUCESS){
				mFeedBack.finish( "task sucess");
			}else if(taskState==TaskResult.STATE.CANCLE){
				mFeedBack.cancle("task cancle");
			}else if(taskState==TaskResult.STATE.FAIL){
				mFeedBack.failed(result.getData().toString());
				Log.e(TAG, "webstask :"+mMakeUrl+" is fail");
			}
		}
	}
	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		TaskResult mResult=new TaskResult();
		// With no connection the request is skipped, and the data holds the same error text used
		// for a null reply.
		if(NetUtils.isConnected(this.getContext())){
			String data;
			try {
				// A non-Activity context makes this cast throw inside the try, so the task ends as
				// FAIL with a network error message.
				HttpClients httpclents=new HttpClients((Activity)this.getContext());
				data = httpclents.doPost(mMakeUrl,mNameValuePairs);
				// A null response body counts as FAIL, with the network error as its message.
				if(data!=null){
					mResult.setData(data);
					mResult.setState(TaskResult.STATE.SUCESS);
				}else{
					mResult.setState(TaskResult.STATE.FAIL);
					mResult.setData(this.getContext().getString(R.string.socket_exception_error));
				}
			} catch (Exception e) {
				Log.e("GetTask >doInBackground ", e.toString());
				mResult.setState(TaskResult.STATE.FAIL);
				// An exception other than AppException counts as a network error for its message.
				mResult.setData(AppException.network(e).getErrorMessage(this.getContext()));
			}
		}else {
			mResult.setState(TaskResult.STATE.FAIL);
			mResult.setData(this.getContext().getString(R.string.socket_exception_error));
			Log.e(TAG, "cant not connect server ,webstask :"+mMakeUrl+" is fail");
		}
		return mResult;
	}
	@Override
	public String toString() {
		return "GetTask [mMakeUrl=" + mMakeUrl + "]";
	}
	
	
}
