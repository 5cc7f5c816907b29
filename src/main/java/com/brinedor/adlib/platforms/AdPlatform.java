/*
 * Enumerates the supported ad platforms, each with a display name, a short code, a one-bit flag
 * and its manager class. Building each constant registers its manager class with
 * AdPlatformRegistry, so every registration happens once, when the enum is first initialized. The
 * from* lookups scan the constants in declaration order and return null when nothing matches.
 * isContained tests a platform's bit against a set of platforms combined with bitwise OR.
 */
package com.brinedor.adlib.platforms;

import com.brinedor.adlib.platforms.adcolony.AdColonyPlatformManager;
import com.brinedor.adlib.platforms.admob.AdMobPlatformManager;
import com.brinedor.adlib.platforms.altamob.AltamobPlatformManager;
import com.brinedor.adlib.platforms.amazon.AmazonPlatformManager;
import com.brinedor.adlib.platforms.applovin.ApplovinPlatformManager;
import com.brinedor.adlib.platforms.appnext.AppnextPlatformManager;
import com.brinedor.adlib.platforms.baidu.DuPlatformManager;
import com.brinedor.adlib.platforms.bidfb.BidFbPlatformManager;
import com.brinedor.adlib.platforms.chartboost.ChartboostPlatformManager;
import com.brinedor.adlib.platforms.cloudmobi.CMobiPlatformManager;
import com.brinedor.adlib.platforms.facebook.FBPlatformManager;
import com.brinedor.adlib.platforms.seldevex.SeldeVexPlatformManager;
import com.brinedor.adlib.platforms.fotoad.FotoadPlatformManager;
import com.brinedor.adlib.platforms.heyzap.HeyzapPlatformManager;
import com.brinedor.adlib.platforms.ironsrc.IronSrcPlatformManager;
import com.brinedor.adlib.platforms.leadbolt.LeadBoltPlatformManager;
import com.brinedor.adlib.platforms.mobvista.MobvistaPlatformManager;
import com.brinedor.adlib.platforms.mopub.MopubPlatformManager;
import com.brinedor.adlib.platforms.unity3d.UnityPlatformManager;
import com.brinedor.adlib.platforms.vungle.VunglePlatformManager;

import unnamed.AdPlatformRegistry;

public enum AdPlatform {
    /**
     * Each constant from fb to bid_fb uses a distinct power of two (0x1 through 0x80000), so they
     * combine by OR; for example fb|admob is 0x3.
     */
    fb("Facebook", "FB",0x00000001,FBPlatformManager.class),
    admob("AdMob", "ADMOB",0x00000002,AdMobPlatformManager.class),
    chart_boost("ChartBoost", "CB",0x00000004,ChartboostPlatformManager.class),
    baidu("Baidu", "DU",0x0000008,DuPlatformManager.class),
    adcolony("AdColony", "AdColony",0x0000010,AdColonyPlatformManager.class),
    vungle("Vungle", "Vungle",0x0000020,VunglePlatformManager.class),
    altamob("Altamob", "ALTA",0x0000040,AltamobPlatformManager.class),
    fotoad("Fotoad", "FOTO",0x0000080,FotoadPlatformManager.class),
    mopub("Mopub", "MOPUB",0x00000100,MopubPlatformManager.class),
    cloudmobi("Cloudmobi", "CMOBI",0x00000200,CMobiPlatformManager.class),
    mobvista("Mobvista", "MV",0x00000400,MobvistaPlatformManager.class),
    amazon("Amazon", "AMAZON",0x00000800,AmazonPlatformManager.class),
    applovin("Applovin", "AppLovin",0x00001000,ApplovinPlatformManager.class),
    appnext("Appnext", "APPNEXT",0x00002000,AppnextPlatformManager.class),
    iron_source("IronSource", "IronSrc",0x00004000,IronSrcPlatformManager.class),
    leadbolt("Leadbolt", "Leadbolt",0x00008000,LeadBoltPlatformManager.class),
    unity_ads("UnityAD", "Unity",0x00010000,UnityPlatformManager.class),
    seldevex("SeldeVex", "SeldeVex",0x00020000,SeldeVexPlatformManager.class),
    heyzap("Heyzap", "Heyzap",0x00040000,HeyzapPlatformManager.class),
    bid_fb("BidFb", "FBBidding",0x00080000,BidFbPlatformManager.class),
    /**
     * Integer.MAX_VALUE has every bit used by the other constants set. The null manager class
     * means nothing is registered for this constant.
     */
    all("All", "all",Integer.MAX_VALUE,null);

    private String name = null;
    private String shortName = null;
    private int value = 0;
    private Class<?> managerCls = null;
    AdPlatform(String name, String shortName,int value,Class<?> managerCls){
        this.name = name;
        this.shortName = shortName;
        this.value = value;
        this.managerCls = managerCls;
        // The registry call is skipped only for a constant with no manager class, as with all.
        if(managerCls!=null){
            AdPlatformRegistry.registerPlatformClass(managerCls);
        }
    }

    /**
     * Matches the display name without regard to case. A null name matches nothing, because
     * equalsIgnoreCase(null) is false, so the method returns null.
     */
    public static AdPlatform fromName(String name) {
        for (AdPlatform platform : AdPlatform.values()) {
            if (platform.getName().equalsIgnoreCase(name)) {
                return platform;
            }
        }
        return null;
    }
    /**
     * Same case-insensitive scan against the short code; for example "fb" and "FB" both return fb.
     */
    public static AdPlatform fromShortName(String shortName) {
        for (AdPlatform platform : AdPlatform.values()) {
            if (platform.getShortName().equalsIgnoreCase(shortName)) {
                return platform;
            }
        }
        return null;
    }
    /**
     * Exact match only: a combined set such as 0x3 equals no single constant and returns null,
     * while Integer.MAX_VALUE returns all.
     */
    public static AdPlatform fromValue(int value) {
        for (AdPlatform platform : AdPlatform.values()) {
            if (platform.getValue() == value) {
                return platform;
            }
        }
        return null;
    }
    /**
     * 以二进制形式的平台集合里是否包含平台value
     * @param values 二进制形式的集合
     */
    public boolean isContained(int values){
        // For example, fb (0x1) against 0x3 gives 0x1 & 0x3 = 0x1, which is true; chart_boost
        // (0x4) against 0x3 gives 0, which is false. For all, the set must contain all 31 low
        // bits, as Integer.MAX_VALUE or -1 do.
        return (value & values) == value;
    }

    public String getName() {
        return name;
    }
    public String getShortName() {
        return shortName;
    }
    public int getValue() {
        return value;
    }
    /**
     * Null for all.
     */
    public Class<?> getManagerCls(){
        return managerCls;
    }
}
