/*
 * Persists one row per plugin ID in a SQLite table. Rows are written from a PluginSummary plus a
 * separate state code via values(), and read back by query() as PluginSqlInfo objects in column
 * order. The query, insert, update and delete methods are synchronized on the helper, so one call
 * finishes before another starts. checkSqlData lets a loader tell whether a stored row still
 * matches freshly parsed ini data.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginInfo;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginSqlInfo;
import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginSummary;
import com.iflytek.mobileXCorebusiness.pluginFramework.interfaces.IPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件数据库：每个插件一行(ID、包名、安装路径、状态、版本)，应用重启后据此重新加载插件
 */
final class PluginDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "plugin.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE = "plugin";
    private static final String COL_ID = "plugin_id";
    private static final String COL_PACKAGE = "package_name";
    private static final String COL_PATH = "plugin_path";
    private static final String COL_STATE = "plugin_state";
    private static final String COL_VERSION = "version";

    /**
     * Shared by every ID-targeted query, update and delete; the ID is bound as an argument, not
     * concatenated into SQL.
     */
    private static final String WHERE_ID = COL_ID + "=?";

    PluginDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // plugin_id is the primary key, so a row for an already stored ID has to be changed with
        // update. SQLiteDatabase.insert returns -1 rather than throwing when the key exists.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COL_ID + " TEXT PRIMARY KEY, " + COL_PACKAGE + " TEXT, "
                + COL_PATH + " TEXT, " + COL_STATE + " INTEGER, " + COL_VERSION + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    synchronized List<PluginSqlInfo> queryAllPlugins() {
        // Null selection returns every row; an empty table gives an empty list, not null.
        return query(null, null);
    }

    synchronized List<PluginSqlInfo> queryPluginById(String id) {
        return query(WHERE_ID, new String[]{id});
    }

    synchronized boolean contains(IPlugin plugin) {
        String id = plugin.getPluginId();
        // An empty or null ID counts as absent without touching the database; otherwise
        // queryNumEntries counts matching rows.
        return !TextUtils.isEmpty(id)
                && DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, WHERE_ID, new String[]{id}) > 0;
    }

    synchronized void insert(IPlugin plugin) {
        // Stores the current bundle state, which Plugin reports as 0 when it has no bundle.
        getWritableDatabase().insert(TABLE, null, values(plugin.getPluginInfo().getPluginSummary(), plugin.getPluginState()));
    }

    synchronized void update(IPlugin plugin) {
        // Rewrites every column of the row whose ID matches; if no row matches, nothing is written
        // and no row is created.
        getWritableDatabase().update(TABLE, values(plugin.getPluginInfo().getPluginSummary(), plugin.getPluginState()),
                WHERE_ID, new String[]{plugin.getPluginId()});
    }

    /**
     * 按插件信息改写该插件的行，状态设为 status
     */
    synchronized void update(PluginInfo info, int status) {
        PluginSummary summary = info.getPluginSummary();
        // Without a summary there is no ID to match, so the call does nothing.
        if (summary == null) {
            return;
        }
        getWritableDatabase().update(TABLE, values(summary, status), WHERE_ID, new String[]{summary.getId()});
    }

    synchronized void delete(IPlugin plugin) {
        delete(plugin.getPluginId());
    }

    synchronized void delete(String id) {
        getWritableDatabase().delete(TABLE, WHERE_ID, new String[]{id});
    }

    /**
     * 数据库行与插件信息的 ID、包名、版本及安装路径是否一致
     */
    boolean checkSqlData(PluginInfo info, PluginSqlInfo sqlInfo) {
        // Gives false when info has no summary. Strings use TextUtils.equals, so two nulls match;
        // for example, a null install path on both sides passes. The stored state is not compared.
        PluginSummary summary = info.getPluginSummary();
        return summary != null
                && TextUtils.equals(summary.getId(), sqlInfo.getPluginId())
                && TextUtils.equals(summary.getPackageName(), sqlInfo.getPackageName())
                && TextUtils.equals(summary.getInstallPath(), sqlInfo.getPluginPath())
                && summary.getVersion() == sqlInfo.getVersion();
    }

    private ContentValues values(PluginSummary summary, int state) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, summary.getId());
        values.put(COL_PACKAGE, summary.getPackageName());
        values.put(COL_PATH, summary.getInstallPath());
        values.put(COL_STATE, state);
        values.put(COL_VERSION, summary.getVersion());
        return values;
    }

    private List<PluginSqlInfo> query(String selection, String[] args) {
        List<PluginSqlInfo> list = new ArrayList<PluginSqlInfo>();
        // Columns are requested in a fixed order so the loop reads them by index 0 to 4.
        Cursor cursor = getReadableDatabase().query(TABLE,
                new String[]{COL_ID, COL_PACKAGE, COL_PATH, COL_STATE, COL_VERSION}, selection, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                list.add(new PluginSqlInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getInt(3), cursor.getInt(4)));
            }
        } finally {
            // Closed in finally so an exception while reading rows does not leak the cursor.
            cursor.close();
        }
        return list;
    }
}
