/*
 * Stand-in for the device's address book (the contacts provider), which Robolectric does not have.
 * A test registers it for ContactsContract.AUTHORITY and puts contacts in; it answers the two
 * queries that Main makes: the picked phone's URI, and the Data URI with a "column=?" selection.
 */
package addressbook;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressBook extends ContentProvider {

	private final List<Map<String, Object>> rows = new ArrayList<>();

	/** Adds a contact with its phone and, when photo is not null, its photo; returns the phone's URI. */
	public Uri add(String name, String number, byte[] photo) {
		Object photoId = null;
		if (photo != null) {
			Map<String, Object> photoRow = row(Photo.CONTENT_ITEM_TYPE);
			photoRow.put(Photo.PHOTO, photo);
			photoId = photoRow.get(Data._ID);
		}
		Map<String, Object> phone = row(Phone.CONTENT_ITEM_TYPE);
		phone.put(Phone.NUMBER, number);
		phone.put(Phone.DISPLAY_NAME, name);
		phone.put(Phone.PHOTO_ID, photoId);
		return ContentUris.withAppendedId(Phone.CONTENT_URI, (Long) phone.get(Data._ID));
	}

	private Map<String, Object> row(String mimetype) {
		Map<String, Object> row = new HashMap<>();
		row.put(Data._ID, (long) rows.size() + 1);
		row.put(Data.MIMETYPE, mimetype);
		rows.add(row);
		return row;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		boolean phones = uri.getPath().startsWith(Phone.CONTENT_URI.getPath());
		String idInUri = phones && uri.getPathSegments().size() > 2 ? uri.getLastPathSegment() : null;
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Map<String, Object> row : rows) {
			if (phones && !Phone.CONTENT_ITEM_TYPE.equals(row.get(Data.MIMETYPE))
					|| idInUri != null && !idInUri.equals(String.valueOf(row.get(Data._ID)))
					|| selection != null && !matches(row, selection, selectionArgs)) {
				continue;
			}
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	/** Only "column=?" is understood, the one selection that the app sends. */
	private static boolean matches(Map<String, Object> row, String selection, String[] args) {
		String column = selection.substring(0, selection.indexOf('=')).trim();
		return args[0].equals(String.valueOf(row.get(column)));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
