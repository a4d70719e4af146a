/*
 * Writes chat contacts to a SQLite table keyed by username. The table is created on first open of
 * the database file. saveContactList swaps the whole table's contents inside one transaction.
 */
package com.zhaowj.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zhaowj.chatuidemo.domain.User;

import java.util.List;

/** Stores the chat contacts in the "users" table of the app's chat database. */
public class UserDao {
	/**
	 * Column and table names are public so other code can build queries on the same table.
	 */
	public static final String TABLE_NAME = "users";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_HEADER = "header";

	private final DbOpenHelper dbHelper;

	public UserDao(Context context) {
		// The application context keeps the helper from holding on to an activity.
		dbHelper = new DbOpenHelper(context.getApplicationContext());
	}

	/** Replaces the stored contacts with the given ones. */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Deleting first makes this a full replace; an empty list clears the table.
			db.delete(TABLE_NAME, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_ID, user.getUsername());
				values.put(COLUMN_NAME_NICK, user.getNick());
				values.put(COLUMN_NAME_HEADER, user.getHeader());
				// replace on the primary key means a username listed twice keeps its last entry.
				db.replace(TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			// If any step throws before setTransactionSuccessful, ending the transaction rolls it
			// back and the old contacts stay.
			db.endTransaction();
		}
	}

	private static class DbOpenHelper extends SQLiteOpenHelper {
		DbOpenHelper(Context context) {
			// Database version 1; the schema is built by onCreate the first time the file is
			// opened.
			super(context, "hxchat.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
					+ COLUMN_NAME_NICK + " TEXT, " + COLUMN_NAME_HEADER + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
