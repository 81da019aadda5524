package com.daldanix.ecsh.model;

/**
 * 找回密码的用户(ResetPwdActivity只声明了该字段)
 */
public class ResetPwdUserInfo {

}
