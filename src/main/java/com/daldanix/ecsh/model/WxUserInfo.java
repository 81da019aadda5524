package com.daldanix.ecsh.model;

/**
 * 微信用户信息(Session只保存与读取)
 */
public class WxUserInfo {

}
