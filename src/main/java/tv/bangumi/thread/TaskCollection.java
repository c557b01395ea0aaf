/*
 * Loads a user's collection as a JSON array: the user id is taken from parameter 0 as a string and
 * placed into the COLLECTION API URL.
 */
package tv.bangumi.thread;

import org.json.JSONArray;

import tv.bangumi.comm.Configuration;
import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.ParamMap;
import tv.bangumi.comm.Preference;
import tv.bangumi.web.GetAPI;

/**
 * @title 获取用户的收藏
 *
 */
public class TaskCollection extends BaseTask implements ITask {

  public TaskCollection(int taskKey, IBangumi activity, ParamMap taskParam) {
    super(taskKey, activity, taskParam);
  }

  @Override
  public IBangumi getCurActivity() {
    return super.getIBangumi();
  }

  
  @Override
  public Object doTask(int taskKey) {
    ParamMap taskParam = getTaskParam();
    // Calling toString lets a numeric id work too; a null value or an empty list throws, and
    // ThreadService.doTask catches it.
    String uid = taskParam.getParams().get(0).getParamValue().toString();
    if(Configuration.getDebugMode()){
      System.out.println("uid:"+uid);
    }
    
    JSONArray jsResult = GetAPI.getJSONArray(Preference.API_URL.COLLECTION(uid));
    if(Configuration.getDebugMode()){
      System.out.println("taskKey is :" + taskKey);
    }
    return jsResult;
  }

}
