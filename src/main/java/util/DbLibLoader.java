package util;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Loads the database's native libraries when SQLiteDatabase.loadLibs asks for them. Kind 13 is the
 * loader ClientDatabase passes.
 */
public final class DbLibLoader implements SQLiteDatabase.LibraryLoader {
    public final int kind;
    public final Context context;

    public DbLibLoader(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public void loadLibraries(String... libNames) {
        for (String name : libNames) {
            System.loadLibrary(name);
        }
    }
}
