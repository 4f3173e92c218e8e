/*
 * Converts dp to px and back by scaling with densityDpi / 160, and the int cast truncates, so 3 dp
 * at 240 dpi gives 4 px.
 */
package com.taldevo.webphone.utils;

import android.content.Context;

public class DensityConverter {

    public int dpToPx(int dp, Context context) {
        return (int) ((dp) * (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    public int pxToDp(int px, Context context){
        return (int) ((px) / (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

}
