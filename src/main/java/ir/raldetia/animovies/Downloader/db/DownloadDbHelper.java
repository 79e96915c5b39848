/*
 * Opens the SQLite file download_data.db for DownloadDataStore and builds its schema through
 * ORMLite. onCreate creates the BusinessInfo and DownloadInfo tables, and onUpgrade drops those
 * two and calls onCreate again, so an upgrade discards the stored downloads and business info.
 */
package ir.raldetia.animovies.Downloader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import ir.raldetia.animovies.Downloader.model.BusinessInfo;
import ir.raldetia.animovies.Downloader.model.DownloadInfo;

import java.sql.SQLException;

/**
 * 下载数据库管理类
 */
public class DownloadDbHelper extends OrmLiteSqliteOpenHelper {


    /**
     * Raising the version (now 4) makes the upgrade path below drop and recreate the tables.
     */
    public DownloadDbHelper(Context context) {
        super(context, "download_data.db", null, 4);
    }

    /**
     * 在这个方法里创建这两个表
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {


        try {
            // Both creations share one try block, so if the first fails the second is skipped and
            // the error is only printed.
            TableUtils.createTable(connectionSource, BusinessInfo.class);
            // 创建表
            TableUtils.createTable(connectionSource, DownloadInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        try {
            //用来升级
            TableUtils.dropTable(connectionSource, BusinessInfo.class, true);
            // The true flag ignores drop errors, so a missing table does not stop the rebuild.
            TableUtils.dropTable(connectionSource, DownloadInfo.class, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // 删除后重新创建表
        onCreate(database, connectionSource);
    }
}
