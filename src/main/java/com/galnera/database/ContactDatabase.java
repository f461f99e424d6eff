/*
 * Stores one row per device contact id, mapping it to a chosen video, in a single SQLite table
 * behind a process-wide helper. Writes replace any row with the same cid, and reads rebuild
 * Contact objects column by column in COLUMNS order. A phone number is resolved first to a device
 * contact id through the system PhoneLookup provider, then to the stored row. An empty table or no
 * match yields an empty list or null.
 */
package com.galnera.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.galnera.bean.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos chosen for contacts, one row per device contact id (cid).
 */
public class ContactDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "contact";
    /**
     * The order matters: query() reads the columns by index 0 to 5, and saveContacts writes them
     * by the same indexes.
     */
    private static final String[] COLUMNS = {"cid", "cname", "first_letter", "video_path", "video_name", "vid"};
    /**
     * Created once, under the class lock in getInstance, and kept for the life of the process.
     */
    private static ContactDatabase instance;
    private final Context context;

    private ContactDatabase(Context context) {
        // Raising this version number runs onUpgrade, which changes nothing.
        super(context, "contacts.db", null, 1);
        this.context = context;
    }

    public static synchronized ContactDatabase getInstance(Context context) {
        if (instance == null) {
            // It keeps the application context rather than the caller's, so the singleton does not
            // hold whichever activity asked first.
            instance = new ContactDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making cid the PRIMARY KEY is what lets CONFLICT_REPLACE in saveContacts replace an
        // existing row instead of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE + " (cid TEXT PRIMARY KEY, cname TEXT, first_letter TEXT,"
                + " video_path TEXT, video_name TEXT, vid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Every stored contact. */
    public List<Contact> queryContacts() {
        // A null selection and null args select every row, in no specified order.
        return query(null, null);
    }

    /** Inserts or replaces each contact by cid and returns those saved. */
    public List<Contact> saveContacts(List<Contact> contacts) {
        List<Contact> saved = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        for (Contact contact : contacts) {
            ContentValues values = new ContentValues();
            values.put(COLUMNS[0], contact.getCid());
            values.put(COLUMNS[1], contact.getCname());
            values.put(COLUMNS[2], contact.getFirstLetter());
            values.put(COLUMNS[3], contact.getVideoPath());
            values.put(COLUMNS[4], contact.getVideoName());
            values.put(COLUMNS[5], contact.getVid());
            // insertWithOnConflict returns -1 on failure, so the returned list holds only contacts
            // that reached the table. Each insert is its own statement, not part of one
            // transaction.
            if (db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1) {
                saved.add(contact);
            }
        }
        return saved;
    }

    /**
     * The stored contact of the device contact that has this phone number, or null when there is
     * none.
     */
    public Contact queryContact(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // Uri.encode keeps characters such as + and # in the number from breaking the path
        // segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
        if (cursor == null) {
            return null;
        }
        // Only the first match is used, so a number shared by several device contacts resolves to
        // whichever one the provider lists first.
        String cid = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        if (cid == null) {
            return null;
        }
        // The device contact _ID is looked up as cid, so this finds a row only if saveContacts
        // stored device contact ids.
        List<Contact> found = query("cid = ?", new String[]{cid});
        return found.isEmpty() ? null : found.get(0);
    }

    private List<Contact> query(String selection, String[] args) {
        List<Contact> contacts = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, null);
        // moveToNext starts from before the first row, so it walks every row and does nothing on
        // an empty cursor.
        while (cursor.moveToNext()) {
            Contact contact = new Contact();
            contact.setCid(cursor.getString(0));
            contact.setCname(cursor.getString(1));
            contact.setFirstLetter(cursor.getString(2));
            contact.setVideoPath(cursor.getString(3));
            contact.setVideoName(cursor.getString(4));
            contact.setVid(cursor.getString(5));
            contacts.add(contact);
        }
        cursor.close();
        return contacts;
    }
}
