package app.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test provider standing in for the system providers (contacts, MediaStore, telephony): one table
 * of inserted rows per uri path, whose rows an item uri (the path and an "_id") names, opens and
 * deletes. Queries return the rows in insertion order; a selection of the
 * form "column = ?" filters on that column, any other selection is ignored.
 */
public class TableProvider extends ContentProvider {
    private static final Pattern EQUALS = Pattern.compile("\\s*(\\w+)\\s*=\\s*\\?\\s*");
    private final Map<String, List<ContentValues>> tables = new HashMap<>();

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
        return true;
    }

    /** Replaces the rows under the uri's path without notifying observers. */
    public void replace(Uri uri, ContentValues... rows) {
        tables.put(uri.getPath(), new ArrayList<>(List.of(rows)));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> rows = tables.getOrDefault(uri.getPath(), new ArrayList<>());
        if (rows.isEmpty() && item(uri) != null) {
            rows = List.of(item(uri));
        }
        String[] columns = projection;
        if (columns == null) {
            Set<String> all = new LinkedHashSet<>();
            for (ContentValues row : rows) {
                all.addAll(row.keySet());
            }
            columns = all.toArray(new String[0]);
        }
        Matcher filter = selection != null ? EQUALS.matcher(selection) : null;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : rows) {
            if (filter != null && filter.matches()
                    && !String.valueOf(row.get(filter.group(1))).equals(selectionArgs[0])) {
                continue;
            }
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        tables.computeIfAbsent(uri.getPath(), path -> new ArrayList<>()).add(new ContentValues(values));
        getContext().getContentResolver().notifyChange(uri, null);
        return uri;
    }

    @Override
    public String getType(Uri uri) {
        ContentValues item = item(uri);
        return item != null ? item.getAsString("mime_type") : null;
    }

    /** Removes the row an item uri (".../ID") names and, as MediaStore does, its "_data" file. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ContentValues item = item(uri);
        if (item == null) {
            return 0;
        }
        tables.get(table(uri)).remove(item);
        if (item.getAsString("_data") != null) {
            new File(item.getAsString("_data")).delete();
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    /** The "_data" file of the row an item uri names, as MediaStore opens it. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues item = item(uri);
        if (item == null || item.getAsString("_data") == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(item.getAsString("_data")), ParcelFileDescriptor.parseMode(mode));
    }

    /** The row whose "_id" ends the uri, in the table of the path before it. */
    private ContentValues item(Uri uri) {
        for (ContentValues row : tables.getOrDefault(table(uri), new ArrayList<>())) {
            if (String.valueOf(row.get("_id")).equals(uri.getLastPathSegment())) {
                return row;
            }
        }
        return null;
    }

    private static String table(Uri uri) {
        return uri.getPath().substring(0, Math.max(0, uri.getPath().lastIndexOf('/')));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
