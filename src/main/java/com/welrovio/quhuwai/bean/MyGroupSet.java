/*
 * Per-group settings row for ORMLite and SyncBase, keyed by the assigned groupId. It holds a
 * latitude, a longitude, free-text info and msgNoDisturb, which defaults to false.
 */
package com.welrovio.quhuwai.bean;

import com.j256.ormlite.field.DatabaseField;
import com.welrovio.quhuwai.tools.SyncBase;

import java.io.Serializable;

public class MyGroupSet extends SyncBase  implements Serializable{
    @DatabaseField(generatedId = false,id = true) 
	public long groupId;
	@DatabaseField
	public double latitude;
	@DatabaseField
	public double longitude;
	@DatabaseField    
	public String info;
	@DatabaseField
	public boolean msgNoDisturb;
	@Override
	protected String getRemoteTableName() {
	    return "MyGroupSet";
	}


}
