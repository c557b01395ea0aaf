/*
 * Fetches full details for one subject, whose id is parameter 0, and returns the API's JSON
 * object.
 */
package tv.bangumi.thread;

import java.util.List;

import org.json.JSONObject;

import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.ParamMap;
import tv.bangumi.comm.Preference;
import tv.bangumi.comm.util.ParamMod;
import tv.bangumi.web.GetAPI;

/**
 * @title 获取各种条目的详细信息
 *
 */
public class TaskSubject extends BaseTask implements ITask {

  public TaskSubject(int taskKey, IBangumi activity, ParamMap taskParam) {
    super(taskKey, activity, taskParam);
  }

  @Override
  public IBangumi getCurActivity() {
    return super.getIBangumi();
  }

  
  @Override
  public Object doTask(int taskKey) {
    ParamMap paramMap = getTaskParam();
    List<ParamMod> params = paramMap.getParams();
    
    // The suffix starts with an ampersand, so it relies on the SUBJECT_ALL URL already carrying a
    // query string.
    JSONObject jsResult = GetAPI
        .getJSONObject(Preference.API_URL.SUBJECT_ALL(params.get(0).getParamValue().toString()) + "&responseGroup=large");
    // Prints on every run regardless of debug mode.
    System.out.println("taskKey is :" + taskKey);
    return jsResult;
  }

}
