/*
 * Collects static entry points that start network requests. Each one builds an empty TaskParams,
 * picks a FeedBack, builds the URL through Urls, wraps it in a GetTask or PostTask tagged with an
 * id from TASK, attaches a shared listener and calls execute. Nothing is returned, so outcomes
 * reach callers only through the FeedBack and the listener. The LOADING feedback from
 * FeedbackFactory is used for user info and login, and UpdateFeedback for the rest.
 */
package tv.bangumi.task.detail;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;

import tv.bangumi.api.Urls;
import tv.bangumi.task.GetTask;
import tv.bangumi.task.PostTask;
import tv.bangumi.task.TaskParams;
import tv.bangumi.task.listener.CalendarTaskListener;
import tv.bangumi.task.listener.UserTaskListener;
import tv.bangumi.ui.module.FeedBack;
import tv.bangumi.ui.module.FeedbackFactory;
import tv.bangumi.ui.module.UpdateFeedback;

public class CommonTask {

    /**
     * Task ids handed to GetTask and PostTask as the task id. The values run 101 to 116 with no
     * duplicates; keep them distinct when adding one.
     */
    public static final class TASK{
        public final static int CHECK_LOGIN = 101;
        public final static int GET_CALENDAR = 102;
        public final static int GET_SUBJECT_INFO = 103;
        public final static int GET_SUBJECT_LIST = 104;
        public final static int GET_COLLECTION = 105;
        public final static int GET_COLLECTION_AUTH = 106;
        public final static int UPDATE_COLLECTION_AUTH = 107;
        public final static int ADD_COLLECTION = 108;
        public final static int GET_PROGRESS_AUTH = 109;
        public final static int UPDATE_PROGRESS_AUTH = 110;
        public final static  int BATCH_UPDATE_PROGRESS_AUTH = 111;
        public final static int SEARCH = 112;
        public final static int GET_NOTIFY = 113;
        public final static int UPDATE = 114;
        public final static int GET_USER_INFO = 115;
        public final static int GET_SUBJECT_EP = 116;
    }

    /**
     * get user info
     * @param context
     */
    public static void  taskGetUserInfo(Context context, int uid){
        TaskParams params = new TaskParams();
        // Only this method and taskCheckLogin(Context, List) use the factory's LOADING feedback;
        // the other helpers build an UpdateFeedback directly.
        FeedBack mFeedBack = FeedbackFactory.createFeedback(context, FeedbackFactory.TYPE.LOADING);

        String makeUrl = Urls.USER_INFO(uid);
        GetTask mTask = new GetTask(context, TASK.GET_USER_INFO,makeUrl);
        mTask.setFeedBack(mFeedBack);
        mTask.setListener(UserTaskListener.getInstanc(context));
        mTask.execute(params);
    }

/**
     * check login
     * @param context
     * @param nameValuePairs
     */
    public static void  taskCheckLogin(Context context,List<NameValuePair> nameValuePairs){
        TaskParams params = new TaskParams();
        FeedBack mFeedBack = FeedbackFactory.createFeedback(context, FeedbackFactory.TYPE.LOADING);

        String makeUrl = Urls.LOGIN_AUTH;

        //PostTask AsyncTask
        PostTask mTask = new PostTask(context, TASK.CHECK_LOGIN,makeUrl,nameValuePairs);
        mTask.setFeedBack(mFeedBack);
        mTask.setListener(UserTaskListener.getInstanc(context));

        mTask.execute(params);
    }

    /**
     * check Notify
     * @param context
     */
    public static void  taskGetNotify(Context context,String auth){
        TaskParams params = new TaskParams();
        FeedBack mFeedBack = new UpdateFeedback(context);

        // The auth string goes straight into the notify URL. The request runs as a GetTask with
        // UserTaskListener, the same listener the login and user-info calls use.
        String makeUrl = Urls.NOTIFY(auth);

        //GetTask AsyncTask
        GetTask mTask = new GetTask(context, TASK.GET_NOTIFY,makeUrl);
        mTask.setFeedBack(mFeedBack);
        mTask.setListener(UserTaskListener.getInstanc(context));

        mTask.execute(params);
    }

    /**
     * 获取放送信息
     * @param context
     */
    public static void  taskGetCalendar(Context context,int mUid){
        TaskParams params = new TaskParams();
        FeedBack mFeedBack = new UpdateFeedback(context);

        // The request goes to Urls.COLLECTION for mUid with id GET_COLLECTION. This is the only
        // helper here whose listener is CalendarTaskListener.
        String makeUrl = Urls.COLLECTION(mUid);
        //GetTask AsyncTask
        GetTask mTask = new GetTask(context, TASK.GET_COLLECTION,makeUrl);
        mTask.setFeedBack(mFeedBack);
        mTask.setListener(CalendarTaskListener.getInstanc(context));

        mTask.execute(params);
    }

    /**
     * add collection
     * @param context
     * @param nameValuePairs
     */
    public static void  taskCheckLogin(Context context,String mSid,String mAuth,List<NameValuePair> nameValuePairs){
        TaskParams params = new TaskParams();

        FeedBack mFeedBack = new UpdateFeedback(context);

        String makeUrl = Urls.ADD_COLLECTION_AUTH(mSid,mAuth);

        //PostTask AsyncTask
        PostTask mTask = new PostTask(context, TASK.ADD_COLLECTION,makeUrl,nameValuePairs);
        mTask.setFeedBack(mFeedBack);
        mTask.setListener(UserTaskListener.getInstanc(context));

        mTask.execute(params);
    }

    /**
     * update Collection
     * @param context
     * @param nameValuePairs
     */
    public static void  taskUpdateCollectionAuth(Context context,String mSid,String mAuth,List<NameValuePair> nameValuePairs){
        TaskParams params = new TaskParams();

        FeedBack mFeedBack = new UpdateFeedback(context);

        String makeUrl = Urls.UPDATE_COLLECTION_AUTH(mSid,mAuth);

        //PostTask AsyncTask
        PostTask mTask = new PostTask(context, TASK.UPDATE_COLLECTION_AUTH,makeUrl,nameValuePairs);
        mTask.setFeedBack(mFeedBack);
        mTask.setListener(UserTaskListener.getInstanc(context));

        mTask.execute(params);
    }

    
    /**
     * 搜索
     * @param context
     */
    public static void  taskSearch(Context context,String keywords,int type,String size, int start, int maxresults, List<NameValuePair> nameValuePairs){
        TaskParams params = new TaskParams();
        FeedBack mFeedBack = new UpdateFeedback(context);

        // start and maxresults are only passed through to Urls.SEARCH, with no range check here;
        // the nameValuePairs are posted alongside.
        String makeUrl = Urls.SEARCH(keywords,type,size,start,maxresults);
        //PostTask AsyncTask
        PostTask mTask = new PostTask(context, TASK.SEARCH,makeUrl,nameValuePairs);
        mTask.setFeedBack(mFeedBack);
        mTask.setListener(UserTaskListener.getInstanc(context));

        mTask.execute(params);
    }
}
