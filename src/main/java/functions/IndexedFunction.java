/*
 * Function that takes a SQLiteDatabase and returns one TransportContext for each distinct
 * transport_name in the events table.
 */
package functions;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import contexts.TransportContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class IndexedFunction implements Function {
    public final int kind;

    public IndexedFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object obj) {
        List contexts = new ArrayList();
        // try-with-resources closes the cursor even if reading a row throws, and an empty table
        // yields an empty list.
        try (Cursor cursor = ((SQLiteDatabase) obj).rawQuery("SELECT DISTINCT transport_name FROM events", new String[0])) {
            while (cursor.moveToNext()) {
                contexts.add(new TransportContext(cursor.getString(0)));
            }
        }
        return contexts;
    }
}
