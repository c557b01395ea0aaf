/*
 * Downloads an image for a zoomable view: doTask reads the URL, target ImageZoomView, file name
 * and storage type from parameters 0 to 3, fetches the bitmap with download, stores it through
 * FileUT, and returns the view with the bitmap for the page to display in its update callback.
 */
package tv.bangumi.thread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.ParamMap;
import tv.bangumi.comm.Preference;
import tv.bangumi.comm.util.FileUT;
import tv.bangumi.comm.util.ParamMod;
import tv.bangumi.zoom.ImageZoomView;

/**
 * @title 执行可缩放图片的下载
 *
 */
public class TaskDownImgZoom extends BaseTask implements ITask {

  public TaskDownImgZoom(int taskKey, IBangumi activity, ParamMap taskParam) {
    super(taskKey, activity, taskParam);
  }

  @Override
  public IBangumi getCurActivity() {
    return super.getIBangumi();
  }

  @Override
  public Object doTask(int taskKey) {
    ParamMap params = getTaskParam();
    // 取得URL地址和ImageView对象
    
    List<ParamMod> paramMod = params.getParams();
    
    //执行下载
    String url = (String) paramMod.get(0).getParamValue();
    // Parameter 1 must be an ImageZoomView here, not a plain ImageView as in TaskDownImg, or the
    // cast throws ClassCastException.
    ImageZoomView iv = (ImageZoomView) paramMod.get(1).getParamValue();
    String filename = (String) paramMod.get(2).getParamValue();
    int type = (Integer) paramMod.get(3).getParamValue();
    
    Bitmap bitmap = download(url);
    FileUT fileHelper = new FileUT();
    fileHelper.saveImg(type, filename, bitmap);
    
    // The page's update finds the view under iv and the downloaded image, possibly null, under
    // bitmap.
    HashMap<String, Object> result = new HashMap<String, Object>();
    result.put("iv", iv);
    result.put("bitmap", bitmap);

    return result;
  }
  /**
   * 将下载的图片转换成bitmap
   * 
   * @param urlString 需要下载的图片url路径
   * @return Bitmap 下载下来的图片
   */
  public Bitmap download(String urlString) {
    // 声明一个对象
    Bitmap bitmap = null;
    URL url;
    // Bad URLs and network errors are printed and swallowed, leaving bitmap null; an undecodable
    // response also gives null.
    try {
      // 包装URL地址对象
      url = new URL(urlString);
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      // Timeouts from Preference keep one slow download from holding the single worker thread
      // without limit.
      conn.setConnectTimeout(Preference.TIME_OUT.CONNECT);//连接超时设定
      conn.setReadTimeout(Preference.TIME_OUT.READ); //读取超时设定
      // 允许连接
      conn.setDoInput(true);
      // 连接
      conn.connect();
      // 取得返回的数据
      InputStream inputStream = conn.getInputStream();
      // 将输入流转换成Bitmap图形
      bitmap = BitmapFactory.decodeStream(inputStream);
      // 关闭输入流
      inputStream.close();
    } catch (MalformedURLException e) {
      e.printStackTrace();
      System.out.println("comm.util.FileUT.download 下载出错 :" + e.toString());
    } catch (IOException e) {
      e.printStackTrace();
      System.out.println("comm.util.FileUT.download 下载出错 :" + e.toString());
    }
    return bitmap;
  }

}
