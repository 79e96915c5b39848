/*
 * Keeps the downloader library's task and thread state in a local SQLite database through ORMLite,
 * as its DownloadDBController. Each controller call converts between the library's domain
 * DownloadInfo and DownloadThreadInfo and this package's model classes of the same names, using
 * the private to... helpers, then runs one DAO operation. A single shared instance comes from
 * getInstance, and the constructor must obtain all three DAOs before any query runs. Controller
 * methods print and swallow SQLException, while the business-info methods pass it on to the
 * caller.
 */
package ir.raldetia.animovies.Downloader.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import com.ixuea.android.downloader.db.DownloadDBController;

import ir.raldetia.animovies.Downloader.model.BusinessInfo;
import ir.raldetia.animovies.Downloader.model.DownloadInfo;
import ir.raldetia.animovies.Downloader.model.DownloadThreadInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

//下载数据仓库,就是增删改查
public class DownloadDataStore implements DownloadDBController {

    /**
     * Created by the first getInstance call from the Context passed then.
     */
    private static DownloadDataStore instance;
    private final DownloadDbHelper dbHelper;
    /**
     * BusinessInfo and DownloadInfo rows are keyed by their URL string.
     */
    private final Dao<BusinessInfo, String> businessInfoDao;
    private final Dao<DownloadInfo, String> downloadInfoDao;
    private final Dao<DownloadThreadInfo, String> threadInfoDao;


    public DownloadDataStore(Context context) throws SQLException {
        dbHelper = new DownloadDbHelper(context);
        try {
            //数据访问对象
            businessInfoDao = dbHelper.getDao(BusinessInfo.class);
            downloadInfoDao = dbHelper.getDao(DownloadInfo.class);
            threadInfoDao = dbHelper.getDao(DownloadThreadInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
            // The exception is rethrown after printing, so no store with missing DAOs is ever
            // returned.
            throw e;
        }
    }

    /**
     * DownloadInfo转DownloadTask
     */
    private com.ixuea.android.downloader.domain.DownloadInfo toDownloadTask(DownloadInfo info) {
        // A missing row maps to null rather than to an empty task, so findDownloadedInfoById can
        // return null.
        if (info == null) {
            return null;
        }

        com.ixuea.android.downloader.domain.DownloadInfo downloadTask = new com.ixuea.android.downloader.domain.DownloadInfo();


        // The URL fills both the library id and the uri, which keeps delete's id-based removal
        // pointed at the stored row.
        downloadTask.setId(info.getUrl());
        downloadTask.setCreateAt(info.getDownloadId());
        downloadTask.setUri(info.getUrl());
        downloadTask.setPath(info.getFilePath());
        downloadTask.setSize(info.getTotalBytes());
        downloadTask.setProgress(info.getDownloadedBytes());
        downloadTask.setStatus(info.getStatus());

        // The supportRanges value travels in the threadCount column in both directions.
        downloadTask.setSupportRanges(info.getThreadCount());
        // Threads are not a stored column, so for a row just read, getThreads() is null and the
        // task gets an empty list.
        downloadTask.setDownloadThreadInfos(toThreadTasks(info.getThreads()));

        return downloadTask;
    }

    /**
     * DownloadThreadInfo转DownloadThreadTask
     */
    private com.ixuea.android.downloader.domain.DownloadThreadInfo toThreadTask(DownloadThreadInfo info) {

        // The ids shift between models: the library id is the local threadId key, and the library
        // threadId is the local threadIndex.
        com.ixuea.android.downloader.domain.DownloadThreadInfo threadTask = new com.ixuea.android.downloader.domain.DownloadThreadInfo();
        threadTask.setId(info.getThreadId());
        threadTask.setThreadId(info.getThreadIndex());
        threadTask.setDownloadInfoId(info.getTaskUrl());
        threadTask.setUri(info.getPartFilePath());
        threadTask.setStart(info.getStartOffset());
        threadTask.setEnd(info.getEndOffset());
        threadTask.setProgress(info.getCompletedBytes());
        return threadTask;
    }

    /**
     * Later calls return the existing instance and ignore their Context.
     */
    public static DownloadDataStore getInstance(Context context) throws SQLException {

        //第一次为空，需要创建
        if (instance == null) {
            instance = new DownloadDataStore(context);
        }
        return instance;

    }


    /**
     * 下载信息转下载任务
     */
    private  List<com.ixuea.android.downloader.domain.DownloadInfo> toDownloadTasks(List<DownloadInfo> tasks) {

        List<com.ixuea.android.downloader.domain.DownloadInfo> infos = new ArrayList<>();
        for (DownloadInfo task : tasks) {
            infos.add(toDownloadTask(task));
        }
        return infos;
    }

    /**
     * DownloadTask转DownloadInfo
     */
    private DownloadInfo toDownloadInfo(com.ixuea.android.downloader.domain.DownloadInfo task) {

        DownloadInfo info = new DownloadInfo();


        info.setDownloadId(task.getCreateAt());
        // The row key comes from the task's uri, while delete uses getId, so both must hold the
        // same URL for a saved task to be deleted.
        info.setUrl(task.getUri());
        info.setFilePath(task.getPath());
        info.setTotalBytes(task.getSize());
        info.setThreadCount(task.getSupportRanges());
        info.setStatus(task.getStatus());
        info.setDownloadedBytes(task.getProgress());
        // The list is set on the model, but DownloadInfo.threads is not a database field, so
        // threads are saved only through createOrUpdate(DownloadThreadInfo).
        info.setThreads(toThreadInfos(task.getDownloadThreadInfos()));
        return info;
    }

    /**
     * DownloadThreadTask转DownloadThreadInfo
     */
    private DownloadThreadInfo toThreadInfo(com.ixuea.android.downloader.domain.DownloadThreadInfo task) {

        DownloadThreadInfo info = new DownloadThreadInfo();
        info.setThreadId((int) task.getId());
        info.setThreadIndex(task.getThreadId());
        info.setTaskUrl(task.getDownloadInfoId());
        info.setPartFilePath(task.getUri());
        info.setStartOffset(task.getStart());
        info.setEndOffset(task.getEnd());
        info.setCompletedBytes(task.getProgress());
        return info;
    }


    /**
     * DownloadThreadTask转DownloadThreadInfo
     */
    private  List<DownloadThreadInfo> toThreadInfos(List<com.ixuea.android.downloader.domain.DownloadThreadInfo> tasks) {

        // Null in gives null out here, whereas toThreadTasks turns null into an empty list.
        if (tasks == null) {
            return null;
        }

        List<DownloadThreadInfo> infos = new ArrayList<>();

        for (com.ixuea.android.downloader.domain.DownloadThreadInfo task : tasks) {
            infos.add(toThreadInfo(task));
        }

        return infos;
    }

    /**
     * DownloadThreadInfo转DownloadThreadTask
     */
    private  List<com.ixuea.android.downloader.domain.DownloadThreadInfo> toThreadTasks(List<DownloadThreadInfo> infos) {

        List<com.ixuea.android.downloader.domain.DownloadThreadInfo> tasks = new ArrayList<>();

        if (infos != null) {
            for (DownloadThreadInfo info : infos) {
                tasks.add(toThreadTask(info));
            }
        }
        return tasks;

    }

    /**
     * Upserts one thread's progress by its threadId; a failure is only printed, so the caller
     * never learns the progress was not saved.
     */
    @Override
    public void createOrUpdate(com.ixuea.android.downloader.domain.DownloadThreadInfo task) {
        try {
            //保存线程信息
            threadInfoDao.createOrUpdate(toThreadInfo(task));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public com.ixuea.android.downloader.domain.DownloadInfo findDownloadedInfoById(String url) {

        try {
            DownloadInfo info = downloadInfoDao.queryForId(url);
            return toDownloadTask(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void createOrUpdate(com.ixuea.android.downloader.domain.DownloadInfo task) {

        //把下载任务转成下载信息,保存到数据库

        try {
            // Upserts by uri: an existing row for the same URL is overwritten with the new size,
            // progress and status.
            downloadInfoDao.createOrUpdate(toDownloadInfo(task));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete(com.ixuea.android.downloader.domain.DownloadInfo task) {

        //删除下载任务信息
        try {
            downloadInfoDao.deleteById(task.getId());

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pauseAllDownloading() {
        try {
            //批量更新下载任务的状态

            UpdateBuilder<DownloadInfo, String> statement = downloadInfoDao.updateBuilder();

            // One UPDATE marks every row that is not completed as paused, whatever its current
            // state; "status" must match the DownloadInfo field name, which ORMLite uses as the
            // column name.
            statement.updateColumnValue("status", com.ixuea.android.downloader.domain.DownloadInfo.STATUS_PAUSED);

            statement.where().ne("status", com.ixuea.android.downloader.domain.DownloadInfo.STATUS_COMPLETED);

            statement.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }


    }


    @Override
    public List<com.ixuea.android.downloader.domain.DownloadInfo> findAllDownloaded() {

        try {
            //查询构建者
            Where<DownloadInfo, String> builder = downloadInfoDao.queryBuilder().where();

            //按状态筛选
            builder.eq("status", com.ixuea.android.downloader.domain.DownloadInfo.STATUS_COMPLETED);
            // Returns only completed rows; on a database error an empty list comes back, which
            // looks the same as having none.
            return toDownloadTasks(builder.query());

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    @Override
    public List<com.ixuea.android.downloader.domain.DownloadInfo> findAllDownloading() {

        try {
            //查询构建者
            Where<DownloadInfo, String> builder = downloadInfoDao.queryBuilder().where();

            //按状态筛选
            builder.ne("status", com.ixuea.android.downloader.domain.DownloadInfo.STATUS_COMPLETED);

            // Anything not completed counts as downloading, so paused tasks are included.
            return toDownloadTasks(builder.query());

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }


    /**
     * Upserts by the info's URL and, unlike the controller methods, lets SQLException reach the
     * caller.
     */
    public void saveBusinessInfo(BusinessInfo info) throws SQLException {
        businessInfoDao.createOrUpdate(info);
    }

    /**
     * Returns the count of rows removed, 0 when the key has no row.
     */
    public int deleteBusinessInfo(String key) throws SQLException {
        return businessInfoDao.deleteById(key);
    }

    public BusinessInfo getBusinessInfo(String key) throws SQLException {
        return businessInfoDao.queryForId(key);
    }
}
