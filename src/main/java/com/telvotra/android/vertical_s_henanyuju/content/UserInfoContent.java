/*
 * Login response: the user, a message, a success flag, whether registration is complete, and
 * whether binding a mobile number is forced.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.UserInfo;

import unnamed.BaseResponse;

/**
 * 登录返回
 * 
 */
public class UserInfoContent extends BaseResponse {
	@Expose
	public UserInfo user;
	@Expose
	public String msg;
	@Expose
	public boolean success;
	@Expose
	public boolean isRegister;//用于标识是否完成注册
	@Expose
	public boolean isCompelBindMobile;//用于标识强制绑定手机 true代表强制，false代表不强制
}
