package ir.raldetia.animovies.Downloader.i;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import b.d.a.a.f.a_2;
import b.d.a.h.c_2;
import b.d.a.i.e_2;

import ir.raldetia.animovies.Downloader.j.BusinessInfo;
import ir.raldetia.animovies.Downloader.j.DownloadInfo;

import java.sql.SQLException;

/**
 * 下载数据库管理类
 */
public class DownloadDbHelper extends a_2 {


    /**
     * Raising the version (now 3) makes the upgrade path below drop and recreate the tables.
     */
    public DownloadDbHelper(Context context) {
        super(context, "download_data.db", null, 3);
    }

    /**
     * 在这个方法里创建这两个表
     */
    @Override
    public void a(SQLiteDatabase database, c_2 connectionSource) {


        try {
            // Only these two tables are created here; DownloadThreadInfo gets none in this helper.
            e_2.a(connectionSource, BusinessInfo.class);
            // 创建表
            e_2.a(connectionSource, DownloadInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(SQLiteDatabase database, c_2 connectionSource, int oldVersion, int newVersion) {

        // The true flag keeps going past drop errors, so a table that is already missing does not
        // stop the upgrade.
        try {
            //用来升级
            e_2.a(connectionSource, BusinessInfo.class, true);
            e_2.a(connectionSource, DownloadInfo.class, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // 删除后重新创建表
        a(database, connectionSource);
    }
}
