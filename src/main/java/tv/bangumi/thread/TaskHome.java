/*
 * Serves two home-page requests chosen by taskKey: a keyword search and the unread notification
 * count; any other key returns null.
 */
package tv.bangumi.thread;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

import tv.bangumi.comm.Configuration;
import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.ParamMap;
import tv.bangumi.comm.Preference;
import tv.bangumi.comm.util.ParamMod;
import tv.bangumi.web.GetAPI;

/**
 * @title 搜索接口
 *
 */
public class TaskHome extends BaseTask implements ITask {

  public TaskHome(int taskKey, IBangumi activity, ParamMap taskParam) {
    super(taskKey, activity, taskParam);
  }

  @Override
  public IBangumi getCurActivity() {
    return super.getIBangumi();
  }

  @Override
  public Object doTask(int taskKey) {
    
    JSONObject jsResult = null;
    switch (taskKey) {
    // 112 搜索
    case Preference.TASK_SEARCH:
      ParamMap paramMap = getTaskParam();
      List<ParamMod> params = paramMap.getParams();
      
      // The keyword is URL-encoded before it goes into the query; the one-argument
      // URLEncoder.encode uses the platform default charset.
      String mKeywords = URLEncoder.encode(params.get(0).getParamValue().toString());
      if(Configuration.getDebugMode())System.out.println("Keywords:"+mKeywords);
      // The other SEARCH arguments are fixed, so every search sends the same values 0, "large", 0
      // and 20.
      jsResult = GetAPI.getJSONObject(Preference.API_URL.SEARCH(mKeywords,0, "large",0,20));

      if(Configuration.getDebugMode())System.out.println("taskKey is :" + taskKey);
      break;
    // 113 获取提醒数量
    case Preference.TASK_GET_NOTIFY:
      // Needs the stored auth from Configuration; unlike the search branch, this log line prints
      // even when debug mode is off.
      jsResult = GetAPI.getJSONObject(Preference.API_URL.NOTIFY(Configuration.getAuth()));
      System.out.println("taskKey is :" + taskKey);
      break;
    default:
      break;
    }
    return jsResult;
  }

}
