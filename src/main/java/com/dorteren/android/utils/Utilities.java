/*
 * Static Android helpers whose methods share no state: HTML parsing across API levels, system-bar
 * colouring, soft-keyboard control, input checks that mark an EditText and show a Toast, a date
 * picker, dp/px conversion, a signing-certificate hash, price formatting, analytics logging and
 * version lookup. showCheckPhoneNumber, showStringEmpty and showCheckTextEmpty return true when
 * input fails. showDate seeds its dialog through parseValidDate. Both tracking helpers send to
 * AppsFlyer through trackEvent and also log to Firebase Analytics.
 */
package com.dorteren.android.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.dorteren.android.R;
import com.dorteren.android.utilities.DateTimeUtils;
import com.dorteren.android.utilities.DeviceUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Utilities {
    public static int counter = 0;

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (html == null) {
            return new SpannableString("");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Gives the same result as TextUtils.isEmpty: true for null or length zero. A string of spaces
     * counts as non-empty.
     */
    public static boolean isStringNullOrEmpty(String s) {
        if (s == null) return true;
        if (s.isEmpty()) return true;
        else return false;
    }

    public static void setStatusBarGradient(Activity activity) {
        setStatusBarGradient(activity, R.drawable.aurora_actionbar_background);
    }

    @SuppressWarnings("deprecation")
    public static void setStatusBarGradient(Activity activity, int drawableId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(drawableId);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    @SuppressWarnings("deprecation")
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            ColorDrawable background = new ColorDrawable(color);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    /**
     * Resolves a colour resource id to an ARGB int. Context.getColor exists from API 23; older
     * levels use the deprecated Resources.getColor.
     */
    public static int getColor(Context c, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return c.getColor(id);
        } else {
            return c.getResources().getColor(id);
        }
    }

    //force show keyboard
    public static void forceShowKeyboard(Context c, EditText ed) {
        ((InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(ed, InputMethodManager.SHOW_FORCED);
        ((InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Uses ed's window token when ed is given. With a null ed it uses the Activity's root view
     * token, and if c is not an Activity nothing is hidden.
     */
    public static void forceHideKeyboard(Context c, EditText ed) {
        InputMethodManager imm = ((InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE));

        if (ed != null) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
        } else if (c instanceof Activity) {
            imm.hideSoftInputFromWindow(((Activity) c).getWindow().getDecorView().getRootView().getWindowToken(), 0);
        }
    }

    //VALIDATE CHECK
    public static boolean showCheckPhoneNumber(Context con, EditText ed, String p, String msg) {
        // Returns true for the error case, after marking ed and showing msg; false means the
        // number passed.
        if (!validatePhoneNumber(p)) {
            Utilities.setError(ed, msg);
            Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();
            return true;
        }

        return false;
    }

    /**
     * Strips a leading plus, then accepts digits only. The required length depends on the prefix:
     * 840 needs 12 digits, 84 needs 11, 0 needs 10, anything else exactly 9. For example,
     * "+84912345678" becomes "84912345678", 11 digits, and passes. p must not be null.
     */
    public static boolean validatePhoneNumber(String p) {
        if (p.startsWith("+")) p = p.substring(1);
        if (!TextUtils.isDigitsOnly(p)) return false;

        // 840 must be tested before 84, since every 840 number also starts with 84 and would
        // otherwise be held to 11 digits.
        if (p.startsWith("840")) return p.length() == 12;
        if (p.startsWith("84")) return p.length() == 11;
        if (p.startsWith("0")) return p.length() == 10;
        //user only input last 9 digits of the phone number e.g: 97[123456789]
        return p.length() == 9;
    }

    public static boolean showStringEmpty(Context con, String str, String msg) {
        if (TextUtils.isEmpty(str)) {
            Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();
            return true;
        }

        return false;
    }

    public static void setError(EditText ed, String msg) {
        setError(ed, msg, true);
    }

    /**
     * A null ed skips everything, including the Toast. With showErrorLabel set, msg is also
     * toasted using the field's own context.
     */
    public static void setError(EditText ed, String msg, boolean showErrorLabel) {
        if (ed != null) {
            ed.setError(msg);

            if (showErrorLabel) {
                Toast.makeText(ed.getContext(), msg, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Uses the same true-means-error convention as showCheckPhoneNumber. ed must not be null,
     * because its text is read directly.
     */
    public static boolean showCheckTextEmpty(Context con, EditText ed, String msg) {
        if (TextUtils.isEmpty(ed.getText().toString())) {
            setError(ed, msg);
            Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();
            return true;
        }

        return false;
    }

    /**
     * Returns the parsed date, or null when dateStr does not match dd/MM/yyyy. A non-null result
     * means the date is valid.
     */
    public static Date parseValidDate(String dateStr) {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        //disable error date
        df.setLenient(false);

        try {
            return df.parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }

    public static final String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" +
            "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    public static boolean isEmailAddress(String email) {
        // String.matches requires the whole string to match. email must not be null.
        return email.matches(EMAIL_REGEX);
    }

    //END VALIDATE CHECK

    public interface DateSelectedListener {
        /**
         * month is zero-based, as in Calendar and DatePicker (January is 0).
         */
        void getDateSelected(int day, int month, int year);
    }

    public static void showDate(final Context cont, String dateStr, final DateSelectedListener listener) {
        showDate(cont, dateStr, listener, 0);
    }

    /**
     * Opens the picker at dateStr when it parses as dd/MM/yyyy. Otherwise it opens at today's day
     * and month, minusyear years back; for example, minusyear 18 starts eighteen years ago. A
     * parsed date ignores minusyear entirely.
     */
    public static void showDate(final Context cont, String dateStr, final DateSelectedListener listener, int minusyear) {
        Calendar cal = Calendar.getInstance();

        int y = cal.get(Calendar.YEAR) - minusyear;
        int m = cal.get(Calendar.MONTH);
        int d = cal.get(Calendar.DAY_OF_MONTH);

        Date date = Utilities.parseValidDate(dateStr);

        if (date != null) {
            // set default date is birth date
            cal.setTime(date);
            y = cal.get(Calendar.YEAR);
            m = cal.get(Calendar.MONTH);
            d = cal.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog dp = new DatePickerDialog(cont, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Reorders the dialog's year, month, day into the listener's day, month, year.
                listener.getDateSelected(dayOfMonth, month, year);
            }
        }, y, m, d);

        dp.show();
    }

    //convert dp to pixel
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        // The scale is densityDpi divided by 160. For example, a 480 dpi screen gives 3.0, so 16
        // dp becomes 48 px.
        float scale = metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;

        return dp * scale;
    }

    //convert pixel to dp
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        float scale = metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;

        // The inverse of convertDpToPixel: 48 px on a 480 dpi screen gives 16 dp.
        return px / scale;
    }

    @SuppressWarnings("deprecation")
    public static String getHashKey(Context context) {
        PackageInfo packageInfo;
        String key = "";

        try {
            String packageName = context.getPackageName();
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            for (Signature signature : packageInfo.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
                Log.e("APP_KEY_HASH:", key);

                return key;
            }

        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e1) {
            //nothing
        }

        return key;
    }

    public static String doubleToPrice(double d, String currencyUnit) {
        // Groups digits in threes with the locale's separator and drops the fraction using
        // DecimalFormat's default half-even rounding. For example, 1234567.5 with "VND" gives
        // "1,234,568 VND" in an English locale.
        DecimalFormat df = new DecimalFormat("####,###,###");
        return df.format(d) + " " + currencyUnit;
    }

    /**
     * Logs event cate with quantity 1 to both AppsFlyer and Firebase. A non-null data object is
     * modified in place with deviceid and time; a null one is replaced by a new object. AppsFlyer
     * receives the JSON object under CONTENT, Firebase its string under "content".
     */
    public static void trackEventCount(Context context, String cate, JSONObject data) {
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.QUANTITY, 1);

        Map<String, Object> eventValue = new HashMap<String, Object>();

        eventValue.put(AFInAppEventParameterName.QUANTITY, 1);

        //put device id and time on submit info
        try {
            if (data != null) {
                data.put("deviceid", DeviceUtils.INSTANCE.getDeviceID(context));
                data.put("time", DateTimeUtils.INSTANCE.getCurrentTimeString());
            } else {
                data = new JSONObject();
                data.put("deviceid", DeviceUtils.INSTANCE.getDeviceID(context));
                data.put("time", DateTimeUtils.INSTANCE.getCurrentTimeString());
            }
            eventValue.put(AFInAppEventParameterName.CONTENT, data);
            bundle.putString("content", data.toString());
        } catch (JSONException e) {
        }

        // Runs even when the JSON step threw; the events are then sent without content.
        trackEvent(context, cate, eventValue);
        FirebaseAnalytics.getInstance(context).logEvent(cate, bundle);
    }

    /**
     * Firebase always receives the standard PURCHASE event, whatever cate is, with revenue as
     * VALUE. AppsFlyer receives cate with revenue and the fixed currency VND. content is added to
     * both only when it is non-null.
     */
    public static void trackEventRevenue(Context context, String cate, float revenue, String content) {
        Bundle bundle = new Bundle();
        bundle.putFloat(FirebaseAnalytics.Param.VALUE, revenue);

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.REVENUE, revenue);
        eventValue.put(AFInAppEventParameterName.CURRENCY,"VND");

        if (content != null) {
            eventValue.put(AFInAppEventParameterName.CONTENT,content);
            bundle.putString("content", content);
        }

        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
        trackEvent(context, cate, eventValue);
    }

    public static void trackEvent(Context context, String cate, Map eventValue) {
        AppsFlyerLib.getInstance().logEvent(context, cate, eventValue);
    }

    /**
     * Return the application's version code from the {@code PackageManager}.
     */
    @SuppressWarnings("deprecation")
    public static long getVersionCode(Context context) {
        String packageName = context.getPackageName();
        long versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            // From API 28, getLongVersionCode also carries the major version bits; earlier levels
            // only have the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = pInfo.getLongVersionCode();
            } else {
                versionCode = pInfo.versionCode;
            }
        } catch (Exception e) {
            // Any failure maps to 0, so callers cannot tell it apart from a real version code of
            // 0.
            versionCode = 0;
        }
        return versionCode;
    }
}
