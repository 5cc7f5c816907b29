/*
 * Sends Facebook app events through a context stored once by init. Each event method except
 * FBLogPurchase then passes the event name to EventCheckReport.report. init must run first,
 * because every logger is built from applicationContext; GameApplication calls it in onCreate.
 */
package com.fendedex.game.wordguess;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.alsarix.statisticslib.EventCheckReport;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class FBLogUtil {

	private static final String TAG = FBLogUtil.class.getCanonicalName();

	/**
	 * Set by the first init. Later calls log and return, so the first context is kept.
	 */
	private static boolean initialized = false;

	private static Context applicationContext;

	public static void FBLogPurchase(String sum, String currencyUnit) {
		try {
			AppEventsLogger logger = AppEventsLogger.newLogger(applicationContext);
			// sum is parsed as a decimal string, so "0.99" stays exact. A malformed sum or unknown
			// currency code is printed, and nothing is logged.
			logger.logPurchase(new BigDecimal(sum), Currency.getInstance(currencyUnit));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void FBLogUtil(String event) {

		try {
			AppEventsLogger logger = AppEventsLogger.newLogger(applicationContext);
			logger.logEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}

		EventCheckReport.report(applicationContext, event);
	}

	public static void FBLogUtil(String event, String valueToSum, Map<String, String> map) {
		try {
			AppEventsLogger logger = AppEventsLogger.newLogger(applicationContext);
			Bundle bundle = new Bundle();
			for (String key : map.keySet()) {
				String value = map.get(key);
				bundle.putString(key, value);
			}
			// A valueToSum such as "12.5" becomes the event's value. A non-numeric one skips the
			// Facebook event, but report below still runs.
			double val = Double.parseDouble(valueToSum);
			logger.logEvent(event, val, bundle);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		EventCheckReport.report(applicationContext, event);
	}

	public static void FBLogUtil(String event, Map<String, String> map) {
		try {
			AppEventsLogger logger = AppEventsLogger.newLogger(applicationContext);
			Bundle bundle = new Bundle();
			for (String key : map.keySet()) {
				String value = map.get(key);
				bundle.putString(key, value);
			}
			logger.logEvent(event, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}

		EventCheckReport.report(applicationContext, event);
	}

	public static synchronized void init(Context application) {
		Log.v(TAG, (initialized) ? "already initilized" : "start init");
		if (initialized) {
			return;
		}
		initialized = true;

		applicationContext = application.getApplicationContext();
	}

}
