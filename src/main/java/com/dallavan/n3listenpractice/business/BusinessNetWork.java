/*
 * Reports whether the device has an active network that is connected, using the
 * ConnectivityManager from the given Context.
 */
package com.dallavan.n3listenpractice.business;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BusinessNetWork {
	Context context;

	public BusinessNetWork(Context context) {
		this.context = context;
	}

	public boolean isConnected() {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// A missing active network comes back as null and counts as offline.
		return info != null && info.isConnected();
	}
}
