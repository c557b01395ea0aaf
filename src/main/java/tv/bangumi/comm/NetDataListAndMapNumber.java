package tv.bangumi.comm;

import java.util.HashMap;
import java.util.List;

/**
 * Extends NetDataIF, so implementers also provide checkData. getData takes an int uid while every
 * other method takes a String, so callers must convert between them.
 */
public interface NetDataListAndMapNumber extends NetDataIF {
	/**
	 * get a HashMap data of user info
	 * 
	 * @return
	 */
	public HashMap<String , String> getData(int uid);

	/**
	 * get a list data of user recent collections
	 * 
	 * @return
	 */
	public List<HashMap<String, String>> getListDataPrg(String uid);

	/**
	 * get a list data of user doing and done watching
	 * 
	 * @return
	 */
	public List<HashMap<String , String>> getListDataCrt(String uid);
	
	/** 
	 *get a list data of user's recent blogs
	 * 
	 * @param uid
	 * @return
	 */
	public List<HashMap<String , String>> getListDataBlog(String uid);
	
	/** 
	 *get a list data of user's recent topics
	 * 
	 * @param uid
	 * @return
	 */
	public List<HashMap<String , String>> getListDataTopic(String uid);
	
	/** 
	 * 获取用户的自我简介
	 * 
	 * @param uid
	 * @return
	 */
	public HashMap<String , String> getDataIntro(String uid);
	
	/**
	 * get a list data of user's staff
	 * 
	 * @param uid
	 * @return
	 */
	public List<HashMap<String , String>> getListDataStaff(String uid);
	
	
	/**
	 * get a list data of eps
	 * 
	 * @param uid
	 * @return
	 */
	public List<HashMap<String , String>> getListDataEps(String uid);
}
