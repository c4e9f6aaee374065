/*
 * Singleton that signs the user in to the app's web service and the Tencent IM SDK, and signs them
 * out. login runs on a new thread: it posts the credentials, parses the user record from the JSON
 * reply, and then logs in to IM with the returned signature. Only after IM succeeds does it save
 * the user, set up the database and start the group and activity fetches. loginBySign goes
 * straight to IM with a known signature, loginDisconnected only sets up IM local storage, and
 * loginOut clears the stored user and the login flags.
 */
package com.welrovio.quhuwai.helper;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.welrovio.quhuwai.bean.AtcivityJson;
import com.welrovio.quhuwai.bean.MyAtcivityBean;
import com.welrovio.quhuwai.bean.UserInfo;
import com.welrovio.quhuwai.constant.AppConfig;
import com.welrovio.quhuwai.constant.AppKey;
import com.welrovio.quhuwai.constant.Flg;
import com.welrovio.quhuwai.db.DataBaseManager;
import com.welrovio.quhuwai.db.MyActivityDAO;
import com.welrovio.quhuwai.im.IMDataHelper;
import com.welrovio.quhuwai.im.IMMsgManager;
import com.welrovio.quhuwai.net.Result;
import com.welrovio.quhuwai.net.WebServiceUtil;
import com.welrovio.quhuwai.net.WebserviceParam;
import com.welrovio.quhuwai.util.SPUtil;
import com.welrovio.quhuwai.util.ThreadPool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginHelper {

	// 腾讯云通信分配的 SDKAppID
	private static final int SDK_APP_ID = 0;
	// 腾讯云通信用户帐号类型
	private static final String ACCOUNT_TYPE = "YOUR_ACCOUNT_TYPE";

	private static Context _context=null;
	private static LoginHelper single = null;
	/**
	 * Guards against overlapping logins; it is cleared on every success and failure path of login.
	 */
	private static boolean isLogining = false;
	/**
	 * Time of the last login call, in milliseconds, used to expire a stuck isLogining after 3
	 * seconds.
	 */
	private static long lastTime=0;

	
	/**
	 * The context is kept only from the first call; later calls with another context are ignored.
	 */
	public static void init(Context _context) {
		if (LoginHelper.single == null) {
			LoginHelper.single = new LoginHelper();
			LoginHelper._context = _context;
		}
	}

	private LoginHelper() {
	}

	public static LoginHelper instance() {
		return LoginHelper.single;
	}

	public void login(final String username, final String password, final String ip, final LoginCallBack loginCallBack) {
		//距上次请求超过3秒则重置登录状态
		long time=System.currentTimeMillis();
		// Example: calls at 10000 and 12000 ms keep the flag, but a call at 14000 ms is 4000 past
		// lastTime, so the flag is cleared and lastTime becomes 14000. lastTime moves only when
		// the window expires, so it marks the start of a 3-second window, not the previous call.
		if(time-LoginHelper.lastTime>3000){
			isLogining=false;
			LoginHelper.lastTime=time;
		}
				
		// Code 0 lets the caller tell a busy guard apart from a server or IM failure.
		if (LoginHelper.isLogining) {
			if (loginCallBack != null)
				loginCallBack.onError(0, "前一个登陆请求未完成");
			return;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				LoginHelper.isLogining = true;
				Result result = WebServiceUtil.getDatasWithParmByHttps(new WebserviceParam(3000, "qhw0001",
						"func_sub0001", new String[] { "inputValue", "password", "ip", "longitude", "latitude" }, new Object[] { username, password, ip, 0, 0 }));
				// A non-zero code means the HTTP call itself failed, which is reported below as
				// LOGIN_ME_FAIL.
				if (result.getCode() == 0) {
					try {
						// 服务器返回的数据
						JSONObject jsonObject = JSON.parseObject(result.getMsg());
						String resultCode = jsonObject.getString("resultCode");
						String message = jsonObject.getString("message");
						// A resultCode of "0" means the credentials were accepted; any other value
						// passes the server's message to the caller.
						if ("0".equals(resultCode)) {
							JSONArray jsonArray = JSON.parseArray(jsonObject.getString("resultList"));
							// 解析登录信息
							final UserInfo userinfo = initUserInfo(jsonArray, username, password);
							String usersign = userinfo.getUserSign();
							// 拼装登录对象
							TIMUser user = new TIMUser();
							// 用户帐号类型
							user.setAccountType(ACCOUNT_TYPE);
							// 腾讯分配的开发者 id
							user.setAppIdAt3rd(String.valueOf(SDK_APP_ID));
							// 用户帐号
							user.setIdentifier(String.valueOf(userinfo.getUser_id()));
							// 登录IM系统
							TIMManager.getInstance().login(SDK_APP_ID, user, usersign, new TIMCallBack() {

								@Override
								public void onError(int code, String desc) {
									LoginHelper.isLogining = false;

									if (loginCallBack != null) {
										loginCallBack.onError(AppKey.LOGIN_IM_FAIL, "网络状态不佳，请再确认网络,再登录");
									}
								}

								@Override
								public void onSuccess() {
									// The user is saved only after IM login succeeds, so a failed
									// IM login leaves no saved user.
									LoginHelper.isLogining = false;
									// 登录成功
									IMDataHelper.setAllowType();
									UserInfoHelper.instance().saveUserInfo(LoginHelper._context, userinfo);
									// 初始化数据库
									DataBaseManager.init(_context);
									//获取屏蔽消息的群组列表
									IMMsgManager.Instance().getMsgAvoiddisturbList();
									//获取我的群组列表
									IMDataHelper.getMyGroup(AppConfig.userInfo.getUser_id(), null);
									//获取趣友动态最后一条参与信息
									initItemActs();
									if (loginCallBack != null) {
										loginCallBack.onSuccess();

									}
								}
							});
						} else {
							LoginHelper.isLogining = false;

							if (loginCallBack != null) {
								loginCallBack.onError(AppKey.LOGIN_ME_FAIL, message);
							}
						}
					} catch (JSONException e) {
						// JSONException covers a malformed reply; both catch branches report 103
						// and differ only in their message.
						LoginHelper.isLogining = false;

						if (loginCallBack != null) {
							loginCallBack.onError(103, "服务器登录异常");
						}
					} catch (Exception e) {
						LoginHelper.isLogining = false;

						if (loginCallBack != null) {
							loginCallBack.onError(103, "服务器登录失败");
						}
					}
				} else {
					if (loginCallBack != null) {
						loginCallBack.onError(AppKey.LOGIN_ME_FAIL, "服务器登录失败");
					}

					LoginHelper.isLogining = false;
				}
			}
		}).start();
	}

	/**
	 * Path for a user whose IM signature is already known, with no credential check.
	 */
	public void loginBySign(final long userid, final String usersign, final String ip, final LoginCallBack loginCallBack) {

		// Returns without calling the callback while another login is running.
		if (LoginHelper.isLogining)
			return;

		// The server result is ignored, and the IM login below starts at once without waiting for
		// it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				WebServiceUtil.getDatasWithParmByHttps(new WebserviceParam(3000, "qhw0001", "func_sub0002", new String[] { "userId", "ip", "longitude", "latitude" },
						new Object[] { userid, ip, 0, 0 }));
			}

		}).start();

		TIMUser user = new TIMUser();
		// 用户帐号类型
		user.setAccountType(ACCOUNT_TYPE);
		// 腾讯分配的开发者 id
		user.setAppIdAt3rd(String.valueOf(SDK_APP_ID));
		// 用户帐号
		user.setIdentifier(String.valueOf(userid));

		// 登录IM系统
		TIMManager.getInstance().login(SDK_APP_ID, user, usersign, new TIMCallBack() {

			@Override
			public void onError(int code, String desc) {
				LoginHelper.isLogining = false;

				if (loginCallBack != null) {
					loginCallBack.onError(AppKey.LOGIN_IM_FAIL, "网络状态不佳，请再确认网络,再登录");
				}
			}

			@Override
			public void onSuccess() {
				// No user info is saved here, so the group fetch reads AppConfig.userInfo, which
				// must already be set.
				LoginHelper.isLogining = false;
				// 登录成功
				IMDataHelper.setAllowType();
				// 初始化数据库
				DataBaseManager.init(_context);
				//获取屏蔽消息的群组列表
				IMMsgManager.Instance().getMsgAvoiddisturbList();
				//获取我的群组列表
				IMDataHelper.getMyGroup(AppConfig.userInfo.getUser_id(), null);
				//获取趣友动态最后一条参与信息
				initItemActs();
				if (loginCallBack != null) {
					loginCallBack.onSuccess();
				}
			}
		});
	}

	/**
	 * username and password are not used; loginCallBack must be non-null because both outcomes
	 * call it directly.
	 */
	public void loginOut(String username, String password, final LoginCallBack loginCallBack) {
		// 执行IM的登出
		TIMManager.getInstance().logout(new TIMCallBack() {

			@Override
			public void onError(int code, String desc) {
				loginCallBack.onError(code, desc);
			}

			@Override
			public void onSuccess() {
				// 清除本地登录信息
				SPUtil.removeData(LoginHelper._context, "UserInfo");
				Flg.LOGIN_OFFLINE_SUCCESS=false;
				Flg.LOGIN_SUCCESS = false;
				AppConfig.userInfo=null;
				loginCallBack.onSuccess();
			}
		});
	}
	
	/**
	 * Sets up IM local storage for the given id and signature instead of logging in; success sets
	 * LOGIN_OFFLINE_SUCCESS.
	 */
	public void loginDisconnected(String id,String sign,final LoginCallBack loginCallBack){

		TIMUser user=new TIMUser();
		user.setAccountType(ACCOUNT_TYPE);
		user.setAppIdAt3rd(String.valueOf(SDK_APP_ID));
		user.setIdentifier(id);
		TIMManager.getInstance().initStorage(SDK_APP_ID, user, sign, new TIMCallBack() {
			
			@Override
			public void onSuccess() {
				Flg.LOGIN_OFFLINE_SUCCESS=true;
				if(loginCallBack!=null){
					loginCallBack.onSuccess();
				}
			}
			
			@Override
			public void onError(int code, String desc) {
				if(loginCallBack!=null){
					loginCallBack.onError(AppKey.LOGIN_IM_FAIL, desc);
				}
			}
		});
	}

	/**
	 * Builds the user from the first array element and its nested member object; username and
	 * password come from the caller, not the reply. is_auth is read first from the top level and
	 * then from member, so the member value is kept.
	 */
	private UserInfo initUserInfo(JSONArray jsonArray, String username, String pwd) {
		UserInfo userInfo = new UserInfo();
		userInfo.setUser_id(jsonArray.getJSONObject(0).getInteger("user_id"));
		userInfo.setUsername(username);
		userInfo.setPwd(pwd);
		userInfo.setMobile(jsonArray.getJSONObject(0).getString("mobile"));
		userInfo.setEmail(jsonArray.getJSONObject(0).getString("email"));
		userInfo.setUserSign(jsonArray.getJSONObject(0).getString("sig"));
		userInfo.setIs_auth(jsonArray.getJSONObject(0).getString("is_auth"));
		userInfo.setAvatar(jsonArray.getJSONObject(0).getJSONObject("member").getString("avatar"));
		userInfo.setBirthday(jsonArray.getJSONObject(0).getJSONObject("member").getString("birthday"));
		userInfo.setHome_cover(jsonArray.getJSONObject(0).getJSONObject("member").getString("home_cover"));
		userInfo.setIntro(jsonArray.getJSONObject(0).getJSONObject("member").getString("intro"));
		userInfo.setNickname(jsonArray.getJSONObject(0).getJSONObject("member").getString("nickname"));
		userInfo.setScore(jsonArray.getJSONObject(0).getJSONObject("member").getInteger("score"));
		userInfo.setGender(jsonArray.getJSONObject(0).getJSONObject("member").getInteger("gender"));
		userInfo.setIs_auth(jsonArray.getJSONObject(0).getJSONObject("member").getString("is_auth"));
		return userInfo;
	}

	/**
	 * Result of a login or logout; codes include 0 for a busy guard, 103 for a bad reply, and the
	 * AppKey constants.
	 */
	public static interface LoginCallBack {
		public void onSuccess();

		public void onError(int code, String msg);
	}
	
	//获取趣友动态最后一条参与信息
	private void initItemActs() {
		// Runs on the shared thread pool; any exception is printed and dropped, and the stored
		// activities are left unchanged.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try{
					Map<String,Object> params = new HashMap<String,Object>();
					params.put("userId", AppConfig.getUserInfo().getUser_id());
					Result result = WebServiceUtil.getDatasWithParm("club", "getUserLastActs", params, 3000, false);
					if(result.getCode() == 0) {
						AtcivityJson clubInfoJson= JSON.parseObject(result.getMsg(), AtcivityJson.class);
						// Only a successful reply with a non-empty list writes to the table, under
						// the current user's id.
						if("0".equals(clubInfoJson.getResultCode()) && clubInfoJson.getResultList() != null && clubInfoJson.getResultList().size() > 0) {
							//解析活动信息结果集
							AtcivityJson json=JSON.parseObject(result.getMsg(),AtcivityJson.class);
							List<MyAtcivityBean> mlist=json.getResultList();
							if(mlist.size()==0){
								//删除该表中的数据
								MyActivityDAO.getInstance().deleteAll(AppConfig.getUserInfo().getUser_id());
							}else{
								//往数据库存入数据
								MyActivityDAO.getInstance().createOrUpdateAll(mlist,AppConfig.getUserInfo().getUser_id());
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			};
		};
		ThreadPool.Instance().post(runnable);
	}
}
