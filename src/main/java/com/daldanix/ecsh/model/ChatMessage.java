/*
 * One message in the assistant chat: its text, its direction, and the time it was made.
 */
package com.daldanix.ecsh.model;

import java.util.Date;

/**
 * 智能小E的聊天消息
 */
public class ChatMessage {
	private String msg;
	private Type type;
	/**
	 * Despite its name, this field holds the message timestamp; HttpUtils sets it to the time the
	 * reply arrives.
	 */
	private Date data;

	public enum Type {
		/**
		 * HttpUtils.sendMessage marks each robot reply as INCONING; OUTCOMING is the other
		 * direction.
		 */
		INCONING, OUTCOMING
	}

	/**
	 * Used by HttpUtils, which fills in the fields one by one with setters.
	 */
	public ChatMessage() {
	}

	public ChatMessage(String msg, Type type, Date data) {
		this.msg = msg;
		this.type = type;
		this.data = data;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}
}
