/*
 * Starts the crash-reporting, analytics and messaging libraries once, and forwards Activity start
 * and stop calls to Flurry sessions. init must run first. It sets up Crashlytics, builds the
 * Flurry agent and keeps its id for later rebuilds, and stores the InitHelper that the messaging
 * service reads. It also creates the EventLogUtil singleton, subscribes to Firebase topics and
 * starts polling for the Firebase token.
 */
package com.alsarix.statisticslib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class Statistics {
    private static String flurryId;
    private static InitHelper initHelper;
    static InitHelper getInitHelper(){
        return initHelper;
    }
    public static void init(Context context,String flurry_id,InitHelper initHelper){

        // Crashlytics is set up first because the Firebase catch below reports through
        // Crashlytics.logException.
        Fabric.with(context, new Crashlytics());
        flurryId = flurry_id;
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(context, flurryId);
        Statistics.initHelper = initHelper;
        // 初始化 EventLogUtil 单例
        EventLogUtil.getInstance(context);
        try{
            FirebaseApp.initializeApp(context);
            // The two topics are the package name, and the package name plus "-in-" plus the
            // language. For package a.b and an English locale, they are a.b and a.b-in-en.
            FirebaseMessaging.getInstance().subscribeToTopic(context.getPackageName());
            FirebaseMessaging.getInstance().subscribeToTopic(context.getPackageName()+"-in-"+ Locale.getDefault().getLanguage());
        }catch (Exception e){
            Crashlytics.logException(e);
        }

        logToken(context);
    }

    // Retries every 5 seconds until a Firebase token is available.
    private static void logToken(Context context){
        // The first check runs 5 s after init on the main thread. Each miss posts a new delayed
        // Runnable, so the Context stays referenced until a token arrives.
        new Handler(context.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                String token = FirebaseInstanceId.getInstance().getToken();
                if(token!=null){
                    Log.i("firebase","firebase-token: "+token);
                }else{
                    logToken(context);
                }
            }
        },5000);
    }


    public static void onCreate(Activity activity,String id){
    }

    /**
     * When the agent is not initialized, Flurry throws IllegalStateException. The agent is then
     * rebuilt from the stored id and the call is retried once, outside any try, so a second
     * failure propagates. Without an earlier init, flurryId is null and the retry is skipped.
     */
    public static void onStart(Activity activity) {
        try {
            FlurryAgent.onStartSession(activity);
        }catch (IllegalStateException e){
            e.printStackTrace();
            if(flurryId!=null) {
                new FlurryAgent.Builder()
                        .withLogEnabled(true)
                        .build(activity.getApplicationContext(), flurryId);
                FlurryAgent.onStartSession(activity);
            }
        }
    }

    public static void onStop(Activity activity) {
        try {
            FlurryAgent.onEndSession(activity);
        }catch (IllegalStateException e){
            e.printStackTrace();
            if(flurryId!=null) {
                new FlurryAgent.Builder()
                        .withLogEnabled(true)
                        .build(activity.getApplicationContext(), flurryId);
                FlurryAgent.onEndSession(activity);
            }
        }
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
