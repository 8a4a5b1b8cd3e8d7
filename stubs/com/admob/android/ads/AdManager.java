/*
 * Stand-in for the ad service's AdManager (an ad service is not rebuilt here): it only keeps the
 * test device list that ShisenPro.doLayout hands it.
 */
package com.admob.android.ads;

public class AdManager {
	private static String[] testDevices = new String[0];

	public static void setTestDevices(String[] devices) {
		testDevices = devices;
	}
}
