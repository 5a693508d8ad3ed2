package com.evveza.adreader.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evveza.adreader.model.BookShelfItem;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's local database of books: the shelf, the browse history, offline downloads. Each model
 * class has its own table named by its simple class name; a row holds one book's record as JSON,
 * keyed by the book id, with the time it was last written.
 */
public class BookShelfStore extends SQLiteOpenHelper {
    private static final String DB_NAME = "book_shelf.db";
    private static final int DB_VERSION = 1;
    private static final String COL_BOOK_ID = "book_id";
    private static final String COL_DATA = "data";
    private static final String COL_UPDATED = "updated";

    private static volatile BookShelfStore instance;

    private final Gson gson = new Gson();
    private final Set<String> createdTables = new HashSet<>();

    private final Context appContext;

    private BookShelfStore(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
        appContext = context.getApplicationContext();
    }

    /**
     * One store per application.
     */
    public static BookShelfStore getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            synchronized (BookShelfStore.class) {
                if (instance == null || instance.appContext != appContext) {
                    instance = new BookShelfStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Opens the database at start, so the first shelf read does not pay for it.
     */
    public static void init(Context context) {
        getInstance(context).getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created on first use, one per stored class.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private synchronized SQLiteDatabase table(String name) {
        SQLiteDatabase db = getWritableDatabase();
        if (createdTables.add(name)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS \"" + name + "\" (" + COL_BOOK_ID + " INTEGER PRIMARY KEY, "
                    + COL_DATA + " TEXT NOT NULL, " + COL_UPDATED + " INTEGER NOT NULL)");
        }
        return db;
    }

    /**
     * Adds every record of the class's table to the list, the most recently written first.
     */
    public <T> void loadAll(List<T> out, Class<T> type) {
        SQLiteDatabase db = table(type.getSimpleName());
        Cursor cursor = db.query("\"" + type.getSimpleName() + "\"", new String[]{COL_DATA}, null, null,
                null, null, COL_UPDATED + " DESC");
        try {
            while (cursor.moveToNext()) {
                T item = gson.fromJson(cursor.getString(0), type);
                if (item != null) {
                    out.add(item);
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * The record of one book, or null.
     */
    public <T> T query(Class<T> type, int bookId) {
        SQLiteDatabase db = table(type.getSimpleName());
        Cursor cursor = db.query("\"" + type.getSimpleName() + "\"", new String[]{COL_DATA}, COL_BOOK_ID + " = ?",
                new String[]{String.valueOf(bookId)}, null, null, null);
        try {
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), type) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Writes a shelf book, replacing its previous record.
     */
    public void update(BookShelfItem item) {
        save(item.getBookId(), item);
    }

    /**
     * Writes the record of a book into its class's table, replacing the previous one.
     */
    public void save(int bookId, Object item) {
        String name = item.getClass().getSimpleName();
        SQLiteDatabase db = table(name);
        ContentValues values = new ContentValues();
        values.put(COL_BOOK_ID, bookId);
        values.put(COL_DATA, gson.toJson(item));
        values.put(COL_UPDATED, System.currentTimeMillis());
        db.insertWithOnConflict("\"" + name + "\"", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(Class<?> type, int bookId) {
        SQLiteDatabase db = table(type.getSimpleName());
        db.delete("\"" + type.getSimpleName() + "\"", COL_BOOK_ID + " = ?", new String[]{String.valueOf(bookId)});
    }

    /**
     * Removes every record of the named table.
     */
    public void clearTable(String name) {
        SQLiteDatabase db = table(name);
        db.delete("\"" + name + "\"", null, null);
    }
}
