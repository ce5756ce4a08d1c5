/*
 * Stand-in for the navigation SDK's NaviSetting: records the user's privacy consent for the
 * navigation SDK in the app's "amap_privacy" preferences (keys navi.show and navi.agree). It is a
 * stand-in.
 */
package com.amap.api.navi;

import android.content.Context;

public class NaviSetting {
	public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
		context.getSharedPreferences("amap_privacy", Context.MODE_PRIVATE).edit().putBoolean("navi.show", isContains && isShow).apply();
	}

	public static void updatePrivacyAgree(Context context, boolean isAgree) {
		context.getSharedPreferences("amap_privacy", Context.MODE_PRIVATE).edit().putBoolean("navi.agree", isAgree).apply();
	}
}
