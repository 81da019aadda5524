/*
 * Runs a chat with a bot. The messages are held in mDatas, shown through ChatMessageAdapter, and
 * the list starts with a greeting. Sending appends the user's message, clears the input and starts
 * a worker thread that calls HttpUtils.sendMessage. The reply is posted to mHandler as a Message
 * and appended on the main thread. onCreate must call initView first, because initDatas and
 * initListenner use the views it finds.
 */
package com.daldanix.ecsh;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.daldanix.ecsh.adapter.ChatMessageAdapter;
import com.daldanix.ecsh.model.ChatMessage;
import com.daldanix.ecsh.util.HttpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 智能机器人
 * 
 */
public class Activity_robot extends Activity {
	private Button left_back;
	private ListView mMsgs;
	private List<ChatMessage> mDatas;
	private ChatMessageAdapter mAdapter;
	private EditText mInputMsg;
	private Button mSendmsg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_robot);
		initView();
		initDatas();
		initListenner();
	}

	private void initListenner(){
		mSendmsg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final String toMsg = mInputMsg.getText().toString();
				// Only empty text is rejected. The input is not trimmed, so whitespace-only
				// messages are sent.
				if (TextUtils.isEmpty(toMsg))
				{
					Toast.makeText(Activity_robot.this, "发送消息不能为空", Toast.LENGTH_SHORT).show();
				} else
				{
					ChatMessage toMessage = new ChatMessage();
					toMessage.setData(new Date());
					toMessage.setMsg(toMsg);
					toMessage.setType(ChatMessage.Type.OUTCOMING);
					mDatas.add(toMessage);
					mAdapter.notifyDataSetChanged();
					// Selecting the last row scrolls the list to the newest message.
					mMsgs.setSelection(mDatas.size() - 1);
					mInputMsg.setText("");
					// Each send starts its own thread, so when several replies are pending they
					// can arrive and be appended in any order.
					new Thread()
					{
						@Override
						public void run()
						{
							ChatMessage fromMessage = HttpUtils
									.sendMessage(toMsg);
							Message m = Message.obtain();
							m.obj = fromMessage;
							mHandler.sendMessage(m);
						};
					}.start();

				}
			}
		});
		left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initDatas()
	{
		mDatas = new ArrayList<ChatMessage>();
		mDatas.add(new ChatMessage("你好,我是智能小E,很高兴为您服务。", ChatMessage.Type.INCONING, new Date()));
		mAdapter = new ChatMessageAdapter(this, mDatas);
		mMsgs.setAdapter(mAdapter);
	}

	/**
	 * Created on the main thread, this handler makes sure mDatas and the adapter are changed only
	 * there. The worker thread only builds the Message.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			ChatMessage fromMessage = (ChatMessage) msg.obj;
			mDatas.add(fromMessage);
			mAdapter.notifyDataSetChanged();
			mMsgs.setSelection(mDatas.size() - 1);
		}
	};
	private void initView()
	{
		left_back = (Button) findViewById(R.id.left_back);
		mMsgs = (ListView) findViewById(R.id.id_listview_msg);
		mInputMsg = (EditText) findViewById(R.id.id_input_msg);
		mSendmsg = (Button) findViewById(R.id.id_send_msg);
	}
}
