/*
 * Application subclass that records itself in a static field when created and builds a new
 * proxy-aware HTTP client for each request.
 */
package org.bratanex.thestory.application;

import android.app.Application;

import java.net.ProxySelector;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

/**
 * The app's Application. It gives the HTTP tasks their client.
 */
public class TheStoryApplication extends Application {

	private static TheStoryApplication sInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set here, so getInstance returns null until the application's onCreate has run.
		sInstance = this;
	}

	public static TheStoryApplication getInstance() {
		return sInstance;
	}

	/**
	 * A new client for each request; the JVM's proxy settings (http.proxyHost, http.proxyPort)
	 * choose its route.
	 */
	public HttpClient getNewHttpClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		client.setRoutePlanner(new ProxySelectorRoutePlanner(
				client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		// Each caller gets its own client and so owns its connection manager, which the caller
		// shuts down after use.
		return client;
	}
}
