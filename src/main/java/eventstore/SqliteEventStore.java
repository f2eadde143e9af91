/*
 * SQLite-backed store for events and per-source drop counts. onCreate builds three tables and
 * seeds the single global state row with the clock's time. recordDropped accumulates counts per
 * (source, reason) pair. withCursor and inTransaction wrap caller work so that the cursor is
 * closed and the transaction is ended even when that work throws.
 */
package eventstore;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.function.Function;

import metrics.DropReason;

public final class SqliteEventStore extends SQLiteOpenHelper implements EventStore, MetricsStore {
    public final Clock clock;
    public final StoreConfig config;

    public SqliteEventStore(Context context, Clock clock, StoreConfig config) {
        super(context, "events.db", null, 1);
        this.clock = clock;
        this.config = config;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (transport_name TEXT, timestamp_ms INTEGER)");
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT, reason INTEGER, events_dropped_count INTEGER, PRIMARY KEY (log_source, reason))");
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER)");
        // Seeds the one row that readers query for last_metrics_upload_ms; without it,
        // longForQuery would throw on an empty result.
        db.execSQL("INSERT INTO global_log_event_state VALUES (?)", new Object[] {this.clock.getTime()});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Opens or creates the database on first use, which is when onCreate runs.
     */
    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    public void recordDropped(long count, DropReason reason, String logSource) {
        // Upsert keyed on (log_source, reason): the first drop inserts a row and later drops add
        // to it, so 3 followed by 2 leaves 5.
        getDatabase().execSQL("INSERT INTO log_event_dropped VALUES (?, ?, ?) ON CONFLICT (log_source, reason) DO UPDATE SET events_dropped_count = events_dropped_count + excluded.events_dropped_count", new Object[] {logSource, reason.ordinal(), count});
    }

    public static Object withCursor(Cursor cursor, Function handler) {
        try {
            return handler.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Commits only when work returns normally; an exception skips setTransactionSuccessful, so
     * endTransaction rolls the work back.
     */
    public Object inTransaction(Function work) {
        SQLiteDatabase database = getDatabase();
        database.beginTransaction();
        try {
            Object result = work.apply(database);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }
}
