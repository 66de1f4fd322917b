/*
 * Maps entity classes to tables by reflection. openHelper builds a helper that runs the given
 * create statements on a new database, and query, insert and delete move rows to and from an
 * entity's public fields by column name. Entities need public fields named like their columns,
 * typed long or String, and an accessible no-argument constructor.
 */
package com.solmelix.androidtoolbox.beta.restapis.persistance.database;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * What Room's generated code does for the _Impl classes here: the open helper that creates their
 * tables, and rows read into and written from the entities' public fields (a long field named id
 * is the table's own key).
 */
final class RoomTables {
    private RoomTables() {
    }

    static SupportSQLiteOpenHelper openHelper(DatabaseConfiguration config, Consumer<SupportSQLiteDatabase> onOpen,
                                              String... createTables) {
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(new SupportSQLiteOpenHelper.Callback(1) {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        for (String sql : createTables) {
                            db.execSQL(sql);
                        }
                    }

                    // The callback is built with version 1 and this onUpgrade is empty, so an
                    // existing file opens unchanged and the create statements run only for a new
                    // file.
                    @Override
                    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase db) {
                        onOpen.accept(db);
                    }
                }).build());
    }

    /**
     * All tables are emptied inside one transaction: if a delete throws, setTransactionSuccessful
     * is skipped and endTransaction rolls every earlier delete back.
     */
    static void clear(RoomDatabase database, String... tables) {
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        database.beginTransaction();
        try {
            for (String table : tables) {
                db.delete(table, null, null);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    static <T> List<T> query(RoomDatabase database, Class<T> type, String sql, Object... args) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = database.query(sql, args)) {
            while (cursor.moveToNext()) {
                // Without a reachable no-argument constructor this throws, and the catch below
                // rethrows it as IllegalStateException.
                T row = type.getDeclaredConstructor().newInstance();
                for (Field field : type.getFields()) {
                    int column = cursor.getColumnIndex(field.getName());
                    // A column missing from the result or holding SQL NULL leaves the field at its
                    // default, null or 0.
                    if (column < 0 || cursor.isNull(column)) {
                        continue;
                    }
                    // Only long and String fields fit: a long field reads getLong and every other
                    // type gets a String, so an int field makes field.set throw
                    // IllegalArgumentException.
                    field.set(row, field.getType() == long.class ? (Object) cursor.getLong(column) : cursor.getString(column));
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    /** Inserts or replaces the row; a new row's key is written back to its id field. */
    static void insert(RoomDatabase database, String table, Object row) {
        ContentValues values = new ContentValues();
        try {
            Field idField = null;
            // Each public field goes in as its toString text or null. An id of 0 is left out so
            // the database picks the key, and a set id replaces the row holding it.
            for (Field field : row.getClass().getFields()) {
                Object value = field.get(row);
                if (field.getName().equals("id") && field.getType() == long.class) {
                    idField = field;
                    if ((long) value == 0) {
                        continue;
                    }
                }
                values.put(field.getName(), value == null ? null : value.toString());
            }
            long id = database.getOpenHelper().getWritableDatabase()
                    .insert(table, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE, values);
            if (idField != null) {
                // The returned row id is written back, so an entity inserted with id 0 comes back
                // holding its new key, say 12.
                idField.set(row, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void delete(RoomDatabase database, String table, long id) {
        database.getOpenHelper().getWritableDatabase().delete(table, "id = ?", new Object[]{id});
    }
}
