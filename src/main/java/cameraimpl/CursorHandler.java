/*
 * Turns a cursor of per-source drop counts into a ClientMetrics snapshot. Each row (source, reason
 * ordinal, count) is grouped by source into dropsBySource, and every group is then appended to the
 * builder's sources. The time window and database size are read from the SqliteEventStore before
 * builder.build() is called. SqliteEventStore.withCursor can run it so that the cursor is closed
 * after apply returns.
 */
package cameraimpl;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import eventstore.SqliteEventStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import messaging.MetricsBuilder;

import metrics.DropReason;

public final class CursorHandler implements Function {
    public final SqliteEventStore store;
    public final Map dropsBySource;
    public final MetricsBuilder builder;
    public final int kind;

    public CursorHandler(SqliteEventStore store, Map dropsBySource, MetricsBuilder builder, int kind) {
        this.store = store;
        this.dropsBySource = dropsBySource;
        this.builder = builder;
        this.kind = kind;
    }

    @Override
    public Object apply(Object obj) {
        Cursor cursor = (Cursor) obj;
        while (cursor.moveToNext()) {
            List drops = (List) this.dropsBySource.computeIfAbsent(cursor.getString(0), source -> new ArrayList());
            // Column 1 holds a DropReason ordinal as recordDropped stores it, so an out-of-range
            // ordinal throws ArrayIndexOutOfBoundsException.
            drops.add(new Pair(DropReason.values()[cursor.getInt(1)], cursor.getLong(2)));
        }
        // builder.sources must be non-null before apply runs, and entries already in the map
        // before the call are appended too.
        this.dropsBySource.forEach((source, drops) -> this.builder.sources.add(new Pair(source, drops)));
        SQLiteDatabase database = this.store.getDatabase();
        // The window runs from the stored last upload time to the store clock's current time.
        long lastUploadMs = DatabaseUtils.longForQuery(database, "SELECT last_metrics_upload_ms FROM global_log_event_state", null);
        this.builder.window = new Pair(lastUploadMs, this.store.clock.getTime());
        // Size in bytes is page count times page size; for example, 10 pages of 4096 bytes give
        // 40960.
        this.builder.globalMetrics = DatabaseUtils.longForQuery(database, "PRAGMA page_count", null) * database.getPageSize();
        return this.builder.build();
    }
}
