/*
 * Sends one question to the server's robot chat endpoint and wraps the "text" of the JSON reply in
 * an incoming ChatMessage stamped with the current time. A missing body, bad JSON or a missing
 * field all give a fixed busy message instead.
 */
package com.daldanix.ecsh.util;

import com.daldanix.ecsh.common.Common;
import com.daldanix.ecsh.model.ChatMessage;

import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONObject;

/**
 * 智能小E：向聊天机器人接口提问，回复 {"text":"..."}
 */
public class HttpUtils {

	public static ChatMessage sendMessage(String msg) {
		ChatMessage chatMessage = new ChatMessage();
		String text = null;
		try {
			// Calls the full-URL form of doGet, so the host and path are joined here and the
			// question is URL-encoded by hand.
			String body = HttpUtil.doGet(Common.getHostName() + "robot/chat?info="
					+ URLEncoder.encode(msg, "UTF-8"));
			if (body != null) {
				// optString with a null default leaves text null when the key is missing, which
				// triggers the fallback message below.
				text = new JSONObject(body).optString("text", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		chatMessage.setMsg(text != null ? text : "服务器繁忙，请稍候再试");
		chatMessage.setType(ChatMessage.Type.INCONING);
		chatMessage.setData(new Date());
		return chatMessage;
	}
}
