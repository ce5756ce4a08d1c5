/* Stand-in for the navigation SDK's LocaleUtil: whether the SDK speaks English, from the default locale. It is a stand-in. */
package com.amap.api.col._3nsl;

import java.util.Locale;

public class LocaleUtil {
    public static boolean isEnglish() {
        return "en".equals(Locale.getDefault().getLanguage());
    }
}
