package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Stand-in for SQLCipher's SQLiteDatabase (its AAR and native library are not served here): the
 * called members, handed on to an android.database.sqlite.SQLiteDatabase. No encryption is
 * applied, and loadLibs loads nothing, as plain SQLite needs no library of its own.
 */
public class SQLiteDatabase {
    /** SQLCipher's hook for loading its native libraries. */
    public interface LibraryLoader {
        void loadLibraries(String... libNames);
    }

    private final android.database.sqlite.SQLiteDatabase db;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public static void loadLibs(Context context, LibraryLoader loader) {
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }
}
