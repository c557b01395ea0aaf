/*
 * Base for AsyncTask jobs identified by an integer key. Each lifecycle callback forwards to an
 * optional TaskListener, and the pre-execute and progress callbacks also drive an optional
 * FeedBack. Subclasses supply doInBackground and layer their own result handling over
 * onPostExecute. setListener and setFeedBack must be called before execute, or onPreExecute finds
 * them null and only logs.
 */
package tv.bangumi.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import tv.bangumi.ui.activities.AppContext;
import tv.bangumi.ui.module.FeedBack;

public abstract class BaseTask extends AsyncTask<TaskParams ,Object, TaskResult>{
	private static final String TAG= BaseTask.class.getSimpleName();
	private TaskListener mListener;
	private FeedBack mFeedBack;
	private Context mContext;
	private int taskKey;
	protected AppContext appContext;
	public BaseTask(Context context,int key){
		this.mContext=context;
		this.taskKey=key;
		// The application is taken from the screen manager's current activity, so that activity's
		// application must be an AppContext for this cast.
		appContext=(AppContext) AppContext.screenManager.getCurActivity().getApplication();
	}
	

	@Override
	protected void onCancelled() {
		if(mListener!=null){
			// Cancellation reaches only the listener; the FeedBack is not told here.
			mListener.onCancelled(this);
		}else {
			Log.e(TAG, "taskkey : "+taskKey+"have no listener");
		}
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		if(mListener!=null){
			mListener.onPostExecute(mContext,this,result);
		}else {
			Log.e(TAG, "task : "+taskKey+"have no listener");
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		if(mListener!=null){
			mListener.onPreExecute(this);
		}else {
			Log.e(TAG, "task : "+taskKey+"have no listener");
		}
		if(mFeedBack!=null){
			mFeedBack.start("");
		}
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		if(mListener!=null){
			// Only the first progress value is passed on, so publishProgress must be given at
			// least one value.
			mListener.onProgressUpdate(this, values[0]);
		}else {
			Log.e(TAG, "task : "+taskKey+"have no listener");
		}
		if(mFeedBack!=null){
			mFeedBack.update(values[0]);
		}
		super.onProgressUpdate(values);
	}
	
	

	@Override
	protected abstract TaskResult doInBackground(TaskParams... task);
	
	
	public void setListener(TaskListener listener){
		this.mListener=listener;
	}
	
	public void setFeedBack(FeedBack feedBack){
		this.mFeedBack =feedBack;
	}

	public Context getContext() {
		return mContext;
	}
	
	
	public int getTaskKey(){
		return taskKey;
	}


	public TaskListener getListener() {
		return mListener;
	}


	public FeedBack getFeedBack() {
		return mFeedBack;
	}


	@Override
	public String toString() {
		return "BaseTask [taskKey=" + taskKey + ", mListener=" + mListener
				+ ", mFeedBack=" + mFeedBack + ", mContext=" + mContext + "]";
	}
}
