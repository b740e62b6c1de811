/*
 * Reads lookup rows in the user's language from the bundled SQLite database and turns them into
 * Item, Physical and Schedule objects. The constructor opens the database through DatabaseHelper
 * and picks a language id from the device locale. Every query then filters on that id, so results
 * follow the locale that was current when this object was built, not later changes. Errors are
 * printed and swallowed, so callers get null or an empty list instead of an exception; this also
 * happens when the database could not be opened.
 */
package com.jalsatix.karnatakpolice.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalsatix.karnatakpolice.f.Item;
import com.jalsatix.karnatakpolice.f.Physical;
import com.jalsatix.karnatakpolice.f.Schedule;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CatalogDao {

	/**
	 * Opened once in the constructor and shared by all queries; it stays null if
	 * DatabaseHelper.openDatabase threw.
	 */
	SQLiteDatabase database;

	/**
	 * The default of 1 still applies if the constructor fails before reaching the locale check.
	 */
	int languageId=1;

	public CatalogDao(Context context) {

		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			database = dbHelper.openDatabase();
			String language=Locale.getDefault().getLanguage();
			
			// Kannada rows use language id 2, everything else id 1
			if (language!=null&&language.equals("kn")) {
				languageId=2;
			} else {
				languageId=1;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the id_master row for this ID in the current language, reading columns by position
	 * as code, label, language id and status. If several rows match, each one overwrites
	 * itemMaster, so the last row wins. No match or any error gives null.
	 */
	public Item findIdMaster(final String idName) {
		
		Item itemMaster = null;

		try {
			final String q = "select * from id_master where ID=? and LangID="+languageId+";";
			System.out.println("query is" + q);

			// The ? placeholder binds the ID as a text argument, so only languageId is spliced
			// into the SQL string.
			Cursor allRows = database.rawQuery(q, new String[] { String.valueOf(idName) });

			if (allRows != null) {
				// On an empty result moveToFirst leaves the cursor past the end, so the
				// isAfterLast check skips the loop and the cursor is only closed.
				allRows.moveToFirst();
				if (!allRows.isAfterLast()) {
					do {

						itemMaster = new Item();
						itemMaster.setCode(allRows.getInt(0));
						itemMaster.setLabel(allRows.getString(1));
						itemMaster.setLanguageId(allRows.getInt(2));
						itemMaster.setStatus(allRows.getInt(3));
						
					} while (allRows.moveToNext());

				}
				allRows.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return itemMaster;

	}
	
	
	/**
	 * Lists every state row for the current language, with columns mapped by position to id, name,
	 * language id and country id. The result is never null; it is empty when there are no rows or
	 * the query fails.
	 */
	public List<Physical> getStates() {

		final List<Physical> allStates = new ArrayList<Physical>();

		try {
			final String q = "select * from state where LanguageID=" + languageId
					+ ";";
			System.out.println("query is" + q);

			Cursor allRows = database.rawQuery(q, new String[] {});

			if (allRows != null) {
				allRows.moveToFirst();
				if (!allRows.isAfterLast()) {
					do {

						Physical physical=new Physical();
						physical.setId(allRows.getInt(0));
						physical.setName(allRows.getString(1));
						physical.setLanguageId(allRows.getInt(2));
						physical.setCountryId(allRows.getInt(3));
						
						allStates.add(physical);
					} while (allRows.moveToNext());

				}
				allRows.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return allStates;
	}

	/**
	 * Maps all seven articlemaster columns by position. Column 1 goes to ItemId3 and columns 2 and
	 * 3 go to ItemId1 and ItemId2, so reordering the table's columns silently mismaps fields.
	 */
	public List<Schedule> getArticles() {

		final List<Schedule> allArticles = new ArrayList<Schedule>();

		try {
			final String q = "select * from articlemaster where LangId="
					+ languageId + ";";
			System.out.println("query is" + q);

			Cursor allRows = database.rawQuery(q, new String[] {});

			if (allRows != null) {
				allRows.moveToFirst();
				if (!allRows.isAfterLast()) {
					do {

						Schedule schedule = new Schedule();
						schedule.setArticleId(allRows.getInt(0));
						schedule.setItemId3(allRows.getString(1));
						schedule.setItemId1(allRows.getString(2));
						schedule.setItemId2(allRows.getString(3));
						schedule.setArticleName(allRows.getString(4));
						schedule.setLanguageId(allRows.getInt(5));
						schedule.setActive(allRows.getInt(6));

						allArticles.add(schedule);
					} while (allRows.moveToNext());

				}
				allRows.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return allArticles;
	}

}
