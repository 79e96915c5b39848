/*
 * Hosts five tab fragments behind a bottom navigation bar, starting on the third tab. A tab's
 * fragment is added to the container on its first selection and afterwards only hidden or shown,
 * with static attached flags and activeFragment recording what is added and visible; the second
 * tab is instead rebuilt on every later selection. The AppConfig session strings cross recreation
 * through matching Bundle keys. On start, SharedPreferences decide whether delayed popups appear,
 * and leaving needs two back presses within exitIntervalMs.
 */
package ir.raldetia.animovies;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.appbook.son.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Other.UiHelper;
import ir.raldetia.animovies.fragments.fragment_1;
import ir.raldetia.animovies.fragments.fragment_2;
import ir.raldetia.animovies.fragments.fragment_3;
import ir.raldetia.animovies.fragments.fragment_4;
import ir.raldetia.animovies.fragments.fragment_5;

public class activity_main extends AppCompatActivity{
    private String userNameKey;
    private String accountStateKey;
    private String downloadStateKey;
    private String playStateKey;
    private String loginStateKey;
    private String tokenKey;
    private String bodyKey;

    /**
     * Public and static, so they are shared across instances; onCreate replaces all five each time
     * the activity is created, and the selection listener replaces tab2Fragment again.
     */
    public static Fragment tab1Fragment;
    public static Fragment tab2Fragment;
    public static Fragment tab3Fragment;
    public static Fragment tab4Fragment;
    public static Fragment tab5Fragment;

    public static FragmentManager fragmentManager;
    /**
     * The fragment currently visible in the container; every selection branch hides it before
     * showing the chosen tab, and it changes only after a handled selection.
     */
    public static Fragment activeFragment;

    /**
     * True once the matching fragment has been added to the container, which decides between
     * adding it and just showing it; tab3Attached starts true because onCreate adds the third tab
     * itself.
     */
    public static boolean tab1Attached;
    public static boolean tab2Attached;
    public static boolean tab3Attached;
    public static boolean tab4Attached;
    public static boolean tab5Attached;
    public static BottomNavigationView bottomNavigation;

    SharedPreferences prefs;
    private static int exitIntervalMs;
    /**
     * Time of the last back press that showed the toast; starting at 0 makes the first press
     * always fall outside the window.
     */
    private long last_backPressed_time;
    private String prefsName;
    /**
     * Decides from SharedPreferences whether to show two popups: the primary one when the stored
     * msgid is missing or differs from AppConfig.messageId, and the secondary one only while the
     * avalinejra key has never been written. Each decision writes its key at once, so a popup
     * shows once per message id or once per install. Any exception is printed and swallowed.
     */
    private void showStartupMessages(final Context context) {
        try {
            int showPrimary=0,showSecondary=0;
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            if (prefs.contains("msgid")){
                String storedMsgId=prefs.getString("msgid",null);
                // Example: stored msgid "5" and AppConfig.messageId "6" differ, so "6" is stored
                // and the primary popup is scheduled; on the next start both are "6" and nothing
                // is shown.
                if(!AppConfig.messageId.equals(storedMsgId)){
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("msgid", AppConfig.messageId);
                    editor.apply();
                    showPrimary=1;
                }
            }else{
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("msgid", AppConfig.messageId);
                editor.apply();
                showPrimary=1;
            }
            // Only the key's presence matters; the stored "false" is never read here.
            if (!prefs.contains("avalinejra")){
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("avalinejra", "false");
                editor.apply();
                showSecondary=1;
            }
            if(showPrimary!=0){
                // The no-argument Handler posts to the calling thread's Looper, here the main
                // thread; the 900 ms delay puts this popup after the secondary one at 700 ms when
                // both are due.
                final Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        try{
                            // Messages of zero or one character are skipped, and a popup failure
                            // is only printed.
                            if(AppConfig.primaryMessage.length()>1) UiHelper.showWebMessagePopup(context,bottomNavigation,AppConfig.primaryMessage);
                        }catch(Exception e){e.printStackTrace();}
                    }
                },900);
            }
            if(showSecondary!=0){
                final Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        try{
                            if(AppConfig.secondaryMessage.length()>1) UiHelper.showWebMessagePopup(context,bottomNavigation,AppConfig.secondaryMessage);
                        }catch(Exception e){e.printStackTrace();}
                    }
                },700);
            }
        } catch (Exception e) {e.printStackTrace();}
    }
    @Override
    public void onBackPressed() {
        // Example: with exitIntervalMs 2000, a press at 10000 ms with the last at 0 fails 2000 >
        // 10000, shows the toast and records 10000; a press at 11500 passes 12000 > 11500 and
        // exits; one at 12500 would show the toast again and restart the window.
        if(last_backPressed_time + exitIntervalMs > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        } else {
            Toast.makeText(getBaseContext(), "به منظور خروج دوباره کلیک کنید", Toast.LENGTH_SHORT).show();
        }
        last_backPressed_time = System.currentTimeMillis();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tab1Fragment = new fragment_1();
        tab2Fragment = new fragment_2();
        tab3Fragment = new fragment_3();
        tab4Fragment = new fragment_4();
        tab5Fragment = new fragment_5();
        tab1Attached = false;
        tab2Attached = false;
        tab3Attached = true;
        tab4Attached = false;
        tab5Attached = false;
        exitIntervalMs = 2000;

        prefsName = "MyPrefers";
        userNameKey="user_name_Config";
        accountStateKey="StateAcc_Config";
        downloadStateKey="state_download_Config";
        playStateKey="state_play_Config";
        loginStateKey="LoginState";
        tokenKey="token_Config";
        bodyKey="Body";
        // On recreation the AppConfig strings are read back under the keys onSaveInstanceState
        // wrote; a missing key yields null.
        if(savedInstanceState!=null){
            AppConfig.userName = savedInstanceState.getString(userNameKey);
            AppConfig.accountState = savedInstanceState.getString(accountStateKey);
            AppConfig.downloadState = savedInstanceState.getString(downloadStateKey);
            AppConfig.playState = savedInstanceState.getString(playStateKey);
            AppConfig.loginState = savedInstanceState.getString(loginStateKey);
            AppConfig.token = savedInstanceState.getString(tokenKey);
            AppConfig.body = savedInstanceState.getString(bodyKey);
        }
        activeFragment=tab3Fragment;
        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        // A stored username replaces AppConfig.userName only when the current value is exactly 11
        // characters long; any other length keeps the current value.
        if (prefs.contains("username")) {
            String storedUserName = prefs.getString("username", null);
            if(AppConfig.userName.length()==11) AppConfig.userName=storedUserName;
        }
        fragmentManager = getSupportFragmentManager();
        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.inflateMenu(R.menu.bottom_menu);
        // Selecting the third item before any listener is attached keeps this initial selection
        // from running the switch below; the third tab is added directly by the transaction that
        // follows.
        bottomNavigation.setSelectedItemId(R.id.frag3);
        // The removals and the add share one transaction, so the container ends with only
        // tab3Fragment under tag "3".
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Fragments restored from a saved state are dropped, as the new tabs above replace them.
        for (Fragment restored : fragmentManager.getFragments()) transaction.remove(restored);
        transaction.add(R.id.main_container, tab3Fragment,"3");
        transaction.commit();

        // Each case hides activeFragment, then either adds the tab's fragment on first use and
        // marks it attached or shows the already added one; returning true marks the item
        // selected, while unknown ids return false without changing activeFragment.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener()
        {@Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Fragment selectedFragment = null;
                FragmentTransaction transaction;
                switch (item.getItemId()) {
                    case R.id.frag1:
                        if(!tab1Attached){
                            transaction = fragmentManager.beginTransaction();
                            transaction.hide(activeFragment);
                            transaction.commit();

                            transaction = fragmentManager.beginTransaction();
                            transaction.add(R.id.main_container, tab1Fragment,"1");
                            transaction.commit();
                            tab1Attached=true;
                        }else{
                            transaction = fragmentManager.beginTransaction();
                            transaction.hide(activeFragment);
                            transaction.show(tab1Fragment);
                            transaction.commit();
                        }
                        selectedFragment = tab1Fragment;
                        break;
                    case R.id.frag2:
                        if(!tab2Attached){
                            transaction = fragmentManager.beginTransaction();
                            transaction.hide(activeFragment);
                            transaction.commit();

                            transaction = fragmentManager.beginTransaction();
                            transaction.add(R.id.main_container, tab2Fragment,"2");
                        }else{
                            // The second tab is rebuilt with a fresh fragment each time it is selected again
                            transaction = fragmentManager.beginTransaction();
                            // The old instance is removed before its replacement is added under
                            // the same tag "2", and the commits run in order, so two second-tab
                            // fragments are never added together.
                            transaction.remove(tab2Fragment);
                            transaction.commit();
                            tab2Fragment = new fragment_2();

                            transaction = fragmentManager.beginTransaction();
                            transaction.add(R.id.main_container, tab2Fragment,"2");
                            transaction.commit();

                            // This transaction, hiding the previous tab and showing the new
                            // instance, is the one committed after the branch.
                            transaction = fragmentManager.beginTransaction();
                            transaction.hide(activeFragment);
                            transaction.show(tab2Fragment);
                        }
                        transaction.commit();
                        // Set on both paths, so every later selection of this tab takes the
                        // rebuild branch.
                        tab2Attached=true;
                        selectedFragment = tab2Fragment;
                        break;
                    case R.id.frag3:
                        if(!tab3Attached){
                            transaction = fragmentManager.beginTransaction();
                            transaction.hide(activeFragment);
                            transaction.commit();

                            transaction = fragmentManager.beginTransaction();
                            transaction.add(R.id.main_container, tab3Fragment,"3");
                            transaction.commit();
                            tab3Attached=true;
                        }else{
                            transaction = fragmentManager.beginTransaction();
                            transaction.hide(activeFragment);
                            transaction.show(tab3Fragment);
                            transaction.commit();
                        }
                        selectedFragment = tab3Fragment;
                        break;
                    case R.id.frag4:
                        if(!tab4Attached){
                            transaction = fragmentManager.beginTransaction();
                            transaction.hide(activeFragment);
                            transaction.commit();

                            transaction = fragmentManager.beginTransaction();
                            transaction.add(R.id.main_container, tab4Fragment,"4");
                            transaction.commit();
                            tab4Attached=true;
                        }else{
                            transaction = fragmentManager.beginTransaction();
                            transaction.hide(activeFragment);
                            transaction.show(tab4Fragment);
                            transaction.commit();
                        }
                        selectedFragment = tab4Fragment;
                        break;
                    case R.id.frag5:
                        if(!tab5Attached){
                            transaction = fragmentManager.beginTransaction();
                            transaction.hide(activeFragment);
                            transaction.commit();

                            transaction = fragmentManager.beginTransaction();
                            transaction.add(R.id.main_container, tab5Fragment,"5");
                            transaction.commit();
                            tab5Attached=true;
                        }else{
                            transaction = fragmentManager.beginTransaction();
                            transaction.hide(activeFragment);
                            transaction.show(tab5Fragment);
                            transaction.commit();
                        }
                        selectedFragment = tab5Fragment;
                        break;
                    default: return false;
                }
                // Recorded only for handled items, so the next selection hides the tab that is now
                // visible.
                activeFragment=selectedFragment;
                return true;
            }
        });
        // With a reselection listener set, tapping the current item calls this empty method
        // instead of the selection listener, so the visible tab is left as it is.
        bottomNavigation.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(MenuItem item) {}
        });
        try {
            showStartupMessages(this);
        }catch(Exception e) {e.printStackTrace();}
    }

    /**
     * Writes the AppConfig strings under the keys assigned in onCreate, which Android runs before
     * this method, so a later onCreate can restore them.
     */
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
}
