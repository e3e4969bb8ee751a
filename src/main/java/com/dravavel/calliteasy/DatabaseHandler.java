/*
 * Keeps the contact slots in one SQLite table with the columns id, name, phone number, fipath and
 * posizione. addContact inserts rows, getAllContacts reads every row back in id order, and
 * updateContact rewrites in place the row whose id matches the contact's. getContactsCount reports
 * how many rows exist. values() builds the column map that both insert and update use, and it
 * leaves out id, so SQLite assigns the id on insert and an update never moves a row.
 */
package com.dravavel.calliteasy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One table of contact slots. The id goes up 1, 2, 3 as the seeded rows go in, so the row of a
 * slot has the slot's posizione as its id.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "contactsManager";
	private static final String TABLE_CONTACTS = "contacts";

	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "name";
	private static final String KEY_PH_NO = "phone_number";
	private static final String KEY_FIPATH = "fipath";
	private static final String KEY_POSIZIONE = "posizione";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// getAllContacts reads the columns by position 0 to 4, so this column order must stay id,
		// name, phone_number, fipath, posizione.
		db.execSQL("CREATE TABLE " + TABLE_CONTACTS + "(" + KEY_ID
				+ " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," + KEY_PH_NO
				+ " TEXT," + KEY_FIPATH + " TEXT," + KEY_POSIZIONE + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// only version 1 exists
	}

	public void addContact(Contact contact) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The row id that insert returns is not kept here; the INTEGER PRIMARY KEY column takes
		// the next rowid from SQLite.
		db.insert(TABLE_CONTACTS, null, values(contact));
	}

	public List<Contact> getAllContacts() {
		List<Contact> contactList = new ArrayList<Contact>();
		// A null projection returns every column in table order, and sorting by id puts the row
		// with id 1 at list index 0, then id 2 at index 1, and so on.
		Cursor cursor = this.getReadableDatabase().query(TABLE_CONTACTS, null,
				null, null, null, null, KEY_ID);
		while (cursor.moveToNext()) {
			contactList.add(new Contact(cursor.getInt(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3), cursor.getInt(4)));
		}
		cursor.close();
		return contactList;
	}

	/** Returns true when the row with the contact's id changed. */
	public boolean updateContact(Contact contact) {
		SQLiteDatabase db = this.getWritableDatabase();
		// All four non-id columns are overwritten. A contact whose id has no row changes nothing
		// and gives false.
		return db.update(TABLE_CONTACTS, values(contact), KEY_ID + " = ?",
				new String[] { String.valueOf(contact.getID()) }) > 0;
	}

	public int getContactsCount() {
		// queryNumEntries returns a long, and the cast narrows it to int.
		return (int) DatabaseUtils.queryNumEntries(this.getReadableDatabase(),
				TABLE_CONTACTS);
	}

	/**
	 * id is left out on purpose, so the same map serves both insert and update.
	 */
	private static ContentValues values(Contact contact) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, contact.getName());
		values.put(KEY_PH_NO, contact.getPhoneNumber());
		values.put(KEY_FIPATH, contact.getFipath());
		values.put(KEY_POSIZIONE, contact.getPosizione());
		return values;
	}
}
