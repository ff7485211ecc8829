package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu location (not served; no positioning service can be reached): after start,
 * the listeners hear, on the main thread, the position the system property "youping.location"
 * gives as "latitude,longitude[,province,city]" (province and city only when the option asks for
 * the address), or a failure (TypeServerError) when it is not set or not readable.
 */
public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
			BDLocation location = locate();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() {
		handler.removeCallbacks(report);
	}

	private BDLocation locate() {
		String[] parts = System.getProperty("youping.location", "").split(",");
		try {
			double latitude = Double.parseDouble(parts[0].trim());
			double longitude = Double.parseDouble(parts[1].trim());
			boolean address = option.needAddress && parts.length >= 4;
			return new BDLocation(BDLocation.TypeNetWorkLocation, latitude, longitude,
					address ? parts[2].trim() : null, address ? parts[3].trim() : null);
		} catch (RuntimeException e) {
			return new BDLocation(BDLocation.TypeServerError, 0, 0, null, null);
		}
	}
}
