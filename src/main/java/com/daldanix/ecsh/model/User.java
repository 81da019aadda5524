/*
 * The logged-in user: id, nickname, avatar, phone number, password and a numeric status.
 */
package com.daldanix.ecsh.model;

import java.io.Serializable;

/**
 * 登录用户
 */
public class User implements Serializable {
	/**
	 * A fixed version id keeps serialized users readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	private String uid;
	private String nickname;
	private String avatar;
	private String phonenum;
	private String password;
	/**
	 * status is the only int field, and it is 0 until it is set.
	 */
	private int status;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// The password is left out, so a logged or printed User does not show it.
		return "User [uid=" + uid + ", nickname=" + nickname + ", avatar="
				+ avatar + ", phonenum=" + phonenum + ", status=" + status + "]";
	}
}
