package com.taldevo.webphone.start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's provider standing in for the system providers (contacts, MediaStore, telephony), for
 * the start and the tests: one table of inserted rows per uri (its authority and path) in an
 * in-memory SQLite database, which the app's own projection, selection and sort order query. A
 * column that no row fills reads null. An item uri (a table's uri and a row's "_id") names that
 * row, which it queries, opens and deletes.
 */
public class TableProvider extends ContentProvider {
    private static final Pattern MISSING_COLUMN = Pattern.compile("no such column: (\\w+)");
    protected SQLiteDatabase db;
    private final Map<String, List<String>> columns = new ConcurrentHashMap<>();

    /** A row from alternating column names and values. */
    public static ContentValues row(Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            String column = (String) columnsAndValues[i];
            Object value = columnsAndValues[i + 1];
            if (value instanceof Integer) {
                values.put(column, (Integer) value);
            } else if (value instanceof Long) {
                values.put(column, (Long) value);
            } else {
                values.put(column, (String) value);
            }
        }
        return values;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    /** Replaces the rows under the uri without notifying observers. */
    public void replace(Uri uri, ContentValues... rows) {
        String table = table(uri);
        create(table);
        db.delete(table, null, null);
        for (ContentValues row : rows) {
            add(table, row);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (isItem(uri)) {
            return select(table(parent(uri)), projection, where("_id = ?", selection),
                    withFirst(uri.getLastPathSegment(), selectionArgs), sortOrder);
        }
        return select(table(uri), projection, selection, selectionArgs, sortOrder);
    }

    /**
     * The rows of a table (or of a subquery in brackets) with the app's projection, selection and
     * sort order. A table that no row was put in yet is empty, a column of a table that no row
     * filled is null.
     */
    protected Cursor select(String table, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean named = table.startsWith("\"");
        while (true) {
            try {
                // All columns by name, so that a statement compiled before a column came reads it too.
                String[] all = named ? columnsOf(table) : null;
                return db.query(table, projection != null ? projection : all, selection, selectionArgs, null, null, sortOrder);
            } catch (SQLiteException e) {
                Matcher missing = MISSING_COLUMN.matcher(String.valueOf(e.getMessage()));
                if (!named || !missing.find()) {
                    throw e;
                }
                column(table, missing.group(1), "");
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = add(table(uri), values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public String getType(Uri uri) {
        if (!isItem(uri)) {
            return null;
        }
        try (Cursor item = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return item.moveToFirst() ? item.getString(0) : null;
        }
    }

    /**
     * Removes the rows that the selection (or an item uri, ".../ID") names and, as MediaStore
     * does, their "_data" files.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<Long> ids = new ArrayList<>();
        try (Cursor rows = query(uri, new String[]{"_id", "_data"}, selection, selectionArgs, null)) {
            while (rows.moveToNext()) {
                ids.add(rows.getLong(0));
                if (rows.getString(1) != null) {
                    new File(rows.getString(1)).delete();
                }
            }
        }
        String table = table(isItem(uri) ? parent(uri) : uri);
        for (long id : ids) {
            db.delete(table, "_id = ?", new String[]{Long.toString(id)});
        }
        if (!ids.isEmpty()) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return ids.size();
    }

    /** The "_data" file of the row an item uri names, as MediaStore opens it. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!isItem(uri)) {
            throw new FileNotFoundException(uri.toString());
        }
        try (Cursor item = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!item.moveToFirst() || item.getString(0) == null) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(item.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /** The table that holds the rows under uri, quoted. */
    protected static String table(Uri uri) {
        return '"' + uri.getAuthority() + uri.getPath() + '"';
    }

    /** "first AND (selection)", or first alone. */
    protected static String where(String first, String selection) {
        return selection == null || selection.isEmpty() ? first : first + " AND (" + selection + ")";
    }

    /** The selection's arguments after first. */
    protected static String[] withFirst(String first, String[] selectionArgs) {
        List<String> args = new ArrayList<>(List.of(first));
        if (selectionArgs != null) {
            args.addAll(List.of(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    /** The table's columns; the table is made first if it isn't there. */
    private synchronized List<String> create(String table) {
        return columns.computeIfAbsent(table, name -> {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (_id INTEGER PRIMARY KEY)");
            return new ArrayList<>(List.of("_id"));
        });
    }

    private synchronized String[] columnsOf(String table) {
        return create(table).toArray(new String[0]);
    }

    /** Gives the table a column (of an SQLite type, or "") unless it has it. */
    protected synchronized void column(String table, String column, String type) {
        List<String> known = create(table);
        if (known.stream().noneMatch(column::equalsIgnoreCase)) {
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + column + "\" " + type);
            known.add(column);
        }
    }

    /** Adds a row, with the columns that the table lacks; the row's id. */
    private long add(String table, ContentValues row) {
        for (String column : row.keySet()) {
            Object value = row.get(column);
            column(table, column, value instanceof Number ? "INTEGER" : value instanceof String ? "TEXT" : "");
        }
        return db.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** A row's uri: its "_id" after the uri of a table that holds rows. */
    private boolean isItem(Uri uri) {
        String id = uri.getLastPathSegment();
        return id != null && id.matches("\\d+") && columns.containsKey(table(parent(uri)));
    }

    private static Uri parent(Uri uri) {
        String path = uri.getPath();
        return uri.buildUpon().path(path.substring(0, Math.max(0, path.lastIndexOf('/')))).build();
    }
}
