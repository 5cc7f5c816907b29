/*
 * Tracks each loaded ad through show, click and close in an in-memory list held by a lazily
 * created singleton, and appends finished records as JSON to shared preferences. createAdRecord
 * returns an id that is passed back to onAdShown, onAdClicked and onAdClosed; closing removes the
 * record and saves it. init must run before any record is closed, since saving reads the
 * preferences and context it sets. getAdSummary, separately, pulls a text value out of an ad
 * object by reflection.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdStatistics {
    private static AdStatistics instance = null;
    private static final String URL = null;
    
    /**
     * Open records only; onAdClosed removes a record before saving it.
     */
    private ArrayList<AdRecord> records = new ArrayList<AdRecord>();
    private Context context;
    private SharedPreferences prefs;
    private AdStatistics() {

    }

    // Reads the first element of a Collection field inside the Facebook adapter held by the given ad object.
    public static String getAdSummary(Object adObj) {

        // Any failure while reading fields ends the search and yields null.
        try {
            if (adObj != null) {

                // Only fields declared on the runtime class itself are scanned, not inherited
                // ones; setAccessible lets private ones be read.
                Field[] fields = adObj.getClass().getDeclaredFields();
                for (int j = 0; j < fields.length; j++) {
                    Field field = fields[j];
                    field.setAccessible(true);
                    field.getName();
                    Object adapter = field.get(adObj);
                    String fieldType = field.getType().toString();
                    // The type string has the form "class name" or "interface name", so contains
                    // matches the adapters package anywhere in it.
                    if (adapter != null && fieldType != null && fieldType.contains("com.facebook.ads.internal.adapters")) {

                        try {
                            Field[] adapterFields = adapter.getClass().getDeclaredFields();
                            for (int k = 0; k < adapterFields.length; k++) {
                                Field adapterField = adapterFields[k];
                                adapterField.setAccessible(true);
                                adapterField.getName();
                                Object adapterFieldValue = adapterField.get(adapter);
                                String adapterFieldType = adapterField.getType().toString();
                                // Takes the first non-null field whose declared type name ends in
                                // Collection and returns its first element as text, or null when
                                // the collection is empty.
                                if (adapterFieldValue != null && adapterFieldType != null
                                        && adapterFieldType.endsWith("Collection")) {
                                    Collection collection = (Collection) adapterFieldValue;
                                    Iterator iterator = collection.iterator();
                                    return iterator != null && iterator.hasNext() ? iterator.next().toString() : null;
                                }
                            }
                        } catch (Exception e) {
                        }

                        // Only the first matching adapter field is examined; if it holds no such
                        // collection, the search stops and null is returned.
                        break;
                    }

                }

            }
        } catch (Throwable e) {
        }

        return null;
    }

    /**
     * One ad's lifecycle from load to close. The id is the load timestamp in milliseconds, made
     * unique among the records in memory by createAdRecord.
     */
    public static class AdRecord {
        private long id = 0;
        private String platform;
        private String adType;
        private String location;
        private String adId;
        /**
         * The text "null" is stored and exported when no package name or action text is given.
         */
        private String packageName = "null";
        private String actionText = "null";
        private String clickArea = "unknown";

        /**
         * Epoch milliseconds; each stays zero until its event is recorded and is exported as zero
         * if the event never happens.
         */
        private long loadTime;
        private long showTime;
        private long clickTime;
        private long closeTime;

        public AdRecord(String platform, String adType, String location, String adId,
                        String packageName, String actionText, long id) {
            super();
            this.id = id;
            this.platform = platform;
            this.adType = adType;
            this.location = location;
            this.adId = adId;
            if (packageName != null) {
                this.packageName = packageName;
            }
            if (actionText != null) {
                this.actionText = actionText;
            }
            loadTime = id;
        }

        /**
         * A null area keeps the previous value, which starts as unknown.
         */
        public void recordClick(String area) {
            clickTime = System.currentTimeMillis();
            if (area != null) {
                this.clickArea = area;
            }
        }

        public void setLocation(String location) {
            this.location = location;
        }

        /**
         * Equality is by id alone. ArrayList.remove relies on this.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof AdRecord)) {
                return false;
            }
            AdRecord record = (AdRecord) o;
            return getId() == record.getId();
        }

        public long getId() {
            return id;
        }

        public void recordShow() {
            showTime = System.currentTimeMillis();
        }

        public void recordClose() {
            closeTime = System.currentTimeMillis();
        }

        /**
         * Returns null if JSONObject rejects a value, and saveRecord then skips the record.
         */
        public JSONObject toJson() {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("platform", platform);
                jsonObject.put("ad_type", adType);
                jsonObject.put("ad_location", location);
                jsonObject.put("ad_id", adId);
                jsonObject.put("package", packageName);
                jsonObject.put("actionText", actionText);
                jsonObject.put("loadTime", loadTime);
                jsonObject.put("showTime", showTime);
                jsonObject.put("clickTime", clickTime);
                jsonObject.put("clickArea", clickArea);
                jsonObject.put("closeTime", closeTime);
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Records only ads with a package name or a button text; otherwise nothing is stored and -1 is
     * returned. The record id is the current time in milliseconds, or the next one not yet taken.
     */
    public static long createAdRecord(String platform, String adType, String location,
                                      String adId, String packageName, String actionText) {
        long ret = -1;
        if (!TextUtils.isEmpty(packageName) || !TextUtils.isEmpty(actionText)) {

            long time = System.currentTimeMillis();
            // Steps forward one millisecond at a time past ids already in memory: if 1000 and 1001
            // are taken, the record gets 1002.
            while (getInstance().findRecord(time) != null) {
                time++;
            }

            AdRecord adRecord = new AdRecord(platform, adType, location, adId, packageName,
                    actionText, time);

            getInstance().addRecord(adRecord);

            ret = adRecord.getId();

            Log.i("AdDataUtil", String.format("%d--%s %s ad of %s is loaded", time, platform, adType,
                    location));
        }
        return ret;
    }

    /**
     * Show and click update the record but keep it open; the location given here replaces the load
     * location.
     */
    public static void onAdShown(long id, String curLocation) {
        AdRecord record = getInstance().findRecord(id);
        if (record != null) {
            record.recordShow();
            record.setLocation(curLocation);

            Log.i("AdDataUtil", "onAdShow: " + id);
        }
    }

    public static void onAdClosed(long id) {
        // Because the record is removed before saving, a second close for the same id finds
        // nothing and saves nothing.
        AdRecord record = getInstance().removeRecord(id);
        if (record != null) {
            record.recordClose();
            getInstance().saveRecord(record);

            Log.i("AdDataUtil", "onAdClosed: " + id);
        }
    }

    public static void onAdClicked(long id, String curLocation) {
        AdRecord record = getInstance().findRecord(id);
        if (record != null) {
            // The click area passed is always unknown, so clicks recorded through this path carry
            // that value.
            String clickArea = "unknown";
            record.recordClick(clickArea);
            record.setLocation(curLocation);

            Log.i("AdDataUtil", "onAdClicked: " + id);
        }
    }

    /**
     * Created on first use; init is a separate call that must follow before records can be saved.
     */
    public static AdStatistics getInstance() {
        if (instance == null) {
            instance = new AdStatistics();
        }
        return instance;

    }

    private synchronized void addRecord(AdRecord record) {
        records.add(record);
    }

    /**
     * Returns the removed record, or null when no open record has the id; removal uses
     * AdRecord.equals, which compares ids.
     */
    private synchronized AdRecord removeRecord(long id) {
        AdRecord foundRec = findRecord(id);
        if (foundRec != null) {
            records.remove(foundRec);
        }
        return foundRec;
    }

    private synchronized AdRecord findRecord(long id) {
        for (AdRecord record : records) {
            if (record.getId() == id) {
                return record;
            }
        }
        return null;
    }

    /**
     * Appends one record to the JSON document stored under the key ad_data in the preferences
     * opened by init, and writes it back synchronously with commit. Any failure, including prefs
     * still being null because init was not called, is caught and printed, and the record is then
     * lost.
     */
    private synchronized void saveRecord(AdRecord record) {
        if (record != null) {
            JSONObject obj = record.toJson();
            if (obj != null) {
                Log.i("AdDataUtil", "saveAdRecord: " + obj.toString());

                try {
                    JSONArray dataArray = null;
                    JSONObject rootObj = null;

                    // The first save creates the root with app, user, start time and country;
                    // later saves reuse that header and only grow the data array.
                    String dataStr = prefs.getString("ad_data", null);
                    if (dataStr != null) {
                        rootObj = new JSONObject(dataStr);
                        // A stored root without a data array makes getJSONArray throw, so the
                        // record is dropped in the catch below.
                        dataArray = rootObj.getJSONArray("data");
                    } else {
                        rootObj = new JSONObject();

                        rootObj.put("app", context.getPackageName());
                        rootObj.put("user", AdConfigCache.getInstance(context).getUserId());
                        rootObj.put("startTime", AdConfigCache.getInstance(context).getFirstUseTime());
                        rootObj.put("area", Locale.getDefault().getCountry());
                    }

                    // Only the new-root path reaches here with no array.
                    if (dataArray == null) {
                        dataArray = new JSONArray();
                    }
                    dataArray.put(obj);

                    rootObj.put("data", dataArray);

                    prefs.edit().putString("ad_data", rootObj.toString()).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {

        // Records still open when the singleton is finalized are saved as they are, with a close
        // time of zero.
        for (AdRecord record : records) {
            saveRecord(record);
            Log.i("AdDataUtil", "ad " + record.getId() + " is not closed when app destroy");
        }

        super.finalize();
    }

    /**
     * Opens the private preferences file that saveRecord writes to; the context is also kept for
     * the package name and for AdConfigCache.
     */
    public synchronized void init(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("ad_data_statistics_sec", Context.MODE_PRIVATE);
    }

    public synchronized void flush() {

    }

}
