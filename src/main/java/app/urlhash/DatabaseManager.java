package app.urlhash;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * The scan databases. Each ships as assets/&lt;name&gt;.sql and is built into the app's database
 * folder on first use.
 */
public final class DatabaseManager {
    private static Context appContext;

    /**
     * Builds the residual database "d" if it is not there yet; false if it cannot be built.
     */
    public static synchronized boolean isDatabaseReady(Context context) {
        appContext = context.getApplicationContext();
        File file = appContext.getDatabasePath("d");
        if (file.exists()) {
            return true;
        }
        file.getParentFile().mkdirs();
        SQLiteDatabase db = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(appContext.getAssets().open("d.sql"), "UTF-8"))) {
            db = SQLiteDatabase.openOrCreateDatabase(file, null);
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                statement.append(line).append('\n');
                if (line.trim().endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) {
                db.close();
                db = null;
            }
            file.delete();
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public static SQLiteDatabase openDatabase(String name) {
        return SQLiteDatabase.openDatabase(appContext.getDatabasePath(name).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }
}
