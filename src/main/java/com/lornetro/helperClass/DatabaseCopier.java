/*
 * Gives the app read-only access to a prepackaged SQLite file. open must be called before either
 * query. It copies words.db from assets into the database directory only when no file exists
 * there, then opens that file read-only, and close releases it. Both query methods return cursors
 * over the same four columns, filtered by category or by subcategory and sorted by _id. Closing
 * each cursor is left to the caller.
 */
package com.lornetro.helperClass;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the words database shipped in assets to the app's database path on first use, then reads
 * a category's or a topic's words from it, in clip order.
 */
public class DatabaseCopier {

    static final String DB_NAME = "words.db";
    /**
     * The order here fixes cursor indexes 0 to 3 for readers, with subcategory last.
     */
    static final String[] COLUMNS = {"english_word", "arabic_word", "transliteration_word", "subcategory"};

    Context context;
    SQLiteDatabase database;

    public DatabaseCopier(Context context) {
        this.context = context;
    }

    public void open() {
        File file = context.getDatabasePath(DB_NAME);
        // The check is existence only, so a file already present is never replaced by the asset.
        if (!file.exists())
            copyDatabase(file);
        database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    private void copyDatabase(File file) {
        // The database directory may not exist yet on a fresh install.
        file.getParentFile().mkdirs();
        try {
            InputStream in = context.getAssets().open(DB_NAME);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = in.read(buffer)) > 0)
                out.write(buffer, 0, length);
            out.close();
            in.close();
        } catch (IOException e) {
            // Removes a partly written file, so the next open tries the copy again instead of
            // opening a truncated database.
            file.delete();
            throw new SQLException("Could not copy " + DB_NAME, e);
        }
    }

    public void close() {
        if (database != null)
            database.close();
    }

    public Cursor getWords(String category) {
        // The category value is bound as a parameter, and _id ordering keeps words in the order
        // the clips follow.
        return database.query("words", COLUMNS, "category = ?", new String[]{category}, null, null, "_id");
    }

    public Cursor getWordsWithSubcategory(String subcategory) {
        return database.query("words", COLUMNS, "subcategory = ?", new String[]{subcategory}, null, null, "_id");
    }
}
