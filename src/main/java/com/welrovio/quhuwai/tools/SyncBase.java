package com.welrovio.quhuwai.tools;

import com.alibaba.fastjson.JSON;

/**
 * 同步基类
 *
 */
public class SyncBase {
	
	/**
	 * 以一种方式向服务器添加数据
	 */
	public void Sync_Add(Object item){
		
	}
	
	/**
	 * 以一种方式从服务器删除数据
	 */
	public void Sync_Remove(Object item){
		
	}
	
	/**
	 * 以一种方式从服务器更新数据
	 */
	public void Sync_Modify(Object item){
		
	}
	
	/**
	 * 远程数据库中的表名
	 * 通常为本地Java对象包全名
	 */
	protected String getRemoteTableName(){
		// Class.toString yields "class " plus the full name, e.g. "class
		// com.welrovio.quhuwai.tools.SyncBase".
		return getClass().toString();
	}
	
	/**
	 * 需要插入远程数据库的json数据
	 */
	protected String getContent(){
		// Serializes the runtime subclass instance, so its bean properties form the JSON.
		return JSON.toJSONString(this);
	}
	
	/**
	 * 以立即执行方式同步(更新| 删除)
	 */
	public static void Sync_Now(){
		
	}
	

}
