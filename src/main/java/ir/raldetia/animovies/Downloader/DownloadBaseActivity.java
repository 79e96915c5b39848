package ir.raldetia.animovies.Downloader;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the download screens: once the subclass has set its content view, the views are bound
 * and then the tabs are set up, so setupTabs can use what bindViews found.
 */
public class DownloadBaseActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindViews();
        setupTabs();
    }

    /**
     * These hooks are empty, so a subclass that overrides neither gets only the plain content
     * view.
     */
    protected void bindViews() {
    }

    protected void setupTabs() {
    }
}
