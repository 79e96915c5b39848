package ir.raldetia.animovies.Downloader.i;

import android.content.Context;

import b.d.a.b.f_2;
import b.d.a.g.o;
import b.d.a.g.p;

import com.ixuea.android.downloader.e.c_2;
import com.ixuea.android.downloader.f.a_2;
import com.ixuea.android.downloader.f.b_2;

import ir.raldetia.animovies.Downloader.j.BusinessInfo;
import ir.raldetia.animovies.Downloader.j.DownloadInfo;
import ir.raldetia.animovies.Downloader.j.DownloadThreadInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

//下载数据仓库,就是增删改查
public class DownloadDataStore implements c_2 {

    private static DownloadDataStore instance;
    private final DownloadDbHelper dbHelper;
    private final f_2<BusinessInfo, String> businessInfoDao;
    private final f_2<DownloadInfo, String> downloadInfoDao;
    private final f_2<DownloadThreadInfo, String> threadInfoDao;


    /**
     * Fetches all three DAOs up front; a failure is logged and rethrown, so no half-built store is
     * returned.
     */
    public DownloadDataStore(Context context) throws SQLException {
        dbHelper = new DownloadDbHelper(context);
        try {
            //数据访问对象
            businessInfoDao = dbHelper.a(BusinessInfo.class);
            downloadInfoDao = dbHelper.a(DownloadInfo.class);
            threadInfoDao = dbHelper.a(DownloadThreadInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * DownloadInfo转DownloadTask
     */
    private a_2 toDownloadTask(DownloadInfo info) {
        if (info == null) {
            return null;
        }

        a_2 downloadTask = new a_2();


        downloadTask.a(info.getDownloadId());
        downloadTask.c(info.getUrl());
        downloadTask.b(info.getFilePath());
        downloadTask.c(info.getTotalBytes());
        downloadTask.b(info.getDownloadedBytes());
        downloadTask.a(info.getStatus());

        downloadTask.b(info.getThreadCount());
        downloadTask.a(toThreadTasks(info.getThreads()));

        return downloadTask;
    }

    /**
     * DownloadThreadInfo转DownloadThreadTask
     */
    private b_2 toThreadTask(DownloadThreadInfo info) {

        b_2 threadTask = new b_2();
        threadTask.b((long) info.getThreadId());
        threadTask.b(info.getThreadIndex());
        threadTask.a(info.getTaskUrl());
        threadTask.b(info.getPartFilePath());
        threadTask.c(info.getStartOffset());
        threadTask.a(info.getEndOffset());
        threadTask.b(info.getCompletedBytes());
        return threadTask;
    }

    /**
     * Lazily created on the first call; later calls return the same instance and ignore the
     * context they pass.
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
    private  List<a_2> toDownloadTasks(List<DownloadInfo> tasks) {

        List<a_2> infos = new ArrayList<>();
        for (DownloadInfo task : tasks) {
            infos.add(toDownloadTask(task));
        }
        return infos;
    }

    /**
     * DownloadTask转DownloadInfo
     */
    private DownloadInfo toDownloadInfo(a_2 task) {

        DownloadInfo info = new DownloadInfo();


        info.setDownloadId(task.a());
        info.setUrl(task.k());
        info.setFilePath(task.f());
        info.setTotalBytes(task.h());
        info.setThreadCount(task.g());
        info.setStatus(task.i());
        info.setDownloadedBytes(task.j());
        info.setThreads(toThreadInfos(task.c()));
        return info;
    }

    /**
     * DownloadThreadTask转DownloadThreadInfo
     */
    private DownloadThreadInfo toThreadInfo(b_2 task) {

        DownloadThreadInfo info = new DownloadThreadInfo();
        info.setCompletedBytes(task.c());
        info.setThreadIndex(task.f());
        info.setTaskUrl(task.a());
        info.setPartFilePath(task.g());
        info.setStartOffset(task.e());
        info.setEndOffset(task.b());
        info.setCompletedBytes(task.d());
        return info;
    }


    /**
     * DownloadThreadTask转DownloadThreadInfo
     */
    private  List<DownloadThreadInfo> toThreadInfos(List<b_2> tasks) {

        if (tasks == null) {
            return null;
        }

        List<DownloadThreadInfo> infos = new ArrayList<>();

        for (b_2 task : tasks) {
            infos.add(toThreadInfo(task));
        }

        return infos;
    }

    /**
     * DownloadThreadInfo转DownloadThreadTask
     */
    private  List<b_2> toThreadTasks(List<DownloadThreadInfo> infos) {

        List<b_2> tasks = new ArrayList<>();

        if (infos != null) {
            for (DownloadThreadInfo info : infos) {
                tasks.add(toThreadTask(info));
            }
        }
        return tasks;

    }

    @Override
    public void a(b_2 task) {
        try {
            //保存线程信息
            threadInfoDao.e(toThreadInfo(task));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public a_2 a(String url) {

        try {
            DownloadInfo info = downloadInfoDao.a(url);
            return toDownloadTask(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void a(a_2 task) {

        //把下载任务转成下载信息,保存到数据库

        try {
            downloadInfoDao.e(toDownloadInfo(task));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void b(a_2 task) {

        //删除下载任务信息
        try {
            downloadInfoDao.c(task.e());

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void c() {
        try {
            //批量更新下载任务的状态

            o<DownloadInfo, String> statement = downloadInfoDao.d();

            statement.a("status", 4);

            statement.e().b("status", 5);

            statement.g();
        } catch (SQLException e) {
            e.printStackTrace();
        }


    }


    @Override
    public List<a_2> b() {

        try {
            //查询构建者
            p<DownloadInfo, String> builder = downloadInfoDao.b().e();

            //按状态筛选
            builder.a("status", 5);
            return toDownloadTasks(builder.b());

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    @Override
    public List<a_2> a() {

        try {
            //查询构建者
            p<DownloadInfo, String> builder = downloadInfoDao.b().e();

            //按状态筛选
            builder.b("status", 5);

            return toDownloadTasks(builder.b());

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }


    /**
     * Unlike the download methods, the business-info calls let SQLException reach the caller.
     */
    public void saveBusinessInfo(BusinessInfo info) throws SQLException {
        businessInfoDao.e(info);
    }

    public int deleteBusinessInfo(String key) throws SQLException {
        return businessInfoDao.c(key);
    }

    public BusinessInfo getBusinessInfo(String key) throws SQLException {
        return businessInfoDao.a(key);
    }
}
