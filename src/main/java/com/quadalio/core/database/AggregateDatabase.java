/*
 * Keeps the ad strategy in one SQLite table keyed by list name, each row holding JSON text, plus
 * one more row named usage for today's counters and exposure times. saveStrategy writes every name
 * in LISTS in one transaction. read fetches a single row. StrategyDao is built with this helper;
 * it parses the rows and changes the usage row through usage and saveUsage. getInstance hands out
 * one helper per application context.
 */
package com.quadalio.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored strategy: one row per entity list (its JSON array, as the asset and the strategy
 * endpoint give it), plus "usage", today's counters (exposures per sequence, behaviour uses) that
 * the DAO subtracts from the configured numbers.
 */
public class AggregateDatabase extends SQLiteOpenHelper {
    /**
     * These are the row names saveStrategy writes. usage is not among them, so saving a new
     * strategy leaves today's counters and exposure times in place.
     */
    static final String[] LISTS = {"adSpace", "adSequence", "behavior", "behavior2", "sdkBehaviorActive",
            "sdkBehaviorActive2", "shieldTime", "groupInfo"};
    private static AggregateDatabase instance;
    private final Context context;
    private final StrategyDao dao = new StrategyDao(this);

    private AggregateDatabase(Context context) {
        super(context, "aggregate_ad.db", null, 1);
        this.context = context;
    }

    /**
     * Keeps one helper per application context. A call with a different application context closes
     * the old helper's database before building a new helper.
     */
    public static synchronized AggregateDatabase getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance != null && instance.context != app) instance.close();
        if (instance == null || instance.context != app) instance = new AggregateDatabase(app);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is the primary key, so each list and the usage row exist at most once. write relies
        // on this to replace rows.
        db.execSQL("CREATE TABLE strategy (name TEXT PRIMARY KEY, json TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public StrategyDao getStrategyDao() {
        return dao;
    }

    /**
     * A strategy counts as stored once the adSpace row exists, even if its array is empty, since
     * saveStrategy writes every row in LISTS.
     */
    public boolean hasStrategy() {
        return read("adSpace") != null;
    }

    /** Replaces every list with the strategy's; a list the strategy lacks becomes empty. */
    public void saveStrategy(JSONObject strategy) {
        // The transaction makes the replacement all or nothing. An exception midway skips
        // setTransactionSuccessful, so the previous rows stay.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (String name : LISTS) {
                JSONArray list = strategy.optJSONArray(name);
                write(db, name, (list == null ? new JSONArray() : list).toString());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    synchronized String read(String name) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT json FROM strategy WHERE name = ?", new String[]{name})) {
            // Gives null when the row was never written; the callers treat that as an empty list
            // or empty usage.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static void write(SQLiteDatabase db, String name, String json) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("json", json);
        // With CONFLICT_REPLACE, an existing row with this name is deleted and the new one
        // inserted, so every write is an upsert.
        db.insertWithOnConflict("strategy", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    JSONObject usage() {
        try {
            String json = read("usage");
            // Missing or unparsable usage gives a fresh empty object, so counters read as zero
            // instead of failing.
            return json == null ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    synchronized void saveUsage(JSONObject usage) {
        write(getWritableDatabase(), "usage", usage.toString());
    }
}
