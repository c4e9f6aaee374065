/*
 * Wraps the club-creation screen so that closing it posts CREATE_MY_CLUB_SECCUSS through
 * NoticeCenter.
 */
package com.welrovio.quhuwai.activity.user.menulist;

import com.welrovio.libMedia.NoticeCenter;
import com.welrovio.quhuwai.activity.user.CreateClubActivity;

/**
 * 用户中心里的创建俱乐部：关闭时发通知，UserClubActivity 收到后重新读取自己的俱乐部
 */
public class CreateMyClubActivity extends CreateClubActivity {
	/**
	 * The notice name that listeners register for.
	 */
	public static final String CREATE_MY_CLUB_SECCUSS = "CREATE_MY_CLUB_SECCUSS";

	@Override
	public void finish() {
		super.finish();
		// Posted with a null payload every time finish runs, whatever the screen did before it
		// closed.
		NoticeCenter.Instance().PostNotice(CREATE_MY_CLUB_SECCUSS, null);
	}
}
