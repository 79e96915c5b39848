/*
 * Shows three grids of series items on one screen, each filled page by page from the same server
 * call and told apart only by the "c" POST parameter. Each tab has its own list, adapter, page
 * counter, end flag, placeholder index and swipe layout, and all three share one Volley queue and
 * the selectedTab value. onCreateView builds the views and loads tab 1 at once, while tabs 2 and 3
 * load on their first selection. After that, each tab's adapter asks for more, which adds a null
 * placeholder and calls that tab's loader 2000 ms later; the loader removes the placeholder, posts
 * the request and appends the parsed items in its callback. A pull refresh, or Ok in the
 * disconnect popup, clears a tab back to page 0, and a failed request rolls the page back and
 * shows the popup or a toast.
 */
package ir.raldetia.animovies.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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

import ir.raldetia.animovies.ChildActivity.activity_search_film;
import ir.raldetia.animovies.ChildActivity.activity_splash;
import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Other.UiHelper;
import ir.raldetia.animovies.Services.MyService;
import ir.raldetia.animovies.adapters.OnLoadMoreListener;
import ir.raldetia.animovies.models.VideoItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each tab's state is held in parallel fields with the suffix 1, 2 or 3. The code for one tab
 * touches only its own suffix, except for selectedTab, queue and tabButton1, which all three tabs
 * use.
 */
public class fragment_4 extends Fragment {

    //------------------------------------------ Variable

    //Variable Tab 1
    private RecyclerView recycler1;
    /**
     * Adapter over seriesList1; it calls back through the load-more listener when the grid wants
     * more, and loadPageTab1 ends each step with setLoading(false).
     */
    private ir.raldetia.animovies.adapters.SerialHomeAdapter adapter1;
    /**
     * Items shown in tab 1; while a page is pending it can hold one null entry at loadingIndex1 as
     * the loading placeholder.
     */
    private List <VideoItem> seriesList1;
    /**
     * Index of the null placeholder, set by the load-more listener; loadPageTab1 removes the entry
     * here before requesting, and a value of 0 means nothing is removed. Example: with 12 items
     * loaded, the placeholder goes to index 12 and this becomes 12.
     */
    private int loadingIndex1;
    /**
     * Set when the server returns an empty array; while it is true, loadPageTab1 sends nothing. A
     * non-empty page, a pull refresh or the popup's Ok clears it.
     */
    private boolean noMorePages1 = false;
    /**
     * Number of the last page requested for tab 1: 0 before any request, raised before each send
     * and lowered on a network error.
     */
    private int pageTab1;
    /**
     * Swipe layout of tab 1; tab switching also shows and hides tab 1 through this view.
     */
    private SwipeRefreshLayout refresh1;

    //Variable Tab 2
    private RecyclerView recycler2;
    private ir.raldetia.animovies.adapters.SerialHomeAdapter adapter2;
    private List <VideoItem> seriesList2;
    private int loadingIndex2;
    private boolean noMorePages2 = false;
    private int pageTab2;
    private SwipeRefreshLayout refresh2;

    //varibale Tab 3
    private RecyclerView recycler3;
    private ir.raldetia.animovies.adapters.SerialHomeAdapter adapter3;
    private List <VideoItem> seriesList3;
    private int loadingIndex3;
    private boolean noMorePages3 = false;
    /**
     * Tabs 2 and 3 fetch their first page only when first selected. Each flag is cleared just
     * before that first load, so later clicks only switch which tab is visible.
     */
    private Boolean needsLoadTab2 = true , needsLoadTab3 = true;
    private int pageTab3;
    private SwipeRefreshLayout refresh3;


    /**
     * Clickable tab headers; every tab's error listener also passes tabButton1 as the anchor view
     * for the disconnect popup.
     */
    private LinearLayout tabButton1 ,tabButton2 ,tabButton3;
    private ImageView nightModeIcon;
    /**
     * Tab that the popup's Ok button reloads; onCreateView sets it to 1 and the headers set it to
     * 1, 2 or 3.
     */
    private int selectedTab;
    // one queue for the tab's requests, stopped when its view is destroyed
    private RequestQueue queue;

    /**
     * Shows a full-window dialog that offers to reload the selected tab. A tab's error listener
     * calls it only when that tab holds fewer than five items; viewAll only provides the window
     * the popup attaches to.
     */
    private void showDisconnectPopup (final Context context, final View viewAll) {

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.popup_show_disconnect ,null );

        // FILL_PARENT has the same value as MATCH_PARENT, so the popup covers the whole window.
        int width = ViewGroup.LayoutParams.FILL_PARENT;
        int height = ViewGroup.LayoutParams.FILL_PARENT;

        //----------------------- Create Popup
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height);

        //----------------------- Set focusable
        popupWindow.setFocusable(true);
        // A focusable popup takes touch and key input itself instead of passing it to the fragment
        // underneath.
        popupWindow.update();

        //----------------------- Var and Casting Widget
        Button BtnOk = popupView.findViewById(R.id.PopupShowDisConnect_BtnOk);
        Button BtnNo = popupView.findViewById(R.id.PopupShowDisConnect_BtnNo);

        //----------------------- Btn Ok
        // reload the selected tab
        BtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {

                // Ok repeats the pull-refresh reset for the tab in selectedTab: start the spinner,
                // empty the list, set the page to 0 and clear the end flag, so the loader asks for
                // page 1 again. Any other value of selectedTab only closes the popup.
                if (selectedTab == 1) {

                    refresh1.setRefreshing(true);
                    recycler1.removeAllViews();
                    seriesList1.clear();
                    adapter1.notifyDataSetChanged();
                    pageTab1 = 0;
                    noMorePages1 = false;
                    loadPageTab1(getContext());
                } else if (selectedTab == 2) {
                    refresh2.setRefreshing(true);
                    recycler2.removeAllViews();
                    seriesList2.clear();
                    adapter2.notifyDataSetChanged();
                    pageTab2 = 0;
                    noMorePages2 = false;
                    loadPageTab2(getContext());
                } else if (selectedTab == 3) {
                    refresh3.setRefreshing(true);
                    recycler3.removeAllViews();
                    seriesList3.clear();
                    adapter3.notifyDataSetChanged();
                    pageTab3 = 0;
                    noMorePages3 = false;
                    loadPageTab3(getContext());
                }

                // The popup closes as soon as the request is queued; the answer comes later
                // through the tab's listeners, which stop the spinner.
                popupWindow.dismiss();
            }
        });

        //----------------------- Btn No
        BtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                popupWindow.dismiss();
            }
        });

        //----------------------- PopUp show
        popupWindow.showAtLocation(viewAll, Gravity.CENTER, 0, 0);
    }

    /**
     * Asks for the next page of tab 1 and appends its items. It is called when the view is
     * created, 2000 ms after the adapter asks for more, and after a pull refresh or popup reset.
     * The request is asynchronous, so this method returns before any item is added; the list, the
     * end flag and the spinner change later in the Volley listeners, which Volley runs on the main
     * thread.
     */
    private void loadPageTab1 (final Context context) {
        try {
            // Takes the null placeholder out before new items are appended, so it does not stay in
            // the middle of the grid. If the index lies past the end of the list, remove throws;
            // the catch ignores this and the load goes on.
            if (loadingIndex1 != 0) {
                seriesList1.remove(loadingIndex1);
                adapter1.notifyItemRemoved(loadingIndex1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Once an empty page has been seen, no request is sent, but the placeholder removal above
        // and setLoading(false) below still run.
        if (!noMorePages1) {
            final String TAG_videos_id = "videos_id";
            final String TAG_title = "title";
            final String TAG_images = "thumbnail_url";

            try {
                // The page number is incremented before the request and rolled back on a network
                // error, so the next load asks for the failed page again and no page is
                // skipped.
                pageTab1++;
                String getDataUrl = "home_seryal&pageno=" + pageTab1;
                final String OrginalURL = MyService.baseUrl + AppConfig.apiPath + getDataUrl;

                // Each call builds a new POST
                // request and adds it to the fragment's queue.
                final StringRequest seriesRequest = new StringRequest(Request.Method.POST, OrginalURL,
                        new Response.Listener <String>() {
                            @Override
                            public void onResponse (String response) {

                                String bodyRespnse = "";
                                try {
                                    // Volley decodes the body with the charset from the response
                                    // headers and falls back to ISO-8859-1. Encoding the string
                                    // back to ISO-8859-1 bytes returns those raw bytes, which are
                                    // then read as UTF-8. If this throws, the body stays empty and
                                    // the JSON parse below fails into the error toast.
                                    bodyRespnse = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // The body must be a top-level JSON array; anything else
                                    // throws here, shows the error toast and leaves the list
                                    // unchanged.
                                    JSONArray jsonArray = new JSONArray(bodyRespnse);
                                    int lenArray = jsonArray.length();
                                    // An empty array marks the end of the data. A non-empty one
                                    // clears the end flag, and its objects are added after the
                                    // items already shown.
                                    if (lenArray > 0) {
                                        noMorePages1 = false;
                                        String videoId = "", title = "", imageUrl = "";
                                        // videoId, title and imageUrl are declared outside the loop. If
                                        // a field is missing and getString throws, the element is
                                        // skipped.
                                        for (int i = 0; i < lenArray; i++) {
                                            try {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                videoId = jsonObject.getString(TAG_videos_id);
                                                title = jsonObject.getString(TAG_title);
                                                imageUrl = jsonObject.getString(TAG_images);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                continue;
                                            }

                                            // Fields that the response does not supply are passed
                                            // as empty strings, and every tab passes the fixed
                                            // string "movie" as the last argument.
                                            VideoItem seriesItem = new VideoItem(videoId, title, "", "",
                                                    imageUrl, "", "movie");

                                            seriesList1.add(seriesItem);

                                            // Called once per appended item, so a page of 12
                                            // objects causes 12 full adapter refreshes.
                                            adapter1.notifyDataSetChanged();


                                        }
                                    } else {
                                        // Tab 1 sends no more requests until a pull refresh or the
                                        // popup's Ok clears this flag.
                                        noMorePages1 = true;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Reached for a body that cannot be parsed or decoded; a valid
                                    // empty array does not come here.
                                    Toast.makeText(getContext(), getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                                }
                                // The spinner stops after every response, whether parsing
                                // succeeded or failed.
                                refresh1.setRefreshing(false);

                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse (VolleyError error) {
                        refresh1.setRefreshing(false);
                        pageTab1--;
                        // Fewer than five items means the tab is close to empty, so the retry
                        // popup is shown. For example, a failed first page with 0 items opens the
                        // popup, while a failure after 24 loaded items only shows a toast.
                        if (seriesList1.size() < 5) {
                            showDisconnectPopup(context, tabButton1);
                        } else {
                            Toast.makeText(getContext(), getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                        }
                    }
                }) {


                    @Override
                    protected Map <String, String> getParams () {
                        Map <String, String> params = new HashMap <>();
                        // Volley calls getParams when it builds the request body, so the AppConfig
                        // values in use then are sent, not those present when the request was
                        // created.
                        params.put("user_name", AppConfig.userName);
                        params.put("token", AppConfig.token);
                        params.put("body", AppConfig.body);
                        // This value is the only request difference between tabs: tab 1 sends "2",
                        // tab 2 sends "1" and tab 3 sends "0"; the URL pattern and paging are the
                        // same.
                        params.put("c", "2");
                        return params;
                    }
                };
                queue.add(seriesRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs right after the request is queued, or at once when noMorePages1 stopped the
        // request, so the adapter's loading flag is released on every path, before any response
        // arrives.
        adapter1.setLoading(false);
    }
    /**
     * Same flow as loadPageTab1, applied to tab 2's list, page counter, end flag and placeholder,
     * with "c" set to "1". It runs first when tab 2 is selected for the first time, then through
     * load-more and refresh.
     */
    private void loadPageTab2 (final Context context) {

        try {
            if (loadingIndex2 != 0) {
                seriesList2.remove(loadingIndex2);
                adapter2.notifyItemRemoved(loadingIndex2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!noMorePages2) {
            final String TAG_videos_id = "videos_id";
            final String TAG_title = "title";
            final String TAG_images = "thumbnail_url";

            try {
                // Raised before sending and lowered in the error listener. If page 3 fails,
                // pageTab2 goes back to 2, and the next load asks for page 3 again.
                pageTab2++;
                String getDataUrl = "home_seryal&pageno=" + pageTab2;
                final String OrginalURL = MyService.baseUrl + AppConfig.apiPath + getDataUrl;

                final StringRequest seriesRequest = new StringRequest(Request.Method.POST, OrginalURL,
                        new Response.Listener <String>() {
                            @Override
                            public void onResponse (String response) {

                                String bodyRespnse = "";
                                try {
                                    bodyRespnse = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    JSONArray jsonArray = new JSONArray(bodyRespnse);
                                    int lenArray = jsonArray.length();
                                    if (lenArray > 0) {
                                        noMorePages2 = false;
                                        String videoId = "", title = "", imageUrl = "";
                                        for (int i = 0; i < lenArray; i++) {
                                            try {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                videoId = jsonObject.getString(TAG_videos_id);
                                                title = jsonObject.getString(TAG_title);
                                                imageUrl = jsonObject.getString(TAG_images);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                continue;
                                            }

                                            VideoItem seriesItem = new VideoItem(videoId, title, "", "",
                                                    imageUrl, "", "movie");

                                            seriesList2.add(seriesItem);

                                            adapter2.notifyDataSetChanged();


                                        }
                                    } else {
                                        // After an empty array, tab 2 stops requesting until a
                                        // pull refresh or the popup's Ok.
                                        noMorePages2 = true;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getContext(), getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                                }
                                refresh2.setRefreshing(false);

                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse (VolleyError error) {
                        refresh2.setRefreshing(false);
                        pageTab2--;
                        if (seriesList2.size() < 5) {
                            // The popup for tab 2 also uses tabButton1 as its anchor, only to get
                            // a window to show in.
                            showDisconnectPopup(context, tabButton1);
                        } else {
                            Toast.makeText(getContext(), getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                        }
                    }
                }) {


                    @Override
                    protected Map <String, String> getParams () {
                        Map <String, String> params = new HashMap <>();
                        params.put("user_name", AppConfig.userName);
                        params.put("token", AppConfig.token);
                        params.put("body", AppConfig.body);
                        params.put("c", "1");
                        return params;
                    }
                };
                queue.add(seriesRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Releases tab 2's loading flag on every path, as in tab 1.
        adapter2.setLoading(false);
    }

    /**
     * Loader for tab 3; it works like the other two, but with the suffix-3 state and "c" set to
     * "0". It is first called when tab 3 is selected for the first time.
     */
    private void loadPageTab3 (final Context context) {

        try {
            if (loadingIndex3 != 0) {
                seriesList3.remove(loadingIndex3);
                adapter3.notifyItemRemoved(loadingIndex3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!noMorePages3) {
            final String TAG_videos_id = "videos_id";
            final String TAG_title = "title";
            final String TAG_images = "thumbnail_url";

            try {
                // pageTab3 is 0 before the first request, so the first URL ends in pageno=1.
                pageTab3++;
                String getDataUrl = "home_seryal&pageno=" + pageTab3;
                final String OrginalURL = MyService.baseUrl + AppConfig.apiPath + getDataUrl;

                final StringRequest seriesRequest = new StringRequest(Request.Method.POST, OrginalURL,
                        new Response.Listener <String>() {
                            @Override
                            public void onResponse (String response) {

                                String bodyRespnse = "";
                                try {
                                    bodyRespnse = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    JSONArray jsonArray = new JSONArray(bodyRespnse);
                                    int lenArray = jsonArray.length();
                                    if (lenArray > 0) {
                                        noMorePages3 = false;
                                        String videoId = "", title = "", imageUrl = "";
                                        for (int i = 0; i < lenArray; i++) {
                                            try {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                videoId = jsonObject.getString(TAG_videos_id);
                                                title = jsonObject.getString(TAG_title);
                                                imageUrl = jsonObject.getString(TAG_images);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                continue;
                                            }

                                            VideoItem seriesItem = new VideoItem(videoId, title, "", "",
                                                    imageUrl, "", "movie");

                                            seriesList3.add(seriesItem);

                                            adapter3.notifyDataSetChanged();


                                        }
                                    } else {
                                        // After an empty array, tab 3 stops requesting until a
                                        // pull refresh or the popup's Ok.
                                        noMorePages3 = true;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getContext(), getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                                }
                                refresh3.setRefreshing(false);

                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse (VolleyError error) {
                        refresh3.setRefreshing(false);
                        pageTab3--;
                        // The same five-item threshold as in the other tabs decides between the
                        // popup and a toast.
                        if (seriesList3.size() < 5) {
                            showDisconnectPopup(context, tabButton1);
                        } else {
                            Toast.makeText(getContext(), getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                        }
                    }
                }) {


                    @Override
                    protected Map <String, String> getParams () {
                        Map <String, String> params = new HashMap <>();
                        params.put("user_name", AppConfig.userName);
                        params.put("token", AppConfig.token);
                        params.put("body", AppConfig.body);
                        params.put("c", "0");
                        return params;
                    }
                };
                queue.add(seriesRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Releases tab 3's loading flag on every path, as in the other loaders.
        adapter3.setLoading(false);
    }

    /**
     * Rebuilds the whole screen each time the view is created. It resets the page counters and
     * lists, creates a new request queue and wires the tab headers, night mode, search, load-more
     * and pull refresh. Only tab 1's first load starts here. Tab 1's spinner is turned on here
     * because loadPageTab1 does not start it itself.
     */
    @Override
    public View onCreateView (LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_4 ,container ,false);

        // Counters start at 0, so each tab's first request asks for page 1.
        pageTab1 = 0;
        pageTab2 = 0;
        pageTab3 = 0;
        selectedTab = 1;
        // Created here and stopped in onDestroyView, so each view lifetime gets its own queue.
        queue = Volley.newRequestQueue(getContext());

        seriesList1 = new ArrayList<>();
        seriesList2 = new ArrayList<>();
        seriesList3 = new ArrayList<>();

        refresh1 = mView.findViewById(R.id.Swipe_Frg4);
        refresh2 = mView.findViewById(R.id.Swipe2_Frg4);
        refresh3 = mView.findViewById(R.id.Swipe3_Frg4);

        refresh1.setRefreshing(true);




        RelativeLayout relSearch = mView.findViewById(R.id.RelSearch_Fr44);
        RelativeLayout relNightMode = mView.findViewById(R.id.RelNightMode_Frg4);
        nightModeIcon = mView.findViewById(R.id.ImgRelNightMode_Frg4);
        tabButton1 = mView.findViewById(R.id.Tab1_Frg4);
        tabButton2 = mView.findViewById(R.id.Tab2_Frg4);
        tabButton3 = mView.findViewById(R.id.Tab3_Frg4);


        // Tab 1's data is already loaded in onCreateView, so its header only restyles the three
        // headers, shows refresh1 and hides the other two.
        tabButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {

                tabButton2.setBackgroundColor(getContext().getResources().getColor(R.color.Whith));
                tabButton3.setBackgroundColor(getContext().getResources().getColor(R.color.Whith));
                tabButton1.setBackgroundColor(getContext().getResources().getColor(R.color.BgTab));
                refresh1.setVisibility(View.VISIBLE);
                refresh2.setVisibility(View.GONE);
                refresh3.setVisibility(View.GONE);
                selectedTab = 1;

            }
        });

        tabButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                tabButton1.setBackgroundColor(getContext().getResources().getColor(R.color.Whith));
                tabButton3.setBackgroundColor(getContext().getResources().getColor(R.color.Whith));
                tabButton2.setBackgroundColor(getContext().getResources().getColor(R.color.BgTab));
                refresh1.setVisibility(View.GONE);
                refresh2.setVisibility(View.VISIBLE);
                refresh3.setVisibility(View.GONE);

                selectedTab = 2;
                // The flag is cleared before the call, so clicking again while the first page is
                // pending does not send a second request.
                if (needsLoadTab2) {

                    needsLoadTab2 = false;
                    refresh2.setRefreshing(true);
                    loadPageTab2(getContext());
                }
            }
        });

        tabButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                tabButton1.setBackgroundColor(getContext().getResources().getColor(R.color.Whith));
                tabButton2.setBackgroundColor(getContext().getResources().getColor(R.color.Whith));
                tabButton3.setBackgroundColor(getContext().getResources().getColor(R.color.BgTab));
                refresh1.setVisibility(View.GONE);
                refresh2.setVisibility(View.GONE);
                refresh3.setVisibility(View.VISIBLE);
                selectedTab = 3;


                if (needsLoadTab3) {
                    refresh3.setRefreshing(true);
                    needsLoadTab3 = false;
                    loadPageTab3(getContext());
                }
            }
        });

        // "0" shows lamp_on and any other value shows lamp_off; the click handler below keeps the
        // same mapping.
        if ( AppConfig.nightMode.equals("0")) {
            nightModeIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.lamp_on));
        } else {
            nightModeIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.lamp_off));
        }

        //----------------------------------------  Night mode
        relNightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {

                // Switches the stored value between "0" and "1" and saves it. It then starts the
                // splash activity and finishes the host activity, so the whole UI is rebuilt in
                // the new mode; the icon change is seen only until the activity closes.
                if ( AppConfig.nightMode.equals("0")) {

                    AppConfig.nightMode = "1";
                    UiHelper.saveNightMode(getContext());

                    nightModeIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.lamp_off));

                    startActivity(new Intent(getContext(), activity_splash.class));
                    getActivity().finish();
                } else {
                    AppConfig.nightMode = "0";
                    UiHelper.saveNightMode(getContext());

                    nightModeIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.lamp_on));

                    startActivity(new Intent(getContext(), activity_splash.class));
                    getActivity().finish();
                }

            }
        });

        //----------------------------------------  Recycler 1
        recycler1 = mView.findViewById(R.id.Recycler_Frg4);
        // Three columns per row; tabs 2 and 3 use the same grid.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 3);
        recycler1.setLayoutManager(mLayoutManager);


        adapter1 = new ir.raldetia.animovies.adapters.SerialHomeAdapter(seriesList1, getContext(), recycler1);
        recycler1.setAdapter(adapter1);

        // Only tab 1 loads at creation. The list and adapter must exist before this call, because
        // loadPageTab1 uses both.
        loadPageTab1(getContext());
        adapter1.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore () {
                // Appends a null entry as the loading placeholder and records its index so the
                // loader can remove it. The adapter is told of just this one insertion.
                seriesList1.add(null);
                loadingIndex1 = seriesList1.size() - 1;
                adapter1.notifyItemInserted(loadingIndex1);

                //Load more data for reyclerview
                new Handler().postDelayed(new Runnable() {
                    // Runs about 2000 ms later on the looper of the thread that created the
                    // Handler; the catch keeps any exception from the load from reaching that
                    // looper.
                    @Override
                    public void run () {
                        try {
                            loadPageTab1(getContext());
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                }, 2000);
            }
        });


        //----------------------------------------  Recycler 2
        recycler2 = mView.findViewById(R.id.Recycler2_Frg4);
        RecyclerView.LayoutManager mLayoutManager2 = new GridLayoutManager(getContext(), 3);
        recycler2.setLayoutManager(mLayoutManager2);


        adapter2 = new ir.raldetia.animovies.adapters.SerialHomeAdapter(seriesList2, getContext(), recycler2);
        recycler2.setAdapter(adapter2);

        // Tab 2's load-more works like tab 1's, but its first page comes from the header click,
        // not from onCreateView.
        adapter2.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore () {
                seriesList2.add(null);
                loadingIndex2 = seriesList2.size() - 1;
                adapter2.notifyItemInserted(loadingIndex2);

                //Load more data for reyclerview
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run () {
                        try {
                            loadPageTab2(getContext());
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                }, 2000);
            }
        });


        //----------------------------------------  Recycler 3
        recycler3 = mView.findViewById(R.id.Recycler3_Frg4);
        RecyclerView.LayoutManager mLayoutManager3 = new GridLayoutManager(getContext(), 3);
        recycler3.setLayoutManager(mLayoutManager3);


        adapter3 = new ir.raldetia.animovies.adapters.SerialHomeAdapter(seriesList3, getContext(), recycler3);
        recycler3.setAdapter(adapter3);

        // Tab 3's load-more adds its own placeholder and, after the same 2000 ms delay, calls
        // loadPageTab3.
        adapter3.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore () {
                seriesList3.add(null);
                loadingIndex3 = seriesList3.size() - 1;
                adapter3.notifyItemInserted(loadingIndex3);

                //Load more data for reyclerview
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run () {
                        try {
                            loadPageTab3(getContext());
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                }, 2000);
            }
        });

        //----------------------------------------  Btn Search
        relSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Opens the search screen as a new activity; this fragment stays underneath with
                // its lists unchanged.
                Intent i = new Intent(getContext(), activity_search_film.class);
                startActivity(i);
            }
        });


        //----------------------------------------  Pull refresh item.
        refresh1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Resets tab 1 to an empty list at page 0 with the end flag cleared, then loads page
            // 1. The swipe gesture starts the spinner, and the response or error listener turns it
            // off.
            @Override
            public void onRefresh () {
                recycler1.removeAllViews();
                seriesList1.clear();
                adapter1.notifyDataSetChanged();
                pageTab1 = 0;
                noMorePages1 = false;
                loadPageTab1(getContext());
            }
        });

        refresh2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Same reset as tab 1, applied to tab 2's state.
            @Override
            public void onRefresh () {
                recycler2.removeAllViews();
                seriesList2.clear();
                adapter2.notifyDataSetChanged();
                pageTab2 = 0;
                noMorePages2 = false;
                loadPageTab2(getContext());
            }
        });

        refresh3.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Same reset as tab 1, applied to tab 3's state.
            @Override
            public void onRefresh () {
                recycler3.removeAllViews();
                seriesList3.clear();
                adapter3.notifyDataSetChanged();
                pageTab3 = 0;
                noMorePages3 = false;
                loadPageTab3(getContext());
            }
        });



        return mView;
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();
        // Stops the queue created in onCreateView; its dispatchers end, so requests still waiting
        // in it are not processed.
        queue.stop();
    }
}
