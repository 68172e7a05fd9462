/*
 * Holds the Application statically and stores the STS server URL in Config when init runs.
 */
package com.zensarex.oss;

import android.app.Application;

public class OSSUtils {
	private static Application sApplication;

	public static void init(Application context, String url, Boolean isDebug) {
		sApplication = context;
		Config.STS_SERVER_URL =url;
	}
	/**
	 * Returns null until init has been called.
	 */
	public static Application getInstance() {
		return sApplication;
	}
}
