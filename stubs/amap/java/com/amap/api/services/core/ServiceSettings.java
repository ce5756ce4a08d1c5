/*
 * Stand-in for the search SDK's ServiceSettings: records the user's privacy consent for the search
 * SDK in the app's "amap_privacy" preferences (keys services.show and services.agree). It is a
 * stand-in.
 */
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {
	public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
		context.getSharedPreferences("amap_privacy", Context.MODE_PRIVATE).edit().putBoolean("services.show", isContains && isShow).apply();
	}

	public static void updatePrivacyAgree(Context context, boolean isAgree) {
		context.getSharedPreferences("amap_privacy", Context.MODE_PRIVATE).edit().putBoolean("services.agree", isAgree).apply();
	}
}
