/*
 * Sends one analytics event to several reporting back ends: the Android log, Crashlytics
 * breadcrumbs, Answers custom events, Flurry and Firebase Analytics. Each overload family accepts
 * an event alone, one key/value pair, or a map of pairs. It converts those parameters into the
 * form each back end expects: a Map for Flurry, a Bundle for Firebase, or attributes on a
 * CustomEvent for Answers. Except in logException, each back-end call has its own try block, so
 * one failing library does not stop the others. Apart from the local-only methods and
 * logException, each method ends by passing the event name to EventCheckReport.report. The policy
 * overloads choose back ends by bit flags, and the singleton keeps a weakly held Context for the
 * instance methods and the Fabric-only methods.
 */
package com.alsarix.statisticslib;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The P_ constants are distinct single bits, so callers combine them with | to form the policy
 * argument. For example, P_Fabric|P_Firebase is 1 + 16 = 17.
 */
public class EventLogUtil {
    /** Fabric 埋点上报 */
    public final static int P_Fabric = 1;
    /** Facebook 埋点上报 */
    public final static int P_Facebook = 1 << 12;
    /** Flurry 埋点上报 */
    public final static int P_Flurry = 1<<8;
    /** Firebase 埋点上报 */
    public final static int P_Firebase = 1<<4;
    /** Appsflyer 埋点上报 */
    public final static int P_Appsflyer = 1<<16;

    private static final String TAG = "EventLogUtil";
    /**
     * The reference is weak, so the singleton does not keep a Context alive. Once the Context is
     * collected, getContext returns null, and the instance methods then report with a null
     * Context.
     */
    private WeakReference<Context> contextRef = null;

    private EventLogUtil(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Returns null both when no reference was ever set and when the referent has been garbage
     * collected.
     */
    public Context getContext() {
        if (contextRef == null) return null;
        return contextRef.get();
    }

    /**
     * Shared by the instance overloads and by logFabricEvent, which reads its Context only to pass
     * it to the report.
     */
    private static EventLogUtil instance = null;

    /**
     * Only the first call's Context is kept; later calls return the existing instance and ignore
     * their argument. An Activity passed first stops being usable once that Activity is collected.
     */
    public static EventLogUtil getInstance(Context context)
    {
        if(instance==null){
            instance = new EventLogUtil(context);
        }
        return instance;
    }

    /**
     * The instance overloads only supply the stored Context and delegate to the matching static
     * overload, so they reach the same back ends.
     */
    public void logEvent(String event)
    {
        EventLogUtil.logEvent(getContext(), event);
    }

    public void logEvent(String event, String key, String value)
    {
        EventLogUtil.logEvent(getContext(), event, key, value);
    }

    public void logEvent(String event, Map<String, String> map)
    {
        EventLogUtil.logEvent(getContext(), event, map);
    }

    /**
     * Calls the back ends in this fixed order: log, Crashlytics, Flurry, Answers, Firebase. None
     * of them depends on another.
     */
    public static void logEvent(Context context, String event)
    {
        // Concatenating with "" turns a null event into the text "null", so the log call always
        // gets a non-null message.
        Log.i(TAG, event+"");
        try
        {
            Crashlytics.log(event+"");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            FlurryAgent.logEvent(event);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            Answers.getInstance().logCustom(new CustomEvent(event));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // A null Bundle sends the event with no parameters.
            FirebaseAnalytics.getInstance(context).logEvent(event, null);
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        // Runs whether or not a back end failed, because each earlier failure is caught and only
        // printed.
        EventCheckReport.report(context, event);
    }

    public static void logEvent(Context context, String event, String key, String value )
    {
        Log.i(TAG, event+" key="+key+" value="+value);
        try
        {
            Crashlytics.log(event+" key="+key+" value="+value);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // The single pair is wrapped in a fresh map because Flurry takes its parameters as a
            // Map.
            Map<String, String> map = new HashMap<String, String>();
            map.put(key, value);
            FlurryAgent.logEvent(event, map);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            Answers.getInstance().logCustom(new CustomEvent(event).putCustomAttribute(key, value));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // Firebase takes its parameters as a Bundle, so the pair is copied into a new one for
            // this call only.
            Bundle bundle = new Bundle();
            bundle.putString(key, value);
            FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        EventCheckReport.report(context, event);
    }

    /**
     * The map must be non-null, because its key set is iterated before any try block. A single
     * loop builds the Answers attributes, the Firebase Bundle and the log text together.
     */
    public static void logEvent(Context context, String event, Map<String, String> map )
    {
        String logText = event+"";
        Bundle bundle = new Bundle();
        CustomEvent customEvent = new CustomEvent(event);
        for(String key:map.keySet())
        {
            String value = map.get(key);
            customEvent.putCustomAttribute(key, value);
            bundle.putString(key, value);
            // For event "buy" and map {item=a}, the text becomes "buy{key=item val=a}". With
            // several pairs, they appear in the map's own iteration order.
            logText += "{key="+key + " val="+value+"}";
        }
        Log.i(TAG, logText);
        try
        {
            Crashlytics.log(logText);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            FlurryAgent.logEvent(event, map);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            Answers.getInstance().logCustom(customEvent);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        EventCheckReport.report(context, event);
    }

    /**
     * The policy overloads send only to the back ends whose bit is set. For policy 17, 17&1 is 1,
     * so Crashlytics and Answers run. 17&256 is 0, so Flurry is skipped. 17&16 is 16, so Firebase
     * runs.
     */
    public static void logEvent(Context context, int policy, String event)
    {
        Log.i(TAG, event+"");
        // The >0 test works because each flag is a positive single bit. One Fabric bit covers both
        // Crashlytics and Answers.
        if((policy&P_Fabric)>0)
        {
            try
            {
                Crashlytics.log(event+"");
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                Answers.getInstance().logCustom(new CustomEvent(event));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        if((policy&P_Flurry)>0)
        {
            try
            {
                FlurryAgent.logEvent(event);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        if((policy&P_Firebase)>0)
        {
            try
            {
                FirebaseAnalytics.getInstance(context).logEvent(event, null);
            }
            catch(Throwable e)
            {
                e.printStackTrace();
            }
        }
        // Reported regardless of the policy, so even policy 0 still logs locally and reports.
        EventCheckReport.report(context, event);
    }

    public static void logEvent(Context context, int policy, String  event, String key, String value )
    {
        Log.i(TAG, event+" key="+key+" value="+value);
        if((policy&P_Fabric)>0)
        {
            try
            {
                Crashlytics.log(event+" key="+key+" value="+value);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                Answers.getInstance().logCustom(new CustomEvent(event).putCustomAttribute(key, value));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        if((policy&P_Flurry)>0)
        {
            // The map and the Bundle below are built only when their back end's bit is set.
            Map<String, String> map = new HashMap<String, String>();
            map.put(key, value);
            try
            {
                FlurryAgent.logEvent(event, map);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        if((policy&P_Firebase)>0)
        {
            Bundle bundle = new Bundle();
            bundle.putString(key, value);
            try
            {
                FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
            }
            catch(Throwable e)
            {
                e.printStackTrace();
            }
        }
        EventCheckReport.report(context, event);
    }

    /**
     * Unlike the key/value overload, this one builds all converted forms before checking the
     * policy. The map must therefore be non-null even when only one back end is selected.
     */
    public static void logEvent(Context context, int policy, String  event, Map<String, String> map )
    {
        String logText = event+"";
        Bundle bundle = new Bundle();
        CustomEvent customEvent = new CustomEvent(event);
        for(String key:map.keySet())
        {
            String value = map.get(key);
            customEvent.putCustomAttribute(key, value);
            bundle.putString(key, value);
            logText += "{key="+key + " val="+value+"}";
        }
        Log.i(TAG, logText);
        if((policy&P_Fabric)>0)
        {
            try
            {
                Crashlytics.log(logText);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                Answers.getInstance().logCustom(customEvent);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        if((policy&P_Flurry)>0)
        {
            try
            {
                FlurryAgent.logEvent(event, map);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        if((policy&P_Firebase)>0)
        {
            try
            {
                FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
            }
            catch(Throwable e)
            {
                e.printStackTrace();
            }
        }
        EventCheckReport.report(context, event);
    }

    /**
     * Firebase only; the log line and the report still run.
     */
    public static void logFirebaseEvent(Context context, String event)
    {
        Log.i(TAG, event+"");
        try
        {
            FirebaseAnalytics.getInstance(context).logEvent(event, null);
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        EventCheckReport.report(context, event);
    }

    public static void logFirebaseEvent(Context context, String event, String key, String value )
    {
        Log.i(TAG, event+" key="+key+" value="+value);
        try
        {
            Bundle bundle = new Bundle();
            bundle.putString(key, value);
            FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        EventCheckReport.report(context, event);
    }

    public static void logFirebaseEvent(Context context, String event, Map<String, String> map )
    {
        String logText = event+"";
        Bundle bundle = new Bundle();
        for(String key:map.keySet())
        {
            String value = map.get(key);
            bundle.putString(key, value);
            logText += "{key="+key + " val="+value+"}";
        }
        Log.i(TAG, logText);
        try
        {
            FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        EventCheckReport.report(context, event);
    }

    /**
     * Has no Context parameter, so the report takes its Context from the singleton instead.
     */
    public static void logFabricEvent(String event)
    {
        Log.i(TAG, event+"");
        try
        {
            Crashlytics.log(event+"");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            Answers.getInstance().logCustom(new CustomEvent(event));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // The Context is null when getInstance was never called or when its Context has been
        // collected.
        EventCheckReport.report(instance==null?null:instance.getContext(), event);
    }

    public static void logFabricEvent(String event, String key, String value )
    {
        Log.i(TAG, event+" key="+key+" value="+value);
        try
        {
            Crashlytics.log(event+" key="+key+" value="+value);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            Answers.getInstance().logCustom(new CustomEvent(event).putCustomAttribute(key, value));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        EventCheckReport.report(instance==null?null:instance.getContext(), event);
    }

    public static void logFabricEvent(String event, Map<String, String> map )
    {
        String logText = event+"";
        CustomEvent customEvent = new CustomEvent(event);
        for(String key:map.keySet())
        {
            String value = map.get(key);
            customEvent.putCustomAttribute(key, value);
            logText += "{key="+key + " val="+value+"}";
        }
        Log.i(TAG, logText);
        try
        {
            Crashlytics.log(logText);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            Answers.getInstance().logCustom(customEvent);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        EventCheckReport.report(instance==null?null:instance.getContext(), event);
    }

    /**
     * Flurry only; the Context is used solely for the report.
     */
    public static void logFlurryEvent(Context context, String event)
    {
        Log.i(TAG, event+"");
        try
        {
            FlurryAgent.logEvent(event);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        EventCheckReport.report(context, event);
    }

    public static void logFlurryEvent(Context context, String event, String key, String value)
    {
        Log.i(TAG, event+" key="+key+" value="+value);
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        try
        {
            FlurryAgent.logEvent(event, map);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        EventCheckReport.report(context, event);
    }

    public static void logFlurryEvent(Context context, String event, Map<String, String> map)
    {
        String logText = event+"";
        // Values are looked up only to build the log text; the map itself goes to Flurry
        // unchanged.
        for(String key:map.keySet())
        {
            String value = map.get(key);

            logText += "{key="+key + " val="+value+"}";
        }
        Log.i(TAG, logText);
        try
        {
            FlurryAgent.logEvent(event, map);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        EventCheckReport.report(context, event);
    }

    /**
     * Writes only to the Android log and does not call EventCheckReport.
     */
    public static void logLocalEvent(String event)
    {
        Log.i(TAG, event+"");
    }

    public static void logLocalEvent(String event, String key, String value)
    {
        Log.i(TAG, event+" key="+key+" value="+value);
    }

    /**
     * Formats the map the same way as the other map overloads, but writes the result only to the
     * Android log.
     */
    public static void logLocalEvent(String event, Map<String, String> map)
    {
        String logText = event+"";
        CustomEvent customEvent = new CustomEvent(event);
        for(String key:map.keySet())
        {
            String value = map.get(key);
            customEvent.putCustomAttribute(key, value);
            logText += "{key="+key + " val="+value+"}";
        }
        Log.i(TAG, logText);
    }

    /**
     * Wraps the text in a new Exception so Crashlytics records it as a non-fatal exception. Its
     * stack trace points at this method.
     */
    public static void logException(String error)
    {
        Log.e(TAG, error);
        Crashlytics.logException(new Exception(error));
    }
}
