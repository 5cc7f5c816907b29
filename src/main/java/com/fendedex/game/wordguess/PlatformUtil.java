/*
 * Answers calls from the Unity game with device and app facts, sends messages back to the Unity
 * object "PlatformEvents", and starts share and email intents. Most methods reach Android through
 * UnityPlayer.currentActivity, so they need a current activity. Two static fields hold the last
 * clicked notification's id and type, and their getters hand each value out once and then reset
 * it.
 */
package com.fendedex.game.wordguess;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.brinedor.adlib.utils.CommUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.mellavik.go.wordseek.us.BuildConfig;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class PlatformUtil {

    public static String getImeiData(){
        return "";
    }

    public static boolean isBuildRelease(){
        return true;
    }

    public static int getVersionCode(){

        // Comes from the build's generated BuildConfig, while getVersionName returns a fixed
        // string.
        return BuildConfig.VERSION_CODE;
    }

    public static String getVersionName(){
        return "1.0.1";
    }

    public static boolean isNetEnable(){
        // A network type of 0 from CommUtil counts as offline.
        return CommUtil.getNetworkType(UnityPlayer.currentActivity.getApplicationContext()) != 0;
    }

    private static Context getApplicationContext() {
        return UnityPlayer.currentActivity.getApplicationContext();
    }


    /**
     * Returns "" when the lookup throws, for example when no Unity activity is current.
     */
    public static String getAndroidID() {
        try {
            return Settings.Secure.getString(getApplicationContext().
                    getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAdvertisingId() {
        try {
            // getAdvertisingIdInfo blocks and throws IllegalStateException on the main thread.
            // Catching Throwable also turns errors from a missing class into "".
            AdvertisingIdClient.Info adInfo= AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity);
            return adInfo.getId();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void logException(String errorMsg){
        EventLogUtil.logException(errorMsg);
    }

    public static void sendUnityEvent(String eventName, String jsonParam) {
        try {
            // Nothing is sent while no activity is current, and a null or empty jsonParam goes as
            // "".
            if (UnityPlayer.currentActivity != null) {
                if (TextUtils.isEmpty(jsonParam)) {
                    UnityPlayer.UnitySendMessage("PlatformEvents", eventName, "");
                } else {
                    UnityPlayer.UnitySendMessage("PlatformEvents", eventName, jsonParam);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public  static void PlayerPurchase(String currency, String sum, String itemName) {
    }

    public  static void PlayerConsume(String currency, String itemName) {
    }

    public static int clickNotificationID = 0;
    public static String clickNotificationType = null;

    /**
     * Hands out the id once: a second call returns 0 until the field is set again.
     */
    public  static int getClickNotificationId(){
        int ret = clickNotificationID ;
        clickNotificationID =  0;
        return ret;
    }

    /**
     * Clears the field after reading, so later calls return null until a new type is set.
     */
    public  static String getClickNotificationType(){
        String ret = null;
        if(clickNotificationType != null)
            ret = "" + clickNotificationType;

        clickNotificationType = null;

        return ret;
    }

    public  static boolean isApkInstalled(String packagename){
        return CommUtil.isAppInstalled(getApplicationContext(),packagename);
    }

    /**
     * path becomes the shared text and shareText is treated as a file path. A file that exists
     * there is attached as a file Uri.
     */
    public static void shareTextPicture(String path, String shareText) {
        Intent share = new Intent();

        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        if (!TextUtils.isEmpty(path)) {
            share.putExtra(Intent.EXTRA_TEXT, path);
        }

        try {
            File shareFile =  new File(shareText) ;
            if(shareFile.exists()) {
                Uri uri = Uri.fromFile(shareFile);
                share.putExtra(Intent.EXTRA_STREAM, uri);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        UnityPlayer.currentActivity.startActivity(share);
    }

    public static void sendEmail(String title, String content,
                                 String email) {

        String deviceData = Build.MODEL + " "
                + Build.VERSION.RELEASE;

        String packageVersion;
        try {
            PackageInfo packInfo = getApplicationContext().getPackageManager().getPackageInfo(
                    getApplicationContext().getPackageName(), 0);
            packageVersion = packInfo.versionName + " " + packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            // If the package lookup fails, the version part of the subject is empty.
            packageVersion = "";
        }

        // ACTION_SENDTO with a mailto: Uri offers only apps that handle email.
        Uri data = Uri.parse("mailto:" + email);
        Intent intent = new Intent(Intent.ACTION_SENDTO, data);
        String subject = String.format("%s %s %s %s", title,
                CommUtil.getAppLabel(getApplicationContext()),packageVersion, deviceData);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        UnityPlayer.currentActivity.startActivity(Intent.createChooser(intent, "Choose Email Client"));
    }

}
