package app.core;

import android.app.Activity;
import android.content.Context;
import android.telephony.PhoneNumberUtils;

import java.util.List;
import java.util.Locale;

public class ListUtils {
    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * False for null, or for an Activity that is finishing or destroyed.
     */
    public static boolean isValidContext(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }

    /**
     * The number formatted for the default country, or as given when it can't be formatted.
     */
    public static String formatNumber(String number) {
        String formatted = number == null ? null
                : PhoneNumberUtils.formatNumber(number, Locale.getDefault().getCountry());
        return formatted == null ? number : formatted;
    }
}
