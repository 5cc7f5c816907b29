/*
 * Fans one analytics event out to several back ends: the statisticslib EventLogUtil, AppsFlyer and
 * the Facebook AppEventsLogger, with logPurchase also reaching Flurry and Crashlytics Answers.
 * Each AppsFlyer, Facebook, Flurry and Answers call sits in its own try, so one failing reporter
 * does not stop the rest, and failures are only printed. The statisticslib calls are not wrapped,
 * so an exception from one of them leaves the method before later back ends run. Parameter maps
 * are copied into a Map<String, Object> for AppsFlyer and a Bundle of strings for Facebook. The
 * platformFlag overloads reach AppsFlyer and Facebook only when their bits are set, and the
 * methods named after one back end call just that one.
 */
package com.fendedex.game.wordguess;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class EventLogUtil {

    /**
     * Sends the bare event to statisticslib first, then to AppsFlyer with a null value map, then
     * to Facebook.
     */
    public static void logEvent(Context context, String eventName){

        com.alsarix.statisticslib.EventLogUtil.logEvent(context, eventName);

        //for appsflyer track
        try {
            // AppsFlyer is given the application context, while the Facebook logger below is built
            // from the context as passed.
            AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), eventName, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //for facebook event track
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            logger.logEvent(eventName);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * parameters must not be null. The copy loop runs before any back end is called, so a null map
     * throws before anything is logged.
     */
    public static void logEvent(Context context, String eventName,Map<String, String> parameters){

        // Holds the same pairs in two shapes: eventValues for AppsFlyer and bundle for Facebook.
        // statisticslib gets the original map.
        Map <String, Object> eventValues = new HashMap<>();
        Bundle bundle = new Bundle();
        for (String key  :parameters.keySet()) {
            String value = parameters.get(key);
            eventValues.put(key, value);
            bundle.putString(key,value);
        }

        com.alsarix.statisticslib.EventLogUtil.logEvent(context, eventName, parameters);

        //for appsflyer track
        try {
            AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), eventName, eventValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //for facebook event track
        try {

            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            logger.logEvent(eventName,bundle);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Revenue goes to Flurry, Answers, AppsFlyer and Facebook. Currency.getInstance needs an ISO
     * 4217 code such as "USD"; a symbol like "$" throws, inside the try of the Answers or Facebook
     * report, so Flurry and AppsFlyer still get the purchase.
     */
    public static void logPurchase(Context context, String contentName, String contentId, int contentType, double price, String currencySymbol, String purchaseId, String currencyCost, Map<String, String> extraMessage)
    {
        // Answers gets the id, name, price and success flag here. Its currency is set inside the
        // try below, so a bad currency code skips only the Answers report.
        PurchaseEvent purchaseEvent = new PurchaseEvent();
        purchaseEvent.putItemId(contentId);
        purchaseEvent.putItemName(contentName);
        // new BigDecimal(double) keeps the exact binary value of price, so a price of 0.99 becomes
        // a decimal slightly below 0.99.
        purchaseEvent.putItemPrice(new BigDecimal(price));
        purchaseEvent.putSuccess(true);

        // af_content_type is filled from currencyCost, not contentType. contentType reaches only
        // Flurry.
        Map<String,Object> parameters = new HashMap<String,Object>();
        parameters.put("af_revenue", price);
        parameters.put("af_content_type",currencyCost);
        parameters.put("af_content_id",contentId);
        parameters.put("af_currency",currencySymbol);

        //for Flurry event track
        try {
            FlurryAgent.logPayment(contentName,contentId,contentType,price,currencySymbol,purchaseId,extraMessage);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        //for fabrics answer event track
        try {
            purchaseEvent.putCurrency(Currency.getInstance(currencySymbol));
            Answers.getInstance().logPurchase(purchaseEvent);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // appsFlyer event track
        try {
            // Unlike the other AppsFlyer calls in this class, this one passes context as given
            // rather than its application context.
            AppsFlyerLib.getInstance().trackEvent(context,"af_purchase",parameters);
        }
        catch (Exception e){
            e.printStackTrace();

        }
        //fb event track
        try {

           AppEventsLogger logger = AppEventsLogger.newLogger(context);
           logger.logPurchase(new BigDecimal(price),Currency.getInstance(currencySymbol));
         }
         catch (Exception e){
             e.printStackTrace();
         }

    }
    
    
    /**
     * Puts the single pair into both the AppsFlyer map and the Facebook Bundle. statisticslib
     * receives the key and value directly.
     */
    public static void logEvent(Context context, String eventName, String parameterKey, String parameterValue)
    {
        Map <String, Object> eventValues = new HashMap<>();
        Bundle bundle = new Bundle();

        eventValues.put(parameterKey,parameterValue);
        bundle.putString(parameterKey,parameterValue);

        com.alsarix.statisticslib.EventLogUtil.logEvent(context, eventName, parameterKey, parameterValue);

        //for appsflyer track
        try {
            AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), eventName, eventValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //for facebook event track
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            logger.logEvent(eventName,bundle);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * These overloads report to AppsFlyer only; nothing goes to statisticslib or Facebook.
     */
    public static void logAppsFlyerEvent(Context context, String eventName, String parameterKey, String parameterValue)
    {
        Map <String, Object> eventValues = new HashMap<>();
        eventValues.put(parameterKey,parameterValue);

        try {
            AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), eventName, eventValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logAppsFlyerEvent(Context context, String eventName,Map<String, String> parameters){
        Map <String, Object> eventValues = new HashMap<>();

        // Copies the String values into the Object-valued map that trackEvent takes.
        for (String key  :parameters.keySet()) {
            String value = parameters.get(key);
            eventValues.put(key, value);
        }

        try {
            AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), eventName, eventValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logAppsFlyerEvent(Context context, String eventName){

        try {
            // A null value map sends the event without parameters.
            AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), eventName, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Firebase, Flurry, Fabric and exception methods pass their arguments unchanged to
     * statisticslib, with no try around the call.
     */
    public  static void logFirebaseEvent(Context context, String eventName) {
        com.alsarix.statisticslib.EventLogUtil.logFirebaseEvent(context, eventName);
    }

    public  static void logFirebaseEvent(Context context, String eventName, String contentKey, String value) {
        com.alsarix.statisticslib.EventLogUtil.logFirebaseEvent(context, eventName, contentKey, value);
    }
    public  static void logFirebaseEvent(Context context, String eventName, Map<String, String> parameters) {
        com.alsarix.statisticslib.EventLogUtil.logFirebaseEvent(context, eventName, parameters);

    }

    public  static void logFlurryEvent(Context context, String eventName){
        com.alsarix.statisticslib.EventLogUtil.logFlurryEvent(context, eventName);

    }

    public  static void logFlurryEvent(Context context, String eventName, String contentKey, String contentValue) {
        com.alsarix.statisticslib.EventLogUtil.logFlurryEvent(context, eventName, contentKey, contentValue);

    }
    public  static void logFlurryEvent(Context context, String eventName, Map<String, String> parameters)
    {
        com.alsarix.statisticslib.EventLogUtil.logFlurryEvent(context, eventName, parameters);
    }




    /**
     * These variants report to Facebook only, and each call builds a fresh AppEventsLogger.
     */
    public  static void logFbEvent(Context context, String eventName) {
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            logger.logEvent(eventName);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logFbEvent(Context context, String eventName, String key, String keyValue)
    {
        Bundle bundle = new Bundle();
        bundle.putString(key,keyValue);
        try {

            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            logger.logEvent(eventName,bundle);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }


    public  static void logFbEvent(Context context, String eventName, Map<String, String> parameters){
        Bundle bundle = new Bundle();

        for (String key  :parameters.keySet()) {
            String value = parameters.get(key);
            bundle.putString(key,value);
        }
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            logger.logEvent(eventName, bundle);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Needs no Context because the statisticslib call takes none.
     */
    public static void logFabricEvent(String eventName){
        com.alsarix.statisticslib.EventLogUtil.logFabricEvent(eventName);
    }

    public static void logFabricEvent(String eventName, String parameterKey, String parameterValue){
        com.alsarix.statisticslib.EventLogUtil.logFabricEvent(eventName,parameterKey,parameterValue);
    }

    public static void logFabricEvent(String eventName, Map<String, String> parameters){
        com.alsarix.statisticslib.EventLogUtil.logFabricEvent(eventName,parameters);
    }

    public static void logException(String exceptionMessage){
        com.alsarix.statisticslib.EventLogUtil.logException(exceptionMessage);
    }

    /**
     * platformFlag is a bit mask. P_Appsflyer also sends to AppsFlyer and P_Facebook also sends to
     * Facebook. The library call receives the flag too.
     */
    public static void logEvent(Context context,int platformFlag, String eventName) {
        com.alsarix.statisticslib.EventLogUtil.logEvent(context,platformFlag,eventName);
        
        // A bit test. With platformFlag set to P_Appsflyer | P_Facebook both blocks run; with 0
        // neither runs and only statisticslib gets the event.
        if ((platformFlag&com.alsarix.statisticslib.EventLogUtil.P_Appsflyer) > 0) { //for appsflyer track
            try {
                AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), eventName, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if ((platformFlag&com.alsarix.statisticslib.EventLogUtil.P_Facebook) > 0) { //for facebook event track

            try {
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                logger.logEvent(eventName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Unlike the unflagged map overload, this calls statisticslib before the parameters are
     * copied.
     */
    public static void logEvent(Context context,int platformFlag, String eventName,Map<String, String> parameters){

        com.alsarix.statisticslib.EventLogUtil.logEvent(context,platformFlag,eventName,parameters);

        Map <String, Object> eventValues = new HashMap<>();
        Bundle bundle = new Bundle();
        // The copies are built even when neither the AppsFlyer bit nor the Facebook bit is set.
        for (String key  :parameters.keySet()) {
            String value = parameters.get(key);
            eventValues.put(key, value);
            bundle.putString(key, value);
        }

        if ((platformFlag&com.alsarix.statisticslib.EventLogUtil.P_Appsflyer) > 0) {//for appsflyer track
            try
            {
                AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), eventName, eventValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if ((platformFlag&com.alsarix.statisticslib.EventLogUtil.P_Facebook) > 0) {//for facebook event track
            try
            {
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                logger.logEvent(eventName,bundle);
            } catch (Exception e) {
                e.printStackTrace();
              }
        }

    }


    /**
     * Applies the same flag checks to a single pair. Here the pair is copied before statisticslib
     * is called.
     */
    public static void logEvent(Context context,int platformFlag, String eventName, String parameterKey, String parameterValue)
    {
        Map <String, Object> eventValues = new HashMap<>();
        Bundle bundle = new Bundle();

        eventValues.put(parameterKey,parameterValue);
        bundle.putString(parameterKey,parameterValue);

        com.alsarix.statisticslib.EventLogUtil.logEvent(context,platformFlag,eventName,parameterKey,parameterValue);

        if ((platformFlag&com.alsarix.statisticslib.EventLogUtil.P_Appsflyer) > 0) { //for appsflyer track
            try {
                AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), eventName, eventValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if ((platformFlag&com.alsarix.statisticslib.EventLogUtil.P_Facebook) > 0) {//for facebook event track
            try {
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                logger.logEvent(eventName, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
