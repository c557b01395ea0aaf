/*
 * Shows a subject's episode grid once its task finishes and opens an episode dialog on tap.
 * onPostExecute lets LoginApi inspect the result and records the fragment's subject id and a fresh
 * PrgMgtUtil. On success it binds the PrgDatas local list to the activity's grid and makes the
 * grid visible; other states show a network error toast. onItemClick hands the tapped entry, the
 * fragment and the stored subject id to PrgMgtUtil.showPrgDialog, so it depends on state set by
 * onPostExecute.
 */
package tv.bangumi.task.listener;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import tv.bangumi.R;
import tv.bangumi.api.LoginApi;
import tv.bangumi.db.model.Prg;
import tv.bangumi.task.BaseTask;
import tv.bangumi.task.TaskAdapter;
import tv.bangumi.task.TaskResult;
import tv.bangumi.ui.activities.fragments.subject.PrgAdapter;
import tv.bangumi.ui.activities.fragments.subject.PrgDatas;
import tv.bangumi.ui.activities.fragments.subject.PrgMgtUtil;
import tv.bangumi.ui.activities.fragments.subject.SubjectFragment;
import tv.bangumi.util.HintUtils;

public class PrgTaskListener extends TaskAdapter implements AdapterView.OnItemClickListener {
	private static final String TAG = PrgTaskListener.class.getSimpleName();
	
	private static PrgTaskListener instance = null;
	private Context mContext;
	private GridView mGridView;
	public PrgDatas mPrgDatas;
	private Prg mPrg = null;
	PrgMgtUtil mPrgMgt;
	private SubjectFragment mFragment;
    private int mSid;
	
	private PrgTaskListener(Context context, PrgDatas prgDatas, SubjectFragment fragment) {
		this.mContext = context;
		this.mFragment = fragment;
		this.mPrgDatas = prgDatas;
	}

	public static PrgTaskListener getInstanc(Context context, PrgDatas prgDatas,SubjectFragment fragment){
		instance = new PrgTaskListener(context,prgDatas,fragment);
		return instance;
	}
	
	@Override
	public void onPostExecute(Context context, BaseTask task, TaskResult result) {
		super.onPostExecute(context, task, result);
		LoginApi.checkCodeAndShowDialog(context, result.getData()); // Unauthorized

		// Read on every completion, before the state check, so the dialog uses the sid from the
		// latest completion.
		mSid = mFragment.getSid();
		mPrgMgt = new PrgMgtUtil();
		
		try {
			if ( result.getState().equals(TaskResult.STATE.SUCESS)){
				// The context must be a FragmentActivity whose layout holds the grid view.
				mGridView = (GridView) ((FragmentActivity) mContext).findViewById(R.id.grid);
				mGridView.setOnItemClickListener(this);
				PrgAdapter mAdapter = new PrgAdapter(context, mPrgDatas.getLocalPrgList());
				mAdapter.notifyDataSetChanged();
		        mGridView.setAdapter(mAdapter);
		        mGridView.setVisibility(View.VISIBLE);
			} else {
				HintUtils.ToastShortStatic(context, R.string.socket_exception_error);
			}
		} catch (Exception e) {
            Log.e(TAG + " >onPostExecute ",e.toString());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The entry comes from the grid's adapter at the tapped position.
		mPrg = (Prg) mGridView.getAdapter().getItem(position);
		mPrgMgt.showPrgDialog(mContext, mFragment, mPrg, true, mSid);
	}
	
}
