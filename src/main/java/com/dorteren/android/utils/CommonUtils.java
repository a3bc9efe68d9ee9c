/*
 * Display-density conversion, and formatting of đồng amounts.
 */
package com.dorteren.android.utils;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class CommonUtils {

    public static float dpFromPx(float px, Context context) {
        // With a density of 2.0, 100 px gives 50 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    /** An amount of đồng with dots between thousands: "50000.0" gives "50.000". */
    public static String formatVnCurrency(String amount) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        // A value that is not a number throws NumberFormatException. Fractions are dropped by
        // half-even rounding, so "1500.5" gives "1.500".
        return new DecimalFormat("#,###", symbols).format(Double.parseDouble(amount));
    }
}
