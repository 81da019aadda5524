package com.daldanix.ecsh.model;

/**
 * 微信用户信息
 */
public class WxUserInfo {

}
