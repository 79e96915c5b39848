/*
 * Shows a download screen with two titled tabs whose pages come from TabPagerAdapter, plus a back
 * button. Like the main activity, it writes the AppConfig session strings to the saved-state
 * Bundle and reads them back in onCreate under the same keys. bindViews must run before setupTabs,
 * since setupTabs uses the TabLayout and ViewPager that bindViews finds.
 */
package ir.raldetia.animovies;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.appbook.son.R;
import com.google.android.material.tabs.TabLayout;

import ir.raldetia.animovies.Downloader.DownloadBaseActivity;
import ir.raldetia.animovies.Downloader.TabPagerAdapter;
import ir.raldetia.animovies.Other.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class activity_download_manager extends DownloadBaseActivity {

    /**
     * Bundle keys for the AppConfig strings; they are set in onCreate and reused by
     * onSaveInstanceState, so a value survives recreation only while both use the same key.
     */
    private String accountStateKey;
    private String playStateKey;
    private String downloadStateKey;
    private String loginStateKey;
    private String tokenKey;
    private String userNameKey;
    private String bodyKey;

    private TabLayout tabLayout;

    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        userNameKey = "user_name_Config";
        accountStateKey = "StateAcc_Config";
        downloadStateKey = "state_download_Config";
        playStateKey = "state_play_Config";
        loginStateKey = "LoginState";
        tokenKey = "token_Config";
        bodyKey = "Body";

        // Each AppConfig field is overwritten from the Bundle, and a key missing there yields null
        // in place of the earlier value.
        if (savedInstanceState != null) {
            AppConfig.userName = savedInstanceState.getString(userNameKey);
            AppConfig.accountState = savedInstanceState.getString(accountStateKey);
            AppConfig.downloadState = savedInstanceState.getString(downloadStateKey);
            AppConfig.playState = savedInstanceState.getString(playStateKey);
            AppConfig.loginState = savedInstanceState.getString(loginStateKey);
            AppConfig.token = savedInstanceState.getString(tokenKey);
            AppConfig.body = savedInstanceState.getString(bodyKey);
        }

        RelativeLayout backBtn = findViewById(R.id.RelBack_ActDlManager);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header button goes through the same path as the system back key, so both
                // close the activity.
                onBackPressed();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(userNameKey, AppConfig.userName);
        outState.putString(accountStateKey, AppConfig.accountState);
        outState.putString(downloadStateKey, AppConfig.downloadState);
        outState.putString(playStateKey, AppConfig.playState);
        outState.putString(loginStateKey, AppConfig.loginState);
        outState.putString(tokenKey, AppConfig.token);
        outState.putString(bodyKey, AppConfig.body);
    }

    @Override
    protected void setupTabs() {
        super.setupTabs();
        // Titles are set on the adapter before it is attached, and the TabLayout is then filled
        // from the pager, giving one tab for downloads in progress and one for finished downloads.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), getLifecycle());
        List<String> trabTitles = new ArrayList<>();
        trabTitles.add("در حال دانلود");
        trabTitles.add("دانلود شده");
        pagerAdapter.setTitles(trabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        tabLayout = (TabLayout) findViewById(R.id.tl);
        viewPager = (ViewPager) findViewById(R.id.vp);
    }
}
