/*
 * Sets up the shared Universal Image Loader singleton that the interstitial code later uses to
 * fetch ad images, and reports a fixed SDK version string.
 */
package com.seldevex.ads;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class SeldeVexADs {

	/*
	 * Ads SDK version name
	 * */
	public static String getVersionName(){
		return "1.0.0";
	}
	
	/**
	 * Call before any ad load, because loading images through an uninitialized loader throws;
	 * repeated calls are skipped by the isInited check, so the first configuration stays in force.
	 */
	public static void init(Context context){
		if (!ImageLoader.getInstance().isInited()) {
			// Caps the memory cache at 10 MB (10 * 1024 * 1024 = 10485760 bytes) and the disk
			// cache at 30 MB or 1000 files; LIFO order makes the most recently queued image task
			// run first.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			    .threadPriority(Thread.NORM_PRIORITY)
			    .denyCacheImageMultipleSizesInMemory()
			    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
			    .memoryCacheSize(10 * 1024 * 1024)
			    .diskCacheSize(30 * 1024 * 1024)
			    .diskCacheFileCount(1000)
			    .tasksProcessingOrder(QueueProcessingType.LIFO)
			    .build();
			ImageLoader.getInstance().init(config);
		}
	}
}
