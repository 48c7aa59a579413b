package com.evbedex.cooke.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;

import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.LoginActivity;
import com.evbedex.cooke.entity.DistrectsInfo;
import com.evbedex.cooke.entity.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers shared by the screens.
 */
public class Utils {

	/** Forgets the stored user and opens the login screen. */
	public static void Login(Context context) {
		// Cleared first, so the login screen finds nobody signed in.
		Config.ExitUser();
		Intent intent = new Intent(context, LoginActivity.class);
		// Starting an activity from a non-Activity context requires NEW_TASK; without it Android
		// throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The stored user, or null when nobody is signed in. */
	public static User getUser(Context context) {
		return Config.getUserInfo();
	}

	public static float dp2px(Resources resources, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
	}

	public static String getClientVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** A time-based order number (to the millisecond); callers append the user id. */
	public static String getOrderNo() {
		// 17 digits in the device's time zone. Two calls in the same millisecond give the same
		// number, which is why the user id is appended.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
	}

	/** The day of a "yyyy-MM-dd HH:mm:ss" time: the text before its first space; "" for null. */
	public static String datePart(String time) {
		if (time == null) {
			return "";
		}
		int space = time.indexOf(" ");
		// A time without a space, or one starting with a space, is returned whole.
		return space > 0 ? time.substring(0, space) : time;
	}

	/** "start至end" by day, or one day when both are the same. */
	public static String dateRange(String stime, String etime) {
		String start = datePart(stime);
		String end = datePart(etime);
		// Both null gives "". Only stime null gives "至" + end.
		return start.equals(end) ? start : start + "至" + end;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** The names of the service areas joined with "、"; "" for none. */
	public static String getSerplace(List<DistrectsInfo.District> areas) {
		StringBuilder sb = new StringBuilder();
		if (areas != null) {
			for (DistrectsInfo.District area : areas) {
				if (sb.length() > 0) {
					sb.append("、");
				}
				// A null name appends "null".
				sb.append(area.getName());
			}
		}
		return sb.toString();
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without the service, the device is treated as offline.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active.
		return info != null && info.isConnected();
	}

	/** The text with the characters from start to end (exclusive) coloured orange. */
	public static SpannableString setDifTvColoc(Context context, String text, int start, int end) {
		SpannableString span = new SpannableString(text);
		// Needs 0 <= start <= end <= text length, or setSpan throws IndexOutOfBoundsException.
		span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.App_back_orange)),
				start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/** The drawable showing the rating: 0..5 stars, a decimal rounded, values beyond clamped. */
	public static int showStars(String star) {
		long n;
		try {
			// Rounds half up: "2.5" gives 3, "4.4" gives 4. "7" clamps to 5 and "-1" to 0. Null or
			// "abc" gives 0.
			n = Math.round(Double.parseDouble(star.trim()));
		} catch (NullPointerException | NumberFormatException e) {
			n = 0;
		}
		// Clamped before the cast, so a huge value still fits in an int.
		switch ((int) Math.max(0, Math.min(5, n))) {
		case 1:
			return R.drawable.stars_1;
		case 2:
			return R.drawable.stars_2;
		case 3:
			return R.drawable.stars_3;
		case 4:
			return R.drawable.stars_4;
		case 5:
			return R.drawable.stars_5;
		default:
			return R.drawable.stars_0;
		}
	}
}
