/*
 * Shows an image in a zoomable view. It reads the image from local storage when a non-empty cached
 * file exists, and otherwise queues a download task on ThreadService. The cache file name comes
 * from the URL through FileUT, and the same name is handed to the task.
 */
package tv.bangumi.comm.util;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.ParamMap;
import tv.bangumi.comm.Preference;
import tv.bangumi.thread.TaskDownImgZoom;
import tv.bangumi.thread.ThreadService;
import tv.bangumi.util.ViewUtils;
import tv.bangumi.zoom.ImageZoomView;

/**
 * 图片的取得：本地已有则读取，否则下载
 */
public class ImgUT {

	/**
	 * 本地有缓存的图片时直接显示，否则交给 TaskDownImgZoom(201)，下载完成后由 iBangumi.update 显示
	 * 
	 * @param iBangumi 接收下载结果的对象
	 * @param iv 显示图片的视图
	 * @param rlLoading 加载中的提示
	 * @param url 图片地址
	 * @param imgType 图片类别（FileUT 中的保存位置）
	 */
	public static void checkImgExistAndDLforZoomView(IBangumi iBangumi,
			ImageZoomView iv, RelativeLayout rlLoading, String url, int imgType) {
		FileUT fileUT = new FileUT();
		String imgName = fileUT.asyImgNameRemoveTimestamp(url);
		if (fileUT.isImgNonEmpty(imgName, imgType)) {
			Bitmap bitmap = fileUT.readImg(imgType, imgName);
			// A file that exists but does not decode falls through to the download, so a damaged
			// cache entry is fetched again.
			if (bitmap != null) {
				iv.setImage(bitmap);
				ViewUtils.setGone(rlLoading, true);
				ViewUtils.setInvisible(iv, false);
				return;
			}
		}
		// 参数顺序：地址、视图、文件名、类别
		ParamMap paramMap = new ParamMap();
		paramMap.addPrm("url", url);
		paramMap.addPrm("iv", iv);
		paramMap.addPrm("filename", imgName);
		paramMap.addPrm("type", imgType);
		// This path leaves rlLoading and the view's visibility unchanged.
		ThreadService.addTask(new TaskDownImgZoom(Preference.TASK_DOWN_IMG, iBangumi, paramMap));
	}
}
