/*
 * Performs an HTTP GET on the URL given at construction and turns the outcome into a TaskResult.
 * Success carries the response body; failure carries a user-readable error message. After the base
 * class notifies the listener, onPostExecute maps the state onto the FeedBack, if one is set.
 */
package tv.bangumi.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import tv.bangumi.R;
import tv.bangumi.ui.activities.AppException;
import tv.bangumi.ui.module.FeedBack;
import tv.bangumi.util.HttpClients;
import tv.bangumi.util.NetUtils;

public class GetTask extends BaseTask {
	private static final String TAG="task/GetTask";
	private String mMakeUrl;
	
	
	public GetTask(Context context,int key ,String makeUrl) {
		super(context,key);
		this.mMakeUrl=makeUrl;
	}
	
	public String getWebsName(){
		return mMakeUrl;
	}
	
	@Override
	protected void onPostExecute(TaskResult result) {
	
		// Calling super first means the listener sees the result before the FeedBack is finished,
		// cancelled or failed.
		super.onPostExecute(result);
		TaskResult.STATE taskState=result.getState();
		FeedBack mFeedBack=getFeedBack();
		if(mFeedBack!=null){
			if(taskState==TaskResult.STATE.SUCESS){
				mFeedBack.finish( "task sucess");
			}else if(taskState==TaskResult.STATE.CANCLE){
				mFeedBack.cancle("task cancle");
			}else if(taskState==TaskResult.STATE.FAIL){
				// Every FAIL path in doInBackground stores a message string as the data, so
				// toString yields that message.
				mFeedBack.failed(result.getData().toString());
				Log.e(TAG, "webstask :"+mMakeUrl+" is fail");
			}
		}
	}

	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		TaskResult mResult=new TaskResult();
		// Without a connection no request is made, and the same error text as a null response is
		// returned.
		if(NetUtils.isConnected(this.getContext())){
			String data;
			try {
				// The context must be an Activity. Any other context makes this cast throw inside
				// the try, which ends as FAIL.
				HttpClients httpclents=new HttpClients((Activity)this.getContext());
				data = httpclents.doGet(mMakeUrl);
				// A null response body counts as FAIL, with the network error as its message.
				if(data!=null){
					mResult.setData(data);
					mResult.setState(TaskResult.STATE.SUCESS);
				}else{
					mResult.setState(TaskResult.STATE.FAIL);
					mResult.setData(this.getContext().getString(R.string.socket_exception_error));
				}
			} catch (Exception e) {
				mResult.setState(TaskResult.STATE.FAIL);
				Log.e("GetTask >doInBackground ", e.toString());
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
