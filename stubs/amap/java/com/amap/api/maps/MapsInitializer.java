/*
 * Stand-in for the map SDK's MapsInitializer: records the user's privacy consent for the map SDK in
 * the app's "amap_privacy" preferences (keys maps.show and maps.agree). It is a stand-in.
 */
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
	public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
		context.getSharedPreferences("amap_privacy", Context.MODE_PRIVATE).edit().putBoolean("maps.show", isContains && isShow).apply();
	}

	public static void updatePrivacyAgree(Context context, boolean isAgree) {
		context.getSharedPreferences("amap_privacy", Context.MODE_PRIVATE).edit().putBoolean("maps.agree", isAgree).apply();
	}
}
