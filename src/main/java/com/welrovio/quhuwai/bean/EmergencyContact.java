/*
 * An emergency contact stored as an ORMLite row and keyed by emg_id, which the application
 * supplies. It is tied to SyncBase through getRemoteTableName, which returns emgContact.
 */
package com.welrovio.quhuwai.bean;

import com.j256.ormlite.field.DatabaseField;
import com.welrovio.quhuwai.activity.tools.SyncBase;

import java.io.Serializable;

/**
 * 紧急联系人
 * 
 */
public class EmergencyContact extends SyncBase implements Serializable {
	@DatabaseField(id = true, generatedId = false)
	public long emg_id;// 紧急联系人编号
	@DatabaseField
	public String contact_name;// 联系人名字
	@DatabaseField
	public String mobile;// 联系人手机号
	@DatabaseField
	public long status;//0：正常，-1：已删除，1：修改过（需要同步）
	@DatabaseField
	public long updata_time;//上次修改时间，服务器返回时要用作修改的依据
	
	/**
	 * Leaves emg_id, status and updata_time at 0; the id is not generated by the database, so it
	 * stays 0 unless set.
	 */
	public EmergencyContact(String contact_name, String mobile) {
		this.contact_name = contact_name;
		this.mobile = mobile;
	}

	public EmergencyContact() {

	}

	@Override
	protected String getRemoteTableName() {
		return "emgContact";
	}
}
