/*
 * Holds the splash screen until two events have both reported through sendMsg(), then marks the
 * session as running and initialized, asks for a new location fix and opens the home screen. On a
 * first launch the two events are a background thread and a 3-second timer. When the session is
 * already running, one event is reported at once and the other after one second.
 */
package com.daldanix.ecsh;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.daldanix.ecsh.common.Model;
import com.daldanix.ecsh.component.MyActivity;
import com.daldanix.ecsh.component.Session;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class SplashActivity extends MyActivity{
	private   int    status=0;
	Model  cityModel;

	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			Session.setIsRunning(true);
			Session.setInitFinished(true);
			//重新定位
			Session.setReLocation(true);
			SplashActivity.this.sp.getBoolean("isFirst", true);
			Intent intent = new Intent(SplashActivity.this,HomeFragmentActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		Session.getUser(this);//从本地获取用户登录信息
		//才用另外一个线程处理初始化操作
		if(Session. getIsRunning()){
			sendMsg();
			handler.postDelayed(new Shandler2(), 1000);
		}else{
			handler.postDelayed(new Shandler2(), 3000);
			Thread thread = new Thread(runCity);
			thread.start();
		}
	}
	Runnable runCity = new Runnable() {   
        public void run() { 
        	
		    sendMsg();
        }  
	};
	// Synchronized so the thread and the timer cannot both see status 0: the first call raises it
	// to 1, and the second sends the message.
	private  synchronized void sendMsg(){
		if(status<1){
			status++;
    	}else{
    		handler.sendEmptyMessage(1);
    	}
	}
	@Override
	public int getContentView() {
		return R.layout.splash_activity;
	}
	class Shandler1 implements Runnable {
		   public void run() {
			 handler.sendEmptyMessage(1);
		   }
	}
	class Shandler2 implements Runnable {
		   public void run() {
			 
			 sendMsg();
		   }
	}
	
	
}
