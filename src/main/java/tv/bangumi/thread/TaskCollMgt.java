/*
 * Handles a subject's collection and viewing progress: doTask reads an operation code and subject
 * id from the parameter list, takes the user's auth from Configuration, and either GETs or POSTs
 * to the matching API URL. The switch picks the operation from the first parameter, not from the
 * taskKey argument, which is only logged. POST cases hand the whole parameter list to PostAPI
 * together with the operation code. Results come back as a JSONObject, or null for an unknown
 * code.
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
 * @title 条目收藏管理
 *
 */
public class TaskCollMgt extends BaseTask implements ITask {
  /**
   * Read once when the class loads; the checks inside the cases call getDebugMode on each run
   * instead.
   */
  private static final boolean Debug = Configuration.getDebugMode();
  private String sid;// 条目id
  private String auth;// 用户身份信息
  private String ep_id;// 单集id
  private String mStatus;// 单集状态
  
  public TaskCollMgt(int taskKey, IBangumi activity, ParamMap taskParam) {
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
    
    // Parameter 0 must hold a number or numeric string; anything else makes parseInt throw, which
    // ThreadService.doTask catches.
    int key = Integer.parseInt(params.get(0).getParamValue().toString());// 条目key
    sid = params.get(1).getParamValue().toString();// 条目ID
    auth = Configuration.getAuth();//获取用户验证


    if (Debug) {
      System.out.println("TaskCollMgt > doTask key:" + key);
      System.out.println("TaskCollMgt > doTask sid:" + sid);
    }

    JSONObject jsResult = null;
    switch (key) {
    // 106 获取条目收藏及收视进度信息
    case Preference.TASK_GET_COLLMGT:
      jsResult = GetAPI.getJSONObject(Preference.API_URL.COLLECTION_AUTH(sid, auth));
      break;
    // 107 更新条目收藏类型信息
    case Preference.TASK_UPDATE_COLLECTION_AUTH:
      jsResult = PostAPI.getJSONObject(Preference.API_URL.UPDATE_COLLECTION_AUTH(sid, auth),
          params, Preference.TASK_UPDATE_COLLECTION_AUTH);
      break;
    // 108 添加收藏
    case Preference.TASK_ADD_COLLECTION:
      jsResult = PostAPI.getJSONObject(Preference.API_URL.ADD_COLLECTION_AUTH(sid, auth), params,
          Preference.TASK_ADD_COLLECTION);
      break;
    // 109 获取条目的收视进度信息
    case Preference.TASK_GET_PROGRESS_AUTH:
      jsResult = GetAPI.getJSONObject(Preference.API_URL
          .GET_PROGRESS_AUTH(sid, auth));
      break;
    // 110 更新单集状态
    case Preference.TASK_UPDATE_PROGRESS_AUTH:
      // This case also needs parameters 3 and 4, the episode id and its new state; a shorter list
      // throws IndexOutOfBoundsException.
      ep_id = params.get(3).getParamValue().toString();//单集ID
      mStatus = params.get(4).getParamValue().toString();//单集状态
      if(Configuration.getDebugMode()){
      System.out.println("TaskCollMgt >doTask ep_id:"+ep_id);
      System.out.println("TaskCollMgt >doTask mStatus:"+mStatus);
      }
      // Although it changes state, this operation is sent as a GET with everything encoded in the
      // URL.
      jsResult = GetAPI.getJSONObject(Preference.API_URL.UPDATE_PROGRESS_AUTH(ep_id, mStatus,
          auth));
      break;
    // 111 批量更新单集状态
    case Preference.TASK_BATCH_UPDATE_PROGRESS_AUTH:
      if(Configuration.getDebugMode()){
        System.out.println("TaskCollMgt >doTask ep_id:"+ep_id);
        System.out.println("TaskCollMgt >doTask mStatus:"+mStatus);
      }
      jsResult = PostAPI.getJSONObject(Preference.API_URL.BATCH_UPDATE_PROGRESS_AUTH(sid, auth), 
          params, Preference.TASK_BATCH_UPDATE_PROGRESS_AUTH);
      break;
    default:
      break;
    }
    if(Configuration.getDebugMode()){
      System.out.println("taskKey is :" + taskKey);
    }
    return jsResult;
  }

}
