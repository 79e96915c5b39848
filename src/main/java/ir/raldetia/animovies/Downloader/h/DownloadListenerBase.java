package ir.raldetia.animovies.Downloader.h;

import com.ixuea.android.downloader.b.a_2;

import java.lang.ref.SoftReference;

/**
 * Funnels every download callback into one onStateChanged, so subclasses refresh from a single
 * hook no matter which event fired.
 */
public abstract class DownloadListenerBase extends a_2 {


    public DownloadListenerBase(SoftReference<Object> reference) {
        super(reference);
    }

    @Override
    public void a() {
        onStateChanged();
    }

    @Override
    public void a(long  speed, long  progress) {
        onStateChanged();
    }

    @Override
    public void a(com.ixuea.android.downloader.g.a_2 task) {
        onStateChanged();
    }

    @Override
    public void b() {
        onStateChanged();
    }

    @Override
    public void c() {
        onStateChanged();
    }

    @Override
    public void d() {
        onStateChanged();
    }

    @Override
    public void e() {
        onStateChanged();
    }

    //当下载状态改变了
    public abstract void onStateChanged();
}
