/*
 * Sets up app-wide state once when the process starts and keeps a static handle to itself, so
 * other code can reach the application context without holding a Context of its own. Screens
 * register in a shared list when they are created and unregister when destroyed (BaseActivity does
 * both), and finishOthers walks a copy of that list to finish every screen except one.
 * getLocationMessage takes the newest last-known fix across the enabled providers and
 * reverse-geocodes it into a province and a city.
 */
package com.evbedex.cooke;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.util.DisplayMetrics;

import com.evbedex.cooke.entity.Location;
import com.evbedex.cooke.utils.Config;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The application: initialises the image loader and the screen size, and keeps the open screens
 * so that going home can close the others.
 */
public class CookeApplication extends Application {
	/**
	 * Set in onCreate, so getContext and getInstance must not be called before the application has
	 * been created.
	 */
	private static CookeApplication instance;
	/**
	 * Holds the registered screens in the order they were added; addActivity never adds the same
	 * screen twice.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Read once at launch from the display metrics; nothing here updates them later.
		Config.width = metrics.widthPixels;
		Config.height = metrics.heightPixels;
	}

	public static Context getContext() {
		return instance.getApplicationContext();
	}

	public static CookeApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every open screen but the given one. */
	public void finishOthers(Activity keep) {
		// The loop walks a copy because it removes from activities; removing from the list being
		// iterated by for-each would throw ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity != keep) {
				activity.finish();
				// Removed here at once, so the removeActivity call in the screen's onDestroy later
				// finds nothing and does nothing.
				activities.remove(activity);
			}
		}
	}

	/**
	 * Province and city of the device's last known position, or null when there is none or the
	 * location permission is not granted.
	 */
	public static Location getLocationMessage() {
		Context context = getContext();
		// Without coarse location permission, returns before LocationManager is touched, since
		// reading last known fixes needs that permission.
		if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		android.location.Location last = null;
		// getProviders(true) lists only enabled providers, and the fix with the largest getTime
		// wins. For example, a gps fix at time 1000 and a network fix at 1500 give the network
		// fix.
		for (String provider : manager.getProviders(true)) {
			android.location.Location l = manager.getLastKnownLocation(provider);
			if (l != null && (last == null || l.getTime() > last.getTime())) {
				last = l;
			}
		}
		// With no geocoder backend present, the lookup is not tried at all.
		if (last == null || !Geocoder.isPresent()) {
			return null;
		}
		try {
			// Asks for at most one address, with names in Chinese. The lookup can do network I/O
			// and throw IOException.
			List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
			if (found == null || found.isEmpty()) {
				return null;
			}
			Location location = new Location();
			location.setProvince(found.get(0).getAdminArea());
			location.setCity(found.get(0).getLocality());
			return location;
		} catch (Exception e) {
			// Any failure in the lookup is reported as null, the same as having no fix.
			return null;
		}
	}
}
