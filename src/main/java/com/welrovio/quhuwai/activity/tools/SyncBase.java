package com.welrovio.quhuwai.activity.tools;

import com.alibaba.fastjson.JSON;

public class SyncBase {
	//添加的同步
	public void Sync_Add(Object obj){
		
		
		
	}
	//修改的同步
	public void Sync_Modify(Object obj){
		
		
	}
	//删除的同步
	public void Sync_Remove(Object obj){
		
		
	}
	public static void Sync_Now(){
		
		
	}
	
	/**
	 * Class.toString() gives "class " plus the full name, e.g. "class
	 * com.welrovio.quhuwai.activity.tools.SyncBase".
	 */
	protected String getRemoteTableName(){
		return this.getClass().toString();
	}
	
	protected String getContent(){
		// Serializes this object's properties with fastjson, so subclass getters shape the
		// content.
		return(JSON.toJSONString(this));
	}
}
