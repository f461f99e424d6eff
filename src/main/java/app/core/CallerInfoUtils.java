package app.core;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

import java.io.InputStream;

/**
 * Finds the caller of a number among the device contacts (PhoneLookup).
 */
public class CallerInfoUtils {

    /** Never null: without a contact (or permission) it holds just the number as given. */
    public static CallerInfo query(Context context, String number) {
        CallerInfo info = new CallerInfo();
        info.number = number;
        try (Cursor cursor = context.getContentResolver().query(
                Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                new String[]{PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_URI},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                info.number = cursor.getString(0);
                info.name = cursor.getString(1);
                String photo = cursor.getString(2);
                if (photo != null) {
                    try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(photo))) {
                        info.photo = BitmapFactory.decodeStream(in);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.debug("caller lookup: " + e);
        }
        return info;
    }

    public static class CallerInfo {
        private String number;
        private String name;
        private Bitmap photo;

        /** The number as the contact stores it, else as given. */
        public String getNumber() {
            return number;
        }

        public String getName() {
            return name;
        }

        /** The contact's photo, or null. */
        public Bitmap getPhoto() {
            return photo;
        }
    }
}
