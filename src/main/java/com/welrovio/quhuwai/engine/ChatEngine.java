/*
 * Fetches a group's gathering point from the web service and caches it in the local GroupSetting
 * table, falling back to the cached row when the request fails. Also stores chat messages and,
 * when a message's flg is set, reverse-geocodes its coordinates and updates the stored message
 * with an address. Both paths finish asynchronously through listener callbacks.
 */
package com.welrovio.quhuwai.engine;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.welrovio.quhuwai.db.GroupSettingDAO;
import com.welrovio.quhuwai.db.bean.GroupSetting;
import com.welrovio.quhuwai.engine.callback.ExecuteOverCallBack;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceCallBack;
import com.welrovio.quhuwai.xmpp.simpleChat.DataBaseManager;
import com.welrovio.quhuwai.xmpp.simpleChat.SCChatMsg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatEngine extends BaseEngine{

	public static void getGather(final long groupId,
			final ExecuteOverCallBack<GroupSetting> callBack) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("groupId", groupId);
		getResultByWebService("activity", "getGatherPoint", map,new WebServiceCallBack() {
			
			// The cached row is read once, when the callback object is built and before the
			// response arrives; onError depends on it to return stale data instead of failing.
			GroupSetting groupSetting = GroupSettingDAO.getInstance().findById(groupId);
			@Override
			public void callBack(Result result) {
				try {
					if(result.getCode()==0){
						
						JSONObject resultList = JSON.parseObject(result.getMsg());
						JSONArray array= resultList.getJSONArray("resultList");
						if(array!=null&&array.size()>0){
							JSONObject jsonObject=array.getJSONObject(0);
							// Both coordinates must be present. A missing one counts as failure,
							// and a value that does not parse as a double throws and is routed to
							// onError by the catch.
							if(jsonObject.getString("latitude")!=null&&jsonObject.getString("longitude")!=null){
								if(groupSetting==null){
									groupSetting= new GroupSetting();
									groupSetting.groupId=groupId;
								}
								// Only the coordinates are overwritten, so an existing row keeps
								// its msgNoDisturb and info values.
								groupSetting.latitude=Double.parseDouble(jsonObject.getString("latitude"));
								groupSetting.longitude=Double.parseDouble(jsonObject.getString("longitude"));
								GroupSettingDAO.getInstance().save(groupSetting);
								callBack.onSucceed(groupSetting);
							}else{
								onError("集合点获取失败");
							}
						}else{
							
							onError(resultList.getString("message"));
						}
					}else{
						onError(result.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					onError("集合点获取失败");
				}
				
			}

			// With a cached row, the caller gets onSucceed with that row even on failure, so
			// callBack.onError fires only when nothing is cached.
			private void onError(String msg) {
				if(groupSetting!=null)
					callBack.onSucceed(groupSetting);
				else
					callBack.onError(msg);
			}
		});
	}

	/**
	 * The message is saved before the lookup starts, and the address is written later by a second
	 * update. On POI results or failure, location stays unset.
	 */
	public static void saveChatMsg(Context context, final SCChatMsg msg) {
		DataBaseManager.Instance().saveMessage(msg);
		//根据坐标反查地址并更新消息
		if(msg.flg){
			LocationUtil.getInstance().getLocationByCoordinate(context, msg.latitude, msg.longitude, new LocationUtil.OnLocationListener() {
				
				@Override
				public void onLocation(ReverseGeoCodeResult.AddressComponent loString) {
					// The address parts are joined directly with no separators.
					msg.location=loString.province+loString.city+loString.district+loString.street+loString.streetNumber;
					DataBaseManager.Instance().upDateMessage(msg);
				}

				@Override
				public void onLocation(List<PoiInfo> allPoi) {}

				@Override
				public void onFailure() {}
			});
		}
		
	}

}
