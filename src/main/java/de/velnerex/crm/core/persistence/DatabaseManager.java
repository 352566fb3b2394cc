package de.velnerex.crm.core.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import de.velnerex.crm.core.persistence.contract.EntityMetadataContract;
import de.velnerex.crm.util.parcelable.ObjectMapperHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database. Rows are stored by their contract's columns plus a JSON column that
 * holds the whole row: ENTITYMETADATA (EntityMetadataContract) and DRAFTS (id).
 */
public class DatabaseManager extends SQLiteOpenHelper {

    private static DatabaseManager sInstance;
    private final Context mContext;

    private DatabaseManager(Context context) {
        super(context, "crm.db", null, 1);
        mContext = context;
    }

    /** Called by each activity that starts the app, so the database belongs to its application. */
    public static void init(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            if (sInstance != null) {
                sInstance.close();
            }
            sInstance = new DatabaseManager(context.getApplicationContext());
        }
    }

    public static DatabaseManager getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + EntityMetadataContract.TABLE + " (" + TextUtils.join(" TEXT, ", EntityMetadataContract.columnInfo)
                + " TEXT, json TEXT, PRIMARY KEY (id))");
        db.execSQL("CREATE TABLE DRAFTS (id TEXT PRIMARY KEY, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase openTransaction() {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        return db;
    }

    public void closeTransaction(SQLiteDatabase db) {
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void truncateTable(String table, SQLiteDatabase db) {
        db.delete(table, null, null);
    }

    /** Inserts an entity metadata row; replace overwrites a row with the same id. */
    public void create(Object row, boolean replace) {
        insert(getWritableDatabase(), EntityMetadataContract.TABLE, row, EntityMetadataContract.columnInfo, replace);
    }

    public void createBulk(SQLiteDatabase db, List<?> rows, String[] columnInfo) {
        for (Object row : rows) {
            insert(db, EntityMetadataContract.TABLE, row, columnInfo, true);
        }
    }

    /** Inserts or replaces a row of the table, by the given columns and its JSON. */
    public void replace(String table, Object row, String... columnInfo) {
        insert(getWritableDatabase(), table, row, columnInfo, true);
    }

    private static void insert(SQLiteDatabase db, String table, Object row, String[] columnInfo, boolean replace) {
        ContentValues values = new ContentValues();
        try {
            for (String column : columnInfo) {
                values.put(column, (String) row.getClass().getField(column).get(row));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        values.put("json", ObjectMapperHelper.INSTANCE.getMappedJson(row));
        db.insertWithOnConflict(table, null, values,
                replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_NONE);
    }

    /** The rows of a table that match the selection, mapped from their JSON column. */
    public <T> List<T> read(String table, String selection, String[] selectionArgs, Class<T> type) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"json"}, selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                rows.add(ObjectMapperHelper.INSTANCE.getMappedParcelable(cursor.getString(0), type));
            }
        }
        return rows;
    }
}
