/*
 * Gives read access to a province and city lookup database that ships as an app asset.
 * Construction copies the asset into the app's private files when no copy exists yet. Each query
 * then opens that file, runs one query, turns every row into a Province or City, and closes the
 * database and cursor before returning. No connection is kept between calls; the repository holds
 * only the file path and the column lists.
 */
package com.pingan.shakepay.cityselect;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pingan.shakepay.model.City;
import com.pingan.shakepay.model.Province;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class CityRepository {
	/**
	 * Absolute path of the private copy. The same file name is used for the asset, for
	 * openFileOutput and for deleteFile.
	 */
	private final String dbPath;
	/**
	 * Columns read by readProvince; these names must match the ones it looks up.
	 */
	private String[] provinceColumns;
	/**
	 * Columns read by readCity; these names must match the ones it looks up.
	 */
	private String[] cityColumns;

	private CityRepository(Context context) {
		this.provinceColumns = new String[]{"ID", "name"};
		this.cityColumns = new String[]{"ID", "cityID", "cityName", "Province"};
		this.dbPath = context.getFileStreamPath("cityTable.db").getPath();
		// The copy runs only when the file is missing, so a newer asset never replaces an existing
		// copy. A failed copy is logged and its partly written file deleted, so the next open
		// copies again.
		if (!new File(this.dbPath).exists()) {
			// Copy the bundled database out of the assets on first use
			InputStream inputStream = null;
			OutputStream outputStream = null;
			try {
				inputStream = context.getAssets().open("cityTable.db");
				outputStream = new BufferedOutputStream(context.openFileOutput("cityTable.db", Context.MODE_PRIVATE));
				// Copies in 1 KB chunks until read returns -1 at the end of the stream. A short
				// read writes only the count of bytes it got.
				byte[] buffer = new byte[1024];
				while (true) {
					int count = inputStream.read(buffer);
					if (count == -1) {
						break;
					}
					outputStream.write(buffer, 0, count);
				}
				// Pushes the buffered bytes into the file before the streams are closed.
				outputStream.flush();
			} catch (IOException e) {
				Log.e("zbkc", "", e);
				context.deleteFile("cityTable.db");
			} finally {
				// Any exception thrown while closing is caught and ignored.
				try {
					inputStream.close();
					outputStream.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks a column, so the
	 * projection must include ID and name.
	 */
	private static Province readProvince(Cursor cursor) {
		int id = cursor.getInt(cursor.getColumnIndexOrThrow("ID"));
		String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
		return new Province(id, name);
	}

	/**
	 * Each call builds a new repository, which checks for the database file again and copies it if
	 * it is absent.
	 */
	public static CityRepository open(Context context) {
		return new CityRepository(context);
	}

	private SQLiteDatabase openDatabase() {
		// Opening fails when the file is absent, and creates no empty database in its place, so the
		// next open copies it again.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(this.dbPath, null, SQLiteDatabase.OPEN_READWRITE);
		return db;
	}

	private static City readCity(Cursor cursor) {
		int id = cursor.getInt(cursor.getColumnIndexOrThrow("ID"));
		String codeId = cursor.getString(cursor.getColumnIndexOrThrow("cityID"));
		String name = cursor.getString(cursor.getColumnIndexOrThrow("cityName"));
		String province = cursor.getString(cursor.getColumnIndexOrThrow("Province"));
		return new City(id, codeId, name, province);
	}

	/**
	 * Returns every row of provinceTable in the order SQLite yields them, since no order is given.
	 * An empty table gives an empty list, because moveToFirst on an empty cursor leaves
	 * isAfterLast true.
	 */
	public final List queryProvinces() {
		SQLiteDatabase database = openDatabase();
		Cursor cursor = null;
		try {
			cursor = database.query("provinceTable", this.provinceColumns, null, null, null, null, null);
			if (cursor == null) {
				return null;
			}
			List provinces = new ArrayList();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				provinces.add(readProvince(cursor));
				cursor.moveToNext();
			}
			return provinces;
		} finally {
			database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Matches provinces whose name contains str anywhere; for example, "an" becomes the pattern
	 * "%an%". The value is passed as a bound argument, but % or _ inside it still act as
	 * wildcards, and a null str becomes "%null%".
	 */
	public final List searchProvinces(String str) {
		SQLiteDatabase database = openDatabase();
		Cursor cursor = null;
		try {
			String whereClause = "name" + " like ?";
			cursor = database.query("provinceTable", this.provinceColumns, whereClause, new String[]{"%" + str + "%"}, null, null, null);
			if (cursor == null) {
				return null;
			}
			List provinces = new ArrayList();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				provinces.add(readProvince(cursor));
				cursor.moveToNext();
			}
			return provinces;
		} finally {
			database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Finds cities in one province whose name contains search. The province is compared with LIKE
	 * and no wildcards, so it must match the whole Province value, ignoring case for ASCII
	 * letters.
	 */
	public final List searchCities(String province, String search) {
		SQLiteDatabase database = openDatabase();
		Cursor cursor = null;
		try {
			String whereClause = "Province" + " like ?" + " and cityName like ?";
			// Logs only the clause with its placeholders, not the bound values.
			Log.i("zbkc", "selection:" + whereClause);
			cursor = database.query("cityTable", this.cityColumns, whereClause,
					new String[]{String.valueOf(province), "%" + search + "%"}, null, null, null);
			if (cursor == null) {
				return null;
			}
			List cities = new ArrayList();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				cities.add(readCity(cursor));
				cursor.moveToNext();
			}
			return cities;
		} finally {
			database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns every city whose Province matches under the same LIKE rule as searchCities.
	 * String.valueOf turns a null province into the text "null".
	 */
	public final List queryCitiesByProvince(String province) {
		SQLiteDatabase database = openDatabase();
		Cursor cursor = null;
		try {
			String whereClause = "Province" + " like ?";
			Log.i("zbkc", "selection:" + whereClause);
			cursor = database.query("cityTable", this.cityColumns, whereClause,
					new String[]{String.valueOf(province)}, null, null, null);
			if (cursor == null) {
				return null;
			}
			List cities = new ArrayList();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				cities.add(readCity(cursor));
				cursor.moveToNext();
			}
			return cities;
		} finally {
			database.close();
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
