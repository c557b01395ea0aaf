/*
 * Stores and reads cached images in one folder per image type, and offers helpers for file names
 * and for deleting folders. saveImg, readImg, isImgExist and isImgNonEmpty each build their path
 * the same way: they pass the SD card state and the image type to getImgUrlByTyp and append the
 * file name, so every folder string has to end in a slash. saveImg creates the folder when it is
 * missing and then has imgSave write a JPEG into it. asyImgName and asyImgNameRemoveTimestamp cut
 * a URL down to the file name used on disk, and delFolder with delAllFile empty and remove a
 * directory tree.
 */
package tv.bangumi.comm.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import tv.bangumi.comm.Preference;

public class FileUT {
	
	/**
	 * SD卡是否存在
	 * @return
	 */
	static public boolean isExistSDCard(){
		// Only the mounted state counts, so media that is read-only or removed returns false.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  
			return true;  
		} else{
			return false;
		}
	}
	
	/**
	 * 保存图片
	 * @param imgType  图片类别
	 * @param fileName 文件名字
	 * @param bitmap   图片的bitmap
	 * @return true 保存成功
	 */
	public boolean saveImg(int imgType, String fileName, Bitmap bitmap){
		boolean isSaveSucess = false;
			String url = getImgUrlByTyp(isExistSDCard(), imgType);
			File fileDir = new File(url); 
			// When the folder is missing, mkdirs creates it along with any missing parents; if
			// that fails, nothing is written and false is returned.
			if (!fileDir.exists()) {
				if (fileDir.mkdirs()) {
					isSaveSucess = imgSave(url, fileName, bitmap);
				}else
					System.out.println("at saveImgS err: 创建文件夹出错"); 
			}else{
				isSaveSucess = imgSave(url, fileName, bitmap);
			}
			return isSaveSucess;
	}
	
	
	private boolean imgSave(String filePath, String fileName, Bitmap bitmap){
		boolean isSaveSucess = false;
		File file = new File(filePath,fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 85 is on the 0–100 JPEG scale. The flag is set only when compress reports
			// success, so a failed encode still reaches close but returns false.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)) {//压缩质量为85
				out.flush();
				isSaveSucess = true;
			}
			out.close();
		} catch (IOException e) {
			// A failure to open or write the file is logged and turned into a false result rather
			// than thrown.
			e.printStackTrace();
			System.out.println("comm.util.FileUT.imgSAVE 保存图片出错 :"+e.toString());
		}
		
		return isSaveSucess;
	}
	
	/**
	 * 获取保存图片的bitmap
	 * @param imgType 图片类别
	 * @param fileName 文件名字
	 */
	public Bitmap readImg(int imgType, String fileName){
			String url = getImgUrlByTyp(isExistSDCard(), imgType);
			// The folder string already ends in a slash, so plain concatenation gives a full path
			// such as /sdcard/Bangumi/pic/cover/m/12.jpg.
			String path = url + fileName;
			// decodeFile returns null when the file is missing or cannot be decoded, so callers
			// must check the result before using it.
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			return bitmap;
	}
	
	/**
	 * 按照图片的类别构成图片的路径
	 * @param isSDExist SDCard是否存在 true:文件夹类似“/sdcard/...”
	 * @param imgType 图片的类型
	 * @return
	 */
	private String getImgUrlByTyp(boolean isSDExist, int imgType){
		// Each known type maps to its own folder under /sdcard/Bangumi/pic, and each folder string
		// ends in a slash; an unknown type falls through to default and leaves url null.
		String url = null;
		if (isSDExist) {
			switch (imgType) {
				case Preference.IMG_TYPE_AVATAR_L:
					url = "/sdcard/Bangumi/pic/avatar/l/";
					break;
					
				case Preference.IMG_TYPE_AVATAR_M:
					url = "/sdcard/Bangumi/pic/avatar/m/";
					break;
				
				case Preference.IMG_TYPE_AVATAR_S:
					url = "/sdcard/Bangumi/pic/avatar/s/";
					break;
					
				case Preference.IMG_TYPE_COVER_L:
					url = "/sdcard/Bangumi/pic/cover/l/";
					break;
					
				case Preference.IMG_TYPE_COVER_C:
					url = "/sdcard/Bangumi/pic/cover/c/";
					break;
					
				case Preference.IMG_TYPE_COVER_M:
					url = "/sdcard/Bangumi/pic/cover/m/";
					break;
					
				case Preference.IMG_TYPE_COVER_S:
					url = "/sdcard/Bangumi/pic/cover/s/";
					break;
					
				case Preference.IMG_TYPE_COVER_G:
					url = "/sdcard/Bangumi/pic/cover/g/";
					break;
				case Preference.IMG_TYPE_CRT_G:
					url = "/sdcard/Bangumi/pic/crt/g/";
					break;
					
				default:
					break;
			}
		}else {
			switch (imgType) {
			case Preference.IMG_TYPE_AVATAR_L:
				url = "/sdcard/Bangumi/pic/avatar/l/";
				break;
				
			case Preference.IMG_TYPE_AVATAR_M:
				url = "/sdcard/Bangumi/pic/avatar/m/";
				break;
			
			case Preference.IMG_TYPE_AVATAR_S:
				url = "/sdcard/Bangumi/pic/avatar/s/";
				break;
				
			case Preference.IMG_TYPE_COVER_L:
				url = "/sdcard/Bangumi/pic/cover/l/";
				break;
				
			case Preference.IMG_TYPE_COVER_C:
				url = "/sdcard/Bangumi/pic/cover/c/";
				break;
				
			case Preference.IMG_TYPE_COVER_M:
				url = "/sdcard/Bangumi/pic/cover/m/";
				break;
				
			case Preference.IMG_TYPE_COVER_S:
				url = "/sdcard/Bangumi/pic/cover/s/";
				break;
				
			case Preference.IMG_TYPE_COVER_G:
				url = "/sdcard/Bangumi/pic/cover/g/";
				break;
			case Preference.IMG_TYPE_CRT_G:
				url = "/sdcard/Bangumi/pic/crt/g/";
				break;
				
			default:
				break;
			}
		}
		return url;
		
	}
	
	public boolean isImgExist(String imgName, int imgType){
		boolean isExists = false;
		
		String path = getImgUrlByTyp(isExistSDCard(), imgType) + imgName;
		File file = new File(path);
		
		// Only existence is checked, so a zero-length file counts as present; isImgNonEmpty also
		// checks the content.
		isExists = file.exists();

		return isExists;
	}
	
	/**
	 * 检测的图片文件是否存在且不是空文件
	 * @param imgName 图片名字
	 * @param imgType 图片类别
	 * @return
	 */
	public boolean isImgNonEmpty(String imgName, int imgType){
		boolean isEmpty = false;
		String path = getImgUrlByTyp(isExistSDCard(), imgType) + imgName;
		File file = new File(path);
		try {
			FileInputStream fis = new FileInputStream(file);
			// available() on a freshly opened stream is used as the file size. Despite the
			// variable name, true means the file has content.
			int fileLen = fis.available();
			if (fileLen != 0) {
				isEmpty = true;
			}
			fis.close();
		} catch (FileNotFoundException e) {
			// A missing file lands here and returns false, the same result as an empty file.
			e.printStackTrace();
			System.out.println("At BGM FileUT.isImgNonEmpty.FileNotFoundException:"+e.toString());
		}catch (IOException e) {
			e.printStackTrace();
			System.out.println("At BGM FileUT.isImgNonEmpty.IOException:"+e.toString());
		}
		return isEmpty;
	}
	
	public void clear(){
		
	}
	
	
	/**
	 * 截取图片地址最后的名字
	 * @param imgUrlInf 图片的链接地址 路径 /xx/xx/xx/imgName.type
	 * @return imgName.type
	 */
	public String asyImgName(String imgUrlInf){
		int slashIndex ;
		if (imgUrlInf == null)
            imgUrlInf = "/no_image";
		
		// Example: /a/b/pic.jpg puts the last slash at index 4 and returns pic.jpg. A null input
		// becomes /no_image and so returns no_image, and a string with no slash is returned whole.
		slashIndex = imgUrlInf.lastIndexOf('/');  //最后一个斜杠的位置
		if (slashIndex != -1) {
			imgUrlInf = (String) imgUrlInf.subSequence(slashIndex + 1, imgUrlInf.length());
		}
		return imgUrlInf;
	}
	
	/**
	 * 去掉查询字条，获取真正的文件名
	 * @param imgName
	 * @return
	 */
	public String asyImgNameRemoveTimestamp(String imgName){
		// Example: /pic/12.jpg?1400 gives temp1 12.jpg?1400 and temp2 1400, and removing ?1400
		// leaves 12.jpg. The query is cut only when a slash is present; a bare name is returned as
		// given.
		int slashIndex = imgName.lastIndexOf('/');
		int questionIndex = imgName.lastIndexOf('?');
		String temp1, temp2;
		if (slashIndex == -1) {
			temp1 = imgName;
		}else {
			temp1 = (String) imgName.subSequence(slashIndex + 1, imgName.length());
			if (questionIndex != -1) {
				temp2 = (String) imgName.subSequence(questionIndex + 1, imgName.length());//时间戳
				return temp1.replace("?"+temp2, "");
			} 
		}
		return temp1;
	}
	
	/***
     * 删除文件夹
     *
     * @param folderPath 文件夹完整绝对路径
     */
   public static void delFolder(String folderPath) {
        try {
            // The contents must go first because File.delete removes only an empty directory. Any
            // exception is logged and not thrown.
            delAllFile(folderPath); //删除完里面所有内容
            File myFilePath = new File(folderPath);
            myFilePath.delete(); //删除空文件夹
        } catch (Exception e) {
          System.out.println("删除文件夹操作出错");
          e.printStackTrace();
        }
    }
   /***
    * Total 删除指定文件夹下所有文件
    * param path 文件夹完整绝对路径
    * @return
    */
  public  static void delAllFile(String path) {
	  File file = new File(path);
	  File temp;
      // A path that does not exist or that is a plain file is left untouched.
      if (file.exists()&&file.isDirectory()) {
    	  String[] tempList = file.list();
    	  for (int i = 0; i < tempList.length; i++) {
	          // This avoids a doubled separator when the caller's path already ends in one.
	          if (path.endsWith(File.separator)) {
	              temp = new File(path+tempList[i]);
	          }else{
	              temp = new File(path+File.separator+tempList[i]);
	          }
	          if (temp.isFile()) {
	        	  temp.delete();
	          }
	          if (temp.isDirectory()) {
	        	  // Each subfolder is emptied by recursion and then removed, so the tree is
	        	  // cleared depth first.
	        	  delAllFile(path+"/"+ tempList[i]);//先删除文件夹里面的文件
	        	  delFolder(path+"/"+ tempList[i]);//再删除空文件夹
	          }
    	  }
      }
  }

}
