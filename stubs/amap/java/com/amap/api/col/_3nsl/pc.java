/*
 * Stand-in for the navigation SDK's language helper pc: the app language, from the default locale.
 */
package com.amap.api.col._3nsl;

import java.util.Locale;

public class pc {
    /**
     * 1 for Chinese, 2 for any other language.
     */
    public static int c() {
        return "zh".equals(Locale.getDefault().getLanguage()) ? 1 : 2;
    }
}
