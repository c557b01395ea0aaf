/*
 * Handles sign-in and profile lookup by taskKey: the login branch POSTs the caller's parameter
 * list to the auth endpoint, and the profile branch GETs user info for the id stored in
 * Configuration. Other keys return null.
 */
package tv.bangumi.thread;

import java.util.List;

import org.json.JSONObject;

import tv.bangumi.comm.Configuration;
import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.ParamMap;
import tv.bangumi.comm.Preference;
import tv.bangumi.comm.util.ParamMod;
import tv.bangumi.web.GetAPI;
import tv.bangumi.web.PostAPI;

/**
 * @title 用户登录类
 *
 */
public class TaskLogin extends BaseTask implements ITask {

  public TaskLogin(int taskKey, IBangumi activity, ParamMap taskParam) {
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
    // 101 登录函数
    case Preference.TASK_CHECK_LOGIN:
      ParamMap taskParam = getTaskParam();
      List<ParamMod> params = taskParam.getParams();
      // The whole parameter list goes to PostAPI along with the login task code, and its JSON
      // reply becomes the result.
      jsResult = PostAPI.getJSONObject("/auth?source=APP_SOURCE_PLACEHOLDER", params, Preference.TASK_CHECK_LOGIN);
      if(Configuration.getDebugMode()){
      System.out.println("taskKey is :" + taskKey);}
      break;
    // 115 获取用户个人信息 
    case Preference.TASK_GET_USER_INFO:
      
      // Depends on a user id that something has already saved in Configuration.
      jsResult = GetAPI.getJSONObject(Preference.API_URL.USER_INFO(Configuration.getUserId()));
      if(Configuration.getDebugMode()){
      System.out.println("taskKey is :" + taskKey);}
      break;
    default:
      break;
    }
    return jsResult;
  }

}
