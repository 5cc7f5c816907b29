/*
 * Schedules local notifications, keeps the pending ones in a JSON array mirrored to a private
 * file, and posts each one through a main-looper Handler once its time window opens.
 * sendNotification builds a NotifyModel, and addNotifyModel stores it and then either schedules it
 * with delaySend or shows it at once through sendNotify. sendNotify builds the notification, shows
 * a floating alert and drops the entry from the cache. The static notifyTasks list, handler and
 * activityCount are shared by all these paths, and checkInit loads notifyTasks lazily.
 * checkToSendNotification should be called with the Application before any other call loads the
 * list, both to register the foreground counter and to re-arm cached tasks after a restart.
 */
package com.fendedex.game.wordguess.notify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.mellavik.go.wordseek.us.R;
import com.brinedor.adlib.utils.jsonparse.JSONUtils;
import com.brinedor.adlib.utils.jsonparse.StringUtils;
import com.unity3d.player.UnityPlayer;
import com.fendedex.game.wordguess.EventLogUtil;
import com.fendedex.game.wordguess.GameApplication;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the task list, handler and activity counter are process-wide and
 * shared by every caller and by the Handler callback.
 */
public class NotificationUtil {
    private static final String TAG = "NotificationUtil";
    /**
     * Public so the launched activity can match it; it is stamped on both the notification intent
     * and the floating-alert intent.
     */
    public static final String N_ACTION = "local_notify_action";
    /**
     * Names the file in the app's internal storage, and the same constant is the lock object in
     * readCache and writeCache, which keeps a read and a write from overlapping.
     */
    private static final String filename = "notify_local.cache";
    /**
     * In-memory copy of the cache file, one NotifyModel JSON object per element. null means not
     * yet loaded in this process, and checkToSendNotification treats non-null as already restored.
     */
    private static JSONArray notifyTasks = null;
    /**
     * Created on the first delaySend. Message "what" values are notification ids, which is how
     * cancelNotification removes a single pending task.
     */
    private static Handler handler = null;
    /**
     * Raised on resume and lowered on pause by the callbacks registered in
     * checkToSendNotification. A value above zero makes sendNotify drop the notification, and the
     * value stays 0 if those callbacks were never registered.
     */
    private static int activityCount = 0;

    /**
     * Matched against the model's type string with a case-sensitive valueOf. "normal" and "Answer"
     * select the answer layout and "OnlineGift" the gift layout. Any other string, such as
     * "Normal", leaves the type null, which gives the plain title-and-text style and no floating
     * alert.
     */
    public enum NotifyType {
        normal, Answer, OnlineGift
    }

    /**
     * One scheduled notification. It is persisted under keys equal to its field names, so any
     * field added here also needs a line in both fromJson and toJson.
     */
    static private class NotifyModel {
        /**
         * Used only by fromJson, which fills the fields one by one.
         */
        private NotifyModel() {
        }

        int id;
        String title;
        String message;
        String ticker;

        String largeIcon;
        String smallIcon;
        String targetPackage;
        int bgColor;

        boolean soundEnable;
        boolean vibrateEnable;
        boolean lightEnable;
        /**
         * startTime and endTime are epoch milliseconds bounding the window in which the
         * notification may be shown. A task with the current time at or past endTime is never
         * scheduled.
         */
        long startTime;
        long endTime;
        /**
         * The delay originally requested. It is not used for timing, only passed on as a launch
         * extra and in analytics.
         */
        long delayMs;
        /**
         * Carried through unchanged into the "abslevel" analytics field.
         */
        String absLevel;
        String type;

        public NotifyModel(int id, String title, String message, String ticker,
                String largeIcon, String smallIcon, String targetPackage, int bgColor, boolean soundEnable,
                boolean vibrateEnable, boolean lightEnable, long startTime, long endTime, long delayMs, String absLevel, String type) {
            super();
            this.id = id;
            this.title = title;
            this.message = message;
            this.ticker = ticker;
            this.largeIcon = largeIcon;
            this.smallIcon = smallIcon;
            this.targetPackage = targetPackage;
            this.bgColor = bgColor;
            this.soundEnable = soundEnable;
            this.vibrateEnable = vibrateEnable;
            this.lightEnable = lightEnable;
            this.startTime = startTime;
            this.endTime = endTime;
            this.delayMs = delayMs;
            this.absLevel = absLevel;
            this.type = type;
        }

        /**
         * Returns null instead of throwing when the text is not valid JSON, so callers must check
         * the result.
         */
        public static NotifyModel fromJson(String json){
            try {
                JSONObject o = new JSONObject(json);
                return NotifyModel.fromJson(o);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        /**
         * Reads exactly the keys that toJson writes, so a stored task rebuilds with the same
         * values. Entries in notifyTasks pass through here whenever they are compared or restored.
         */
        public static NotifyModel fromJson(JSONObject json){
            final NotifyModel model = new NotifyModel();
            model.id = JSONUtils.getInt(json, "id", 1);
            model.title = JSONUtils.getString(json, "title", "");
            model.message = JSONUtils.getString(json, "message", "");
            model.ticker = JSONUtils.getString(json, "ticker", null);

            model.largeIcon = JSONUtils.getString(json, "largeIcon", null);
            model.smallIcon = JSONUtils.getString(json, "smallIcon", null);
            model.targetPackage = JSONUtils.getString(json, "targetPackage", null);
            model.bgColor = JSONUtils.getInt(json, "bgColor", 0);

            model.soundEnable = JSONUtils.getBoolean(json, "soundEnable", false);
            model.vibrateEnable = JSONUtils.getBoolean(json, "vibrateEnable", false);
            model.lightEnable = JSONUtils.getBoolean(json, "lightEnable", false);
            model.startTime = JSONUtils.getLong(json, "startTime", 0);
            model.endTime = JSONUtils.getLong(json, "endTime", 0);
            model.delayMs = JSONUtils.getLong(json, "delayMs", 0);
            model.absLevel = JSONUtils.getString(json, "absLevel", null);
            model.type = JSONUtils.getString(json, "type", "normal");
            return model;
        }

        /**
         * Produces the objects stored in notifyTasks and the cache file. Any exception from put is
         * printed and whatever was filled so far is returned.
         */
        public JSONObject toJson(){
            JSONObject ret = new JSONObject();
            try {
                ret.put("id", this.id);
                ret.put("title", this.title);
                ret.put("message", this.message);
                ret.put("ticker", this.ticker);
                ret.put("largeIcon", this.largeIcon);
                ret.put("smallIcon", this.smallIcon);
                ret.put("targetPackage", this.targetPackage);
                ret.put("bgColor", this.bgColor);
                ret.put("soundEnable", this.soundEnable);
                ret.put("vibrateEnable", this.vibrateEnable);
                ret.put("lightEnable", this.lightEnable);
                ret.put("startTime", this.startTime);
                ret.put("endTime", this.endTime);
                ret.put("delayMs", this.delayMs);
                ret.put("absLevel", this.absLevel);
                ret.put("type", this.type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        public String toJsonString(){
            return toJson().toString();
        }
    }

    /**
     * Adds a task unless an equal one is already stored. In that case it returns before
     * scheduling, so repeating a request keeps the original timer.
     */
    private static void addNotifyModel(final Context context, NotifyModel model){
        checkInit(context);

        int len = notifyTasks.length();
        final long currentTimeMillis = System.currentTimeMillis();
        
        for (int i = 0; i < len; i++) {
            try {
                NotifyModel savedModel = NotifyModel.fromJson((JSONObject)notifyTasks.get(i));
                // Equal means the same id plus the same title and message ignoring case. Two tasks
                // with the same id but different text are both kept.
                if(savedModel.id == model.id && StringUtils.isEqualsIgnoreCase(savedModel.title, model.title) && StringUtils.isEqualsIgnoreCase(savedModel.message, model.message)){
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        Log.i(TAG, "addNotifyModel: "+len+" add id="+model.id);
        
        // Appended before writeCache, so the file already holds the new task if the process dies
        // before it fires.
        notifyTasks.put(model.toJson());
        
        writeCache(context, notifyTasks.toString());
        
        // Example: now 1000 and startTime 5000 hand delaySend 4000 ms, which delaySend raises to
        // 9000. If now lies between start and end it is shown at once. If the window has already
        // closed it stays cached but unscheduled until a restore removes it.
        if(currentTimeMillis< model.startTime){
            delaySend(context, model, model.startTime - currentTimeMillis, model.endTime-currentTimeMillis);
        }else if(currentTimeMillis< model.endTime){
            sendNotify(context, model);
        }
    }

    /**
     * Builds the notification for a task. A recognised type uses a custom RemoteViews layout, and
     * an unrecognised one uses the task's own title, text, icons and colour.
     */
    private static Notification buildNotification(Context context, NotifyModel model){
        NotifyType type = null;
        try {
            // valueOf throws for an unknown name or null, and the empty catch leaves type null,
            // which selects the plain style.
            type = NotifyType.valueOf(model.type);
        } catch (Exception e) {

        }

        Resources resources = context.getResources();

        // Resolves the launcher activity of targetPackage, which a tap on the notification opens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                model.targetPackage);
        // The action and extras let the launched activity recognise that a notification opened it
        // and which one. The notification id is the request code, so each id has a PendingIntent of
        // its own, and FLAG_UPDATE_CURRENT gives a rescheduled id its latest extras.
        intent.setAction(N_ACTION);
        intent.putExtra("delay", model.delayMs);
        intent.putExtra("id", model.id);
        intent.putExtra("message", model.message);
        intent.putExtra("type", model.type);
        PendingIntent contentIntent = PendingIntent.getActivity(context, model.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto-cancel removes the notification from the shade when it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        if(!TextUtils.isEmpty(model.ticker) ){
            builder.setTicker(model.ticker);
        }
        try {
            if(!TextUtils.isEmpty(model.smallIcon)){
                // The icon is looked up by drawable name in this app's own package. getIdentifier
                // returns 0 for a name that does not exist.
                builder.setSmallIcon(resources.getIdentifier(model.smallIcon, "drawable", context.getPackageName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(model.soundEnable){
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        if(model.vibrateEnable){
             // A vibration pattern alternates off and on durations starting with off: wait 1000
             // ms, then vibrate 1000 ms.
             builder.setVibrate(new long[]{1000,1000});
        }
        if(model.lightEnable){
            // Green LED, 3000 ms on and 3000 ms off.
            builder.setLights(Color.GREEN, 3000, 3000);
        }

        Notification notification = null;
        // Only this branch applies the title, message, large icon and colour. The layout branches
        // below never set them on the builder.
        if(type == null){
            builder.setContentTitle(model.title)
            .setContentText(model.message);
            try {
                if(!TextUtils.isEmpty(model.largeIcon)){
                    Bitmap bitmapLargeIcon = BitmapFactory.decodeResource(resources, resources.getIdentifier(model.largeIcon, "drawable", context.getPackageName()));
                    builder.setLargeIcon(bitmapLargeIcon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // bgColor 0, the stored default, means no colour; an opaque ARGB colour is a negative
            // int and is applied too.
            if(model.bgColor!=0 && VERSION.SDK_INT>=VERSION_CODES.LOLLIPOP){
                builder.setColor(model.bgColor);
            }
            notification = builder.build();
        }else if(type == NotifyType.normal || type == NotifyType.Answer){

            // Both views inflate the same answer layout, and only the expanded one has its image
            // swapped for the big background.
            final RemoteViews contentView = new RemoteViews(context
                    .getPackageName(), R.layout.notification_layout_answer);
            final RemoteViews bigContentView = new RemoteViews(context
                    .getPackageName(), R.layout.notification_layout_answer);
            bigContentView.setImageViewResource(R.id.n_image,
                    R.drawable.notify_answer_bg_big);

            // From Android N the compat builder takes both custom views. Jelly Bean to Marshmallow
            // gets the expanded view assigned after build, and older versions get only the
            // collapsed view.
            if (VERSION.SDK_INT >= VERSION_CODES.N) {
                builder.setCustomBigContentView(bigContentView);
                builder.setCustomContentView(contentView);
                notification = builder.build();
            } else if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
                builder.setContent(contentView);
                notification = builder.build();
                // Assigned after build so that the expanded layout is the one actually used on
                // these versions.
                notification.bigContentView = bigContentView;
            } else {
                builder.setContent(contentView);
                notification = builder.build();
            }

        }else if(type == NotifyType.OnlineGift){
            // Same structure as the answer branch, using the gift layout and gift background.
            final RemoteViews contentView = new RemoteViews(context
                    .getPackageName(), R.layout.notification_layout_gift);
            final RemoteViews bigContentView = new RemoteViews(context
                    .getPackageName(), R.layout.notification_layout_gift);
            bigContentView.setImageViewResource(R.id.n_image,
                    R.drawable.notify_gift_bg_big);

            if (VERSION.SDK_INT >= VERSION_CODES.N) {
                builder.setCustomBigContentView(bigContentView);
                builder.setCustomContentView(contentView);
                notification = builder.build();
            } else if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
                builder.setContent(contentView);
                notification = builder.build();
                notification.bigContentView = bigContentView;
            } else {
                builder.setContent(contentView);
                notification = builder.build();
            }

        }

        return notification;
    }
    
    /**
     * Clears every pending delayed message, since a null token matches all of them, then empties
     * the list and cache. When the list was never loaded, the cache file is left as it is.
     */
    public static void cancelAllNotification(){
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        if(notifyTasks!=null){
            notifyTasks = new JSONArray();
            writeCache(UnityPlayer.currentActivity, notifyTasks.toString());
        }
    }
    
    /**
     * Rebuilds the list without every entry carrying this id, whatever its title or text, and
     * removes that id's pending message. The file is then rewritten using the current Unity
     * activity as context.
     */
    public static void cancelNotification(int nId){
        
        Log.i(TAG, "cancelNotification: "+nId);
        
        checkInit(UnityPlayer.currentActivity);
        JSONArray oldTasks;
        try {
            // Iterates over a copy made through a string round trip, so notifyTasks can be
            // replaced during the loop.
            oldTasks = new JSONArray(notifyTasks.toString());
            notifyTasks = new JSONArray();
            int len = oldTasks.length();
            for (int i = 0; i < len; i++) {
                try {
                    JSONObject taskJson = (JSONObject)oldTasks.get(i);
                    NotifyModel savedModel = NotifyModel.fromJson(taskJson);
                    // An entry that cannot be read throws before reaching put, so it is dropped
                    // from the list as well.
                    if(nId != savedModel.id){
                        notifyTasks.put(taskJson);
                    }else{
                        if(handler!=null){
                            handler.removeMessages(nId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            writeCache(UnityPlayer.currentActivity, notifyTasks.toString());
            
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads the list once per process. After this call notifyTasks is always non-null.
     */
    private static void checkInit(Context context){
        if(notifyTasks==null){
            try {
                String data = readCache(context);
                notifyTasks = new JSONArray(data);
                Log.i(TAG, "checkInit: read cache "+notifyTasks.length());
            } catch (Exception e) {
                // readCache returns null for a missing or empty file. Building a JSONArray from
                // that, or from text that does not parse, throws, so the list starts empty.
                notifyTasks = new JSONArray();
                Log.i(TAG, "checkInit: no cache");
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Restores cached tasks after a cold start and installs the foreground counter. It returns
     * early when the list is already loaded, so a sendNotification or cancel call made earlier in
     * the process means nothing is re-armed.
     */
    public static void checkToSendNotification(Application context){
        if(context==null)return;
        
        // Only resume and pause are counted, so the counter reflects whether an activity is
        // currently in the foreground.
        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {}
            
            @Override
            public void onActivityStarted(Activity activity) {}
            
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            
            @Override
            public void onActivityResumed(Activity activity) {
                activityCount += 1;
            }
            
            @Override
            public void onActivityPaused(Activity activity) {
                activityCount -= 1;
            }
            
            @Override
            public void onActivityDestroyed(Activity activity) {}
            
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        });
        // Called before the early return, so the alert manager gets the application context on
        // every call.
        SysAlertManager.getInstance(context);
        
        if(notifyTasks!=null){
            Log.i(TAG, "checkToSendNotification: no need");
            return;
        }
        checkInit(context);
        
        JSONArray oldTasks;
        try {
            // A copy is iterated because removeNotifyModelFromCache changes notifyTasks inside the
            // loop.
            oldTasks = new JSONArray(notifyTasks.toString());
            int len = oldTasks.length();
            Log.i(TAG, "checkToSendNotification: "+len +" notifications");

            long currentTimeMillis = System.currentTimeMillis();

            for (int i = 0; i < len; i++) {
                try {
                    JSONObject taskJson = (JSONObject)oldTasks.get(i);
                    NotifyModel savedModel = NotifyModel.fromJson(taskJson);
                    if(currentTimeMillis< savedModel.startTime){
                        delaySend(context, savedModel, savedModel.startTime - currentTimeMillis, savedModel.endTime-currentTimeMillis);
                    }else if(currentTimeMillis< savedModel.endTime){
                        // A task whose window is open is shown soon after start. delaySend adds
                        // its own 5 s, so the task fires about 10 s after this call if no activity
                        // is in front.
                        delaySend(context, savedModel, 5*1000, 10*1000);
                    }else{
                        // Tasks whose window closed while the app was not running are dropped
                        // without being shown.
                        removeNotifyModelFromCache(context, savedModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Posts the model on the main looper after delay plus 5 seconds. Messages use the model id as
     * their "what", so a new schedule for an id replaces the pending one. The random generator and
     * endDelay are not used.
     */
    private static void delaySend(final Context context, NotifyModel model, long delay, long endDelay){
        Random random =new Random();
        delay = delay+5*1000;
        if(handler==null){
            // The handler keeps the context of the first call that creates it, and every later
            // message is delivered with that context.
            handler = new Handler(context.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    NotifyModel model = (NotifyModel) msg.obj;
                    sendNotify(context, model);
                    super.handleMessage(msg);
                }
            };
        }
        
        Log.i(TAG, "delaySend: delay "+delay+" send id="+model.id);
        
        handler.removeMessages(model.id);
        // The model object travels in the message, so the Handler receives the instance scheduled
        // here, not a reread copy.
        Message msg = handler.obtainMessage(model.id, model);
        handler.sendMessageDelayed(msg, delay);
    }
    
    /**
     * Reflection names used by isNotificationEnabled to reach the app-ops check.
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    /**
     * Asks the app-ops service, through reflection, whether this uid and package may post
     * notifications. Any reflection failure that is caught returns false.
     */
    @SuppressLint("NewApi")
    public static boolean isNotificationEnabled(Context context) {
        
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            
            // The field is static, and Field.get ignores its argument for a static field, so this
            // reads the constant's int value.
            int value = (int)opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled. Any other mode returns false.
            return ((int)checkOpNoThrowMethod.invoke(appOps,value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }  
        return false;
    }
    
    /**
     * Delegates to SysAlertManager, created from the current Unity activity's application context.
     */
    public static boolean isSysAlertEnable(){
        return SysAlertManager.getInstance(UnityPlayer.currentActivity.getApplicationContext()).isEnable();
    }
    /**
     * Returns the whole file as text. It returns null when the file is missing, empty or fails to
     * read, and checkInit then starts with an empty list.
     */
    private static String readCache(Context context) {
        synchronized (filename) {
            FileInputStream is = null;
            try {
                is = context.openFileInput(filename);
                // available() is used as the file size, and 0 skips straight to the null return.
                int len = is.available();
                if (len != 0) {
                    byte[] buff = new byte[len];
                    is.read(buff);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    baos.write(buff);
                    // Decodes with the platform default charset, the same one writeCache uses in
                    // getBytes.
                    return baos.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    if (is != null) is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
    
    /**
     * Removes one element by position. JSONArray.remove exists from KitKat, and older versions
     * rebuild the array without that index.
     */
    private static void removeFromNotifyTask(int index){
        if(notifyTasks==null || index<0 || index>notifyTasks.length())return;
        
        if(VERSION.SDK_INT>=VERSION_CODES.KITKAT){
            notifyTasks.remove(index);
        }else{
                
            try {
                JSONArray tmpTasks;
                tmpTasks = new JSONArray(notifyTasks.toString());
                notifyTasks = new JSONArray();
                int len = tmpTasks.length();
                for (int i = 0; i < len; i++) {
                    if(i != index){
                        try {
                            JSONObject oldObj = (JSONObject)tmpTasks.get(i);
                            notifyTasks.put(oldObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        
    }

    /**
     * Uses the same equality rule as addNotifyModel and removes only the first match. The file is
     * rewritten only when a match is found.
     */
    private static void removeNotifyModelFromCache(final Context context, NotifyModel model) {
        checkInit(context);

        int len = notifyTasks.length();
        for (int i = 0; i < len; i++) {
            try {
                NotifyModel savedModel = NotifyModel.fromJson((JSONObject)notifyTasks.get(i));
                if(model.id == savedModel.id && StringUtils.isEqualsIgnoreCase(model.title, savedModel.title) && StringUtils.isEqualsIgnoreCase(model.message, savedModel.message)){
                    Log.i(TAG, "removeNotifyModelFromCache: id="+model.id);
                    
                    removeFromNotifyTask(i);
                    writeCache(context, notifyTasks.toString());
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the system settings page for this app so the user can change notification permission.
     */
    public static void requestPermission(Context context){
        String pkg = context.getApplicationContext().getPackageName();
        
        Intent intent = new Intent();
        
        // NEW_TASK lets a non-Activity context such as the application start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The two conditions cover every version: Gingerbread and later use the details action
        // with a package Uri, and Froyo and earlier use the old settings component with a
        // package-name extra.
        if (Build.VERSION.SDK_INT >= VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", pkg, null));
        } else if (Build.VERSION.SDK_INT <= VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", pkg);
        }
        context.startActivity(intent);
    }

    /**
     * Same as the overload below with contentType "normal", which selects the answer layout and
     * the floating alert.
     */
    public static void sendNotification(long delayMs, int durationSeconds, int id, String title, String message, String ticker,
                                      int soundEnable, int vibrateEnable, int lightEnable, String largeIcon,
            String smallIcon, int bgColor, String targetPackage, String absLevel) {
        sendNotification(delayMs, durationSeconds, id, title, message, ticker, soundEnable, vibrateEnable, lightEnable,
                largeIcon, smallIcon, bgColor, targetPackage, absLevel, "normal");
    }

    public static void sendNotification(long delayMs, int durationSeconds, int id, String title, String message, String ticker,
            int soundEnable, int vibrateEnable, int lightEnable, String largeIcon,
            String smallIcon, int bgColor, String targetPackage, String absLevel, String contentType) {
        Log.i(TAG, "sendNotification: "+id + "--"+message);

        // Example: delayMs 3600000 with durationSeconds 7200 gives a window from now+1h to now+3h.
        // durationSeconds*1000L is long arithmetic, so a window of a month does not overflow.
        final long startTime = System.currentTimeMillis()+delayMs;
        // Only the value 1 turns a flag on, so 2 or -1 leave it off.
        NotifyModel model = new NotifyModel(id, title, message, ticker, largeIcon, smallIcon, targetPackage,
                bgColor, soundEnable==1,  vibrateEnable== 1, lightEnable==1,
                startTime, startTime+durationSeconds *1000L, delayMs, absLevel, contentType);


        // startTime was fixed before this call, so with delayMs 0 the check inside sees now at or
        // past start and shows the notification at once. With durationSeconds 0, endTime equals
        // startTime and the task is only cached.
        addNotifyModel(UnityPlayer.currentActivity, model);

        // Logged on every call, including when addNotifyModel returned early on a duplicate.
        Map<String, String> map = new HashMap<>();
        map.put("content", model.id+"#"+model.message);
        map.put("type", contentType);
        EventLogUtil.logEvent(GameApplication.getInstance(), "Notification Send", map);
    }

    /**
     * Delivers a task, either from the Handler or directly from addNotifyModel. Every path that
     * reaches the foreground check removes the task from the cache, so a shown, skipped or failed
     * task is never retried.
     */
    private static void sendNotify(final Context context, NotifyModel model){
        if(context == null || model == null)return;

        Log.i(TAG, "sendNotify: " + model.id);

        // Whole days in the requested delay, truncated. For example, 90000000 ms gives 1.
        int delayTime_days = (int) (model.delayMs/1000/60/60/24);
        // Hours from the request to now, truncated. For example, a 2 h delay shown 30 min late
        // gives (1800000 + 7200000) / 3600000 = 2.
        int delayTime_hours = (int) (((System.currentTimeMillis() - model.startTime) + model.delayMs)/1000/60/60);

        Map<String, String> map = new HashMap<>();
        map.put("content", model.id+"#"+model.message);
        map.put("delay_day",""+delayTime_days);
        map.put("delay_hours",""+delayTime_hours);
        map.put("abslevel", model.absLevel);
        map.put("type", model.type);
       
        // When an activity is resumed, the notification is not posted and the task is discarded
        // rather than postponed.
        if(activityCount>0){
            Log.i(TAG, "skip sendNotify: "+model.id);

            EventLogUtil.logEvent(GameApplication.getInstance(), "Notification Not Send when app foreground", map);
            
            removeNotifyModelFromCache(context, model);
            return;
        }

        try {
            final NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            Notification notification = buildNotification(context, model);

            if(notification!=null){
                // Posting with the task id replaces any notification already shown under that id.
                notificationManager.notify(model.id, notification);
                EventLogUtil.logEvent(GameApplication.getInstance(), "Notification Shown", map);
            }
            showFloatView(context, model);

            removeNotifyModelFromCache(context, model);

        } catch (final Exception e) {
            // The task is still removed on error, so a task that fails to build is not
            // rescheduled.
            Log.i(TAG, "sendNotify: error " + e.getMessage());
            e.printStackTrace();
            removeNotifyModelFromCache(context, model);
        }
    }
    
    public static void setSysAlertEnable(boolean enable){
        SysAlertManager.getInstance(UnityPlayer.currentActivity.getApplicationContext()).setEnable(enable);
    }
    
    /**
     * Shows an in-app floating alert for recognised types, with an image chosen by type. Tapping
     * the image opens the same launch intent as the notification.
     */
    private static void showFloatView(Context context, NotifyModel model)
    {
        NotifyType type = null;
        try {
            type = NotifyType.valueOf(model.type);
        } catch (Exception e) {

        }

        // Unknown types get a plain notification only, with no floating alert.
        if(type== null)return;
        
        Resources resources = context.getResources();
        
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                model.targetPackage);
        intent.setAction(N_ACTION);
        intent.putExtra("delay", model.delayMs);
        intent.putExtra("id", model.id);
        intent.putExtra("message", model.message);
        intent.putExtra("type", model.type);
        // The extra lets the launched activity tell an alert tap apart from a notification tap.
        intent.putExtra("sys_alert",true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_sys_alert_comm, null);

        contentView.findViewById(R.id.alert_close).setOnClickListener(new SysAlertManager.SysAlertCloseClickListener(contentView));
        contentView.findViewById(R.id.alert_image).setOnClickListener(new SysAlertManager.SysAlertClickListener(contentView, context, intent));
        
        if(type== NotifyType.normal || type==NotifyType.Answer){
            ((ImageView)contentView.findViewById(R.id.alert_image)).setImageResource(R.drawable.sys_alert_answer_image);
        }else if(type== NotifyType.OnlineGift){
            ((ImageView)contentView.findViewById(R.id.alert_image)).setImageResource(R.drawable.sys_alert_gift_image);
        }
        if(contentView!=null)
            SysAlertManager.showAlert(context, contentView);
    }
    /**
     * Replaces the file's whole content. MODE_PRIVATE truncates the file and keeps it readable
     * only by this app.
     */
    private static void writeCache(Context context, String cacheString) {
        synchronized (filename) {
            FileOutputStream fos = null;
            try {
                fos = context.openFileOutput(filename,
                        Context.MODE_PRIVATE);
                fos.write(cacheString.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
