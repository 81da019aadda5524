/*
 * Shows chat messages with two row layouts, item_from_msg for INCONING messages and item_to_msg
 * for all others. getItemViewType picks the layout, and getView uses the same flag to choose the
 * matching child ids.
 */
package com.daldanix.ecsh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldanix.ecsh.R;
import com.daldanix.ecsh.model.ChatMessage;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 智能小E聊天列表: 收到的消息用item_from_msg, 发出的消息用item_to_msg
 */
public class ChatMessageAdapter extends BaseAdapter {
	private Context context;
	private List<ChatMessage> mDatas;

	public ChatMessageAdapter(Context context, List<ChatMessage> mDatas) {
		this.context = context;
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// With two view types, the ListView hands getView only a convertView of the same type. An
		// incoming row therefore never receives an outgoing layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mDatas.get(position).getType() == ChatMessage.Type.INCONING ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMessage chatMessage = mDatas.get(position);
		boolean from = getItemViewType(position) == 0;
		if (convertView == null) {
			convertView = View.inflate(context, from ? R.layout.item_from_msg : R.layout.item_to_msg, null);
		}
		TextView date = (TextView) convertView.findViewById(from ? R.id.id_from_msg_data : R.id.id_to_msg_data);
		TextView info = (TextView) convertView.findViewById(from ? R.id.id_from_msg_info : R.id.id_to_msg_info);
		// A null date shows as empty text. Other dates are formatted as "yyyy-MM-dd HH:mm:ss" in
		// the default locale.
		date.setText(chatMessage.getData() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(chatMessage.getData()));
		info.setText(chatMessage.getMsg());
		return convertView;
	}
}
