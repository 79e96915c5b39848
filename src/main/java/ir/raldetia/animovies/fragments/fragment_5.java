/*
 * Shows a two-tab screen of videos, cinema and series, each in a three-column grid, filled from a
 * single POST request whose entries are split between the tabs by their is_movie field. The views,
 * item lists, adapters and request queue are static, so the static loadVideos, clearItems and
 * showDisconnectPopup work on whatever onCreateView last built, and onCreateView must run before
 * any of them. A swipe on either tab, or the retry button of the disconnect popup, runs clearItems
 * and then loadVideos; the response appends to both lists, and a failed request opens the popup
 * again. When no login is stored, an overlay instead sends the user to tab1Fragment in
 * activity_main.
 */
package ir.raldetia.animovies.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.appbook.son.R;

import ir.raldetia.animovies.ChildActivity.activity_splash;
import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Other.UiHelper;
import ir.raldetia.animovies.Services.MyService;
import ir.raldetia.animovies.activity_main;
import ir.raldetia.animovies.adapters.SerialHomeAdapter;
import ir.raldetia.animovies.models.VideoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class fragment_5 extends Fragment {

    private LinearLayout cinemaTab, seriesTab;
    /**
     * These are overwritten each time onCreateView runs, so the static methods always act on the
     * most recently created view.
     */
    public static RecyclerView cinemaRecycler, seriesRecycler;
    public static SwipeRefreshLayout cinemaSwipeRefresh, seriesSwipeRefresh;
    /**
     * These are the same list objects handed to the adapters below; loadVideos appends to them and
     * clearItems empties them, and the adapters only see those changes through
     * notifyDataSetChanged.
     */
    public static List<VideoItem> seriesItems;
    public static SerialHomeAdapter seriesAdapter;
    public static List<VideoItem> cinemaItems;
    public static SerialHomeAdapter cinemaAdapter;
    private ImageView nightModeImage;
    public static FrameLayout loginLayout;
    Button okButton, loginButton;
    public static TextView firstMessage, secondMessage;
    /**
     * Made lazily in loadVideos from the application context, and shared by every instance of this
     * fragment.
     */
    private static RequestQueue queue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_5, container, false);

        loginLayout = (FrameLayout) rootView.findViewById(R.id.FrLayoutLogin_Frg5);
        okButton = (Button) rootView.findViewById(R.id.IncShowMsg_BtnOk);
        loginButton = (Button) rootView.findViewById(R.id.IncShowMsg_BtnLogin);
        firstMessage = (TextView) rootView.findViewById(R.id.TxtMsg1_Fr5);
        secondMessage = (TextView) rootView.findViewById(R.id.TxtMsg2_Fr5);

        // Each new view starts with empty lists, so entries loaded for an earlier view are not
        // carried over before the adapters are built on these lists.
        seriesItems = new ArrayList<>();
        cinemaItems = new ArrayList<>();
        cinemaTab = (LinearLayout) rootView.findViewById(R.id.TabB_Frg5);
        seriesTab = (LinearLayout) rootView.findViewById(R.id.TabFaraB_Frg5);
        cinemaRecycler = (RecyclerView) rootView.findViewById(R.id.RecyclerCinema_Frg5);
        seriesRecycler = (RecyclerView) rootView.findViewById(R.id.RecyclerSeryal_Frg5);
        cinemaSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.Swipe1_Fr5);
        seriesSwipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.Swipe2_Fr5);
        nightModeImage = (ImageView) rootView.findViewById(R.id.ImgRelNightMode_Frg5);
        RelativeLayout nightModeLayout = (RelativeLayout) rootView.findViewById(R.id.RelNightMode_Frg5);

        // Both spinners start on before any request is made; they are turned off only in
        // loadVideos' response and error callbacks.
        seriesSwipeRefresh.setRefreshing(true);
        cinemaSwipeRefresh.setRefreshing(true);

        // Switching tabs only swaps which swipe container is visible and which tab has the BgTab
        // colour; nothing is reloaded, because one request fills both lists.
        seriesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cinemaTab.setBackgroundColor(getContext().getResources().getColor(R.color.Whith));
                seriesTab.setBackgroundColor(getContext().getResources().getColor(R.color.BgTab));

                seriesSwipeRefresh.setVisibility(View.VISIBLE);
                cinemaSwipeRefresh.setVisibility(View.GONE);
            }
        });

        cinemaTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seriesTab.setBackgroundColor(getContext().getResources().getColor(R.color.Whith));
                cinemaTab.setBackgroundColor(getContext().getResources().getColor(R.color.BgTab));

                seriesSwipeRefresh.setVisibility(View.GONE);
                cinemaSwipeRefresh.setVisibility(View.VISIBLE);
            }
        });

        // A nightMode of "0" shows the lamp_on icon; any other value shows lamp_off.
        if (AppConfig.nightMode.equals("0")) {
            nightModeImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.lamp_on));
        } else {
            nightModeImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.lamp_off));
        }

        // Toggles nightMode between "1" and "0" (any value other than "0" becomes "0"), saves it,
        // then starts activity_splash and finishes the host activity so the whole UI is rebuilt
        // from the splash screen.
        nightModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.nightMode.equals("0")) {
                    AppConfig.nightMode = "1";
                    UiHelper.saveNightMode(getContext());
                    nightModeImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.lamp_off));
                    startActivity(new Intent(getContext(), activity_splash.class));
                    getActivity().finish();

                } else {
                    AppConfig.nightMode = "0";
                    UiHelper.saveNightMode(getContext());
                    nightModeImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.lamp_on));
                    startActivity(new Intent(getContext(), activity_splash.class));
                    getActivity().finish();
                }
            }
        });

        // Both grids use three columns, and each adapter gets its own list and recycler.
        GridLayoutManager cinemaLayoutManager = new GridLayoutManager(getContext(), 3);
        cinemaRecycler.setLayoutManager(cinemaLayoutManager);
        cinemaAdapter = new SerialHomeAdapter(cinemaItems, getContext(), cinemaRecycler);
        cinemaRecycler.setAdapter(cinemaAdapter);

        GridLayoutManager seriesLayoutManager = new GridLayoutManager(getContext(), 3);
        seriesRecycler.setLayoutManager(seriesLayoutManager);
        seriesAdapter = new SerialHomeAdapter(seriesItems, getContext(), seriesRecycler);
        seriesRecycler.setAdapter(seriesAdapter);

        // Both refresh listeners clear both lists and reload both, because the single response
        // feeds both tabs; clearing first keeps the appended results from duplicating entries
        // already shown.
        cinemaSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                clearItems();
                loadVideos(getContext());
            }
        });

        seriesSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                clearItems();
                loadVideos(getContext());
            }
        });

        // Videos load only when a user name is set and loginState is "T". Otherwise the login
        // overlay is shown and no request is sent.
        if (AppConfig.userName.equals("") || !AppConfig.loginState.equals("T")) {
            loginLayout.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first branch runs only until tab1Fragment has been added with tag "1";
                    // tab1Attached is then set so later taps take the other branch instead of
                    // adding it again.
                    if (!activity_main.tab1Attached) {
                        // The hide and the add are committed as separate transactions, and
                        // tab1Fragment is added under tag "1" in main_container.
                        FragmentTransaction ft = activity_main.fragmentManager.beginTransaction();
                        ft.hide(activity_main.activeFragment);
                        ft.commit();
                        FragmentTransaction ft2 = activity_main.fragmentManager.beginTransaction();
                        ft2.add(R.id.main_container, activity_main.tab1Fragment, "1");
                        ft2.commit();
                        activity_main.tab1Attached = true;
                        // fragment_1 opens at its login form; once it is built, sign-up replaces it.
                        activity_main.fragmentManager.executePendingTransactions();
                        // executePendingTransactions above runs the queued hide and add at once
                        // rather than later on the main thread, so that fragment_1 is in place
                        // before its children are switched here.
                        FragmentTransaction ft3 = fragment_1.fragmentManager.beginTransaction();
                        ft3.hide(fragment_1.currentFragment);
                        ft3.show(fragment_1.signupFragment);
                        ft3.commit();
                    } else {
                        // tab1Fragment already exists here, so its visible child is swapped for
                        // signupFragment and then tab1Fragment replaces the active main fragment.
                        FragmentTransaction ft = fragment_1.fragmentManager.beginTransaction();
                        ft.hide(fragment_1.currentFragment);
                        ft.commit();
                        FragmentTransaction ft2 = fragment_1.fragmentManager.beginTransaction();
                        ft2.show(fragment_1.signupFragment);
                        ft2.commit();
                        FragmentTransaction ft3 = activity_main.fragmentManager.beginTransaction();
                        ft3.hide(activity_main.activeFragment);
                        ft3.show(activity_main.tab1Fragment);
                        ft3.commit();
                    }
                    // Both buttons finish by selecting frag1 and making tab1Fragment active. They
                    // differ only in which fragment_1 child becomes current: signupFragment here,
                    // loginFragment for the login button.
                    activity_main.bottomNavigation.setSelectedItemId(R.id.frag1);
                    activity_main.activeFragment = activity_main.tab1Fragment;
                    fragment_1.currentFragment = fragment_1.signupFragment;
                }
            });

            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the OK button, the first branch only adds tab1Fragment and switches
                    // no children, since fragment_1 opens at its login form.
                    if (!activity_main.tab1Attached) {
                        FragmentTransaction ft = activity_main.fragmentManager.beginTransaction();
                        ft.hide(activity_main.activeFragment);
                        ft.commit();

                        FragmentTransaction ft2 = activity_main.fragmentManager.beginTransaction();
                        ft2.add(R.id.main_container, activity_main.tab1Fragment, "1");
                        ft2.commit();
                        activity_main.tab1Attached = true;
                    } else {
                        // Hides whichever fragment_1 child is current, shows loginFragment, then
                        // swaps the active main fragment for tab1Fragment.
                        FragmentTransaction ft = fragment_1.fragmentManager.beginTransaction();
                        ft.hide(fragment_1.currentFragment);
                        ft.commit();
                        FragmentTransaction ft2 = fragment_1.fragmentManager.beginTransaction();
                        ft2.show(fragment_1.loginFragment);
                        ft2.commit();
                        FragmentTransaction ft3 = activity_main.fragmentManager.beginTransaction();
                        ft3.hide(activity_main.activeFragment);
                        ft3.show(activity_main.tab1Fragment);
                        ft3.commit();
                    }
                    activity_main.bottomNavigation.setSelectedItemId(R.id.frag1);
                    activity_main.activeFragment = activity_main.tab1Fragment;
                    fragment_1.currentFragment = fragment_1.loginFragment;
                }
            });

        } else {
            // Logged in: the fresh, empty lists are filled directly, with no clearItems call
            // needed.
            loadVideos(getContext());
        }

        return rootView;
    }

    /**
     * Shows a full-screen retry prompt centred over v's window; OK restarts both spinners, clears
     * both lists and reloads, while No only dismisses it.
     */
    public static void showDisconnectPopup(final Context context, View v) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent because the PopupWindow, not a view group, hosts
        // it.
        View popupView = inflater.inflate(R.layout.popup_show_disconnect, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A focusable popup takes key input, including back, away from the screen beneath it;
        // update() applies the flag to the already-built window.
        popupWindow.setFocusable(true);
        popupWindow.update();
        Button btnOk = (Button) popupView.findViewById(R.id.PopupShowDisConnect_BtnOk);
        Button btnNo = (Button) popupView.findViewById(R.id.PopupShowDisConnect_BtnNo);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seriesSwipeRefresh.setRefreshing(true);
                cinemaSwipeRefresh.setRefreshing(true);
                clearItems();
                loadVideos(context);
                popupWindow.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Appends the results to both lists without clearing them, so callers that already hold items
     * must call clearItems first; every caller in this class does so except the first load in
     * onCreateView, which starts from new lists.
     */
    public static void loadVideos(final Context context) {
        // The endpoint is MyService.favoriteUrl followed by AppConfig.apiPath and "show".
        String url = MyService.favoriteUrl + AppConfig.apiPath + "show";
        // As a POST, the fields from getParams() are sent as form parameters.
        // One request queue, made on the first call, serves every call.
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
        queue.add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Both empty-list messages are shown first and hidden below only for a tab
                    // that received items, so an empty array, or a parse failure before the loop,
                    // leaves both visible.
                    cinemaSwipeRefresh.setRefreshing(false);
                    seriesSwipeRefresh.setRefreshing(false);
                    firstMessage.setVisibility(View.VISIBLE);
                    secondMessage.setVisibility(View.VISIBLE);

                    // Re-decode the response text as UTF-8
                    response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    Log.d("jkhjjjjhk",response);
                    JSONArray jsonArray = new JSONArray(response);
                    int videosCount = jsonArray.length();

                    if (videosCount > 0) {
                        // These are declared outside the loop, but an entry that throws is skipped
                        // by continue before it is added, and the next entry reassigns all four,
                        // so stale values from a previous entry are never added.
                        String videoId = "";
                        String title = "";
                        String imageUrl = "";
                        String isMovie = "";
                        // Example: three entries with is_movie "1", "0" and "1" give cinemaItems
                        // two items and seriesItems one, so both messages are hidden; if all three
                        // were "0", cinemaItems stays empty and firstMessage stays visible.
                        for (int z = 0; z < videosCount; z++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(z);

                                videoId = jsonObject.getString("videos_id");
                                title = jsonObject.getString("title");
                                imageUrl = jsonObject.getString("thumbnail_url");
                                isMovie = jsonObject.getString("is_movie");
                                Log.d("jkhjjjjhk", title);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                continue;
                            }

                            // An is_movie value of "0" files the entry under series; every other
                            // value files it under cinema, and an entry missing a field is skipped.
                            if (isMovie.equals("0")) {
                                // Both tabs build their items the same way: blank strings for the
                                // fields this response does not supply, and "movie" as the type
                                // even for series.
                                seriesItems.add(new VideoItem(videoId, title, "", "", imageUrl, "", "movie"));
                                // The adapter is notified after every single addition, so the grid
                                // is rebound once per entry.
                                seriesAdapter.notifyDataSetChanged();
                            } else {
                                cinemaItems.add(new VideoItem(videoId, title, "", "", imageUrl, "", "movie"));
                                cinemaAdapter.notifyDataSetChanged();
                            }

                        }

                        // firstMessage belongs to the cinema tab and secondMessage to the series
                        // tab.
                        if (cinemaItems.size() == 0) {
                            firstMessage.setVisibility(View.VISIBLE);
                        } else {
                            firstMessage.setVisibility(View.GONE);
                        }

                        if (seriesItems.size() == 0) {
                            secondMessage.setVisibility(View.VISIBLE);
                        } else {
                            secondMessage.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request stops both spinners and opens the retry popup, using
                // firstMessage only as the anchor view whose window hosts it; a retry that fails
                // again opens a new popup.
                cinemaSwipeRefresh.setRefreshing(false);
                seriesSwipeRefresh.setRefreshing(false);
                showDisconnectPopup(context, firstMessage);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the user name, token
                // and body are read from AppConfig at send time, not when loadVideos is called.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_name", AppConfig.userName);
                params.put("token", AppConfig.token);
                params.put("body", AppConfig.body);
                return params;
            }
        });
    }

    /**
     * Needs onCreateView to have run, since every field it touches is set there; it also hides the
     * login overlay, so a refresh removes that overlay.
     */
    public static void clearItems() {
        loginLayout.setVisibility(View.GONE);
        cinemaItems.clear();
        seriesItems.clear();
        // removeAllViews drops the grid's child views at once; the notify calls then make each
        // adapter rebind from its now-empty list.
        cinemaRecycler.removeAllViews();
        seriesRecycler.removeAllViews();
        cinemaAdapter.notifyDataSetChanged();
        seriesAdapter.notifyDataSetChanged();
    }

}
