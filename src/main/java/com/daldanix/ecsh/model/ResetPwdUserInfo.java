package com.daldanix.ecsh.model;

/**
 * 找回密码的用户
 */
public class ResetPwdUserInfo {

}
