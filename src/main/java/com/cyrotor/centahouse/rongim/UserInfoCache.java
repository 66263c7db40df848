/*
 * A single static helper that forwards a UserInfo to RongIM.getInstance().refreshUserInfoCache and
 * keeps no state of its own.
 */
package com.cyrotor.centahouse.rongim;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * 聊天界面显示的用户信息(名称、头像)交给 IM 组件缓存。
 */
public final class UserInfoCache {

	public static void putUserInfo(UserInfo userInfo) {
		RongIM.getInstance().refreshUserInfoCache(userInfo);
	}
}
