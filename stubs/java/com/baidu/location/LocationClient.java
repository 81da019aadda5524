// Stand-in for the Baidu location SDK's client (the device's GPS): once started, it delivers fixes to the
// registered listeners on the main thread, read from the system properties ecsh.lat, ecsh.lng, ecsh.city
// and ecsh.addr, by default a fix in 广州. Fixes repeat every scan span (1000 ms or more) until stopped.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = readFix();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(fix);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}

	public boolean isStarted() {
		return started;
	}

	private BDLocation readFix() {
		double lat = Double.parseDouble(System.getProperty("ecsh.lat", "23.129"));
		double lng = Double.parseDouble(System.getProperty("ecsh.lng", "113.264"));
		if (!"all".equals(option.addrType)) {
			return new BDLocation(lat, lng, null, null);
		}
		return new BDLocation(lat, lng, System.getProperty("ecsh.city", "广州市"),
				System.getProperty("ecsh.addr", "广州市天河区"));
	}
}
