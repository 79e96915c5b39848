/*
 * Lists the videos for one country in a three-column grid, loading them from the server one page
 * at a time. onCreate reads the intent extras (is_movie, id, title), builds the adapter and calls
 * loadPage. Pull-to-refresh and the retry popup both clear the list, reset page, loadingIndex and
 * endReached, and call loadPage again. The adapter's load-more callback appends a null placeholder
 * row and calls loadPage two seconds later. loadPage removes the placeholder, posts for the next
 * page and appends the parsed rows; once a page comes back empty, later calls do nothing.
 */
package ir.raldetia.animovies.ChildActivity;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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

import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Services.MyService;
import ir.raldetia.animovies.adapters.OnLoadMoreListener;
import ir.raldetia.animovies.adapters.SerialHomeAdapter;
import ir.raldetia.animovies.models.VideoItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_country extends AppCompatActivity {

    SwipeRefreshLayout swipeRefresh;
    TextView titleView;
    RecyclerView recycler;
    private SerialHomeAdapter adapter;
    private RelativeLayout adsLayout;
    // one queue for the screen's requests, stopped when the screen is destroyed
    private RequestQueue queue;

    /**
     * Backs the adapter; a null entry is the loading placeholder added by the load-more callback.
     */
    private List<VideoItem> items;
    /**
     * page is the number of the last page requested (0 before any load); loadingIndex is the
     * placeholder's position, and 0 is treated as no placeholder.
     */
    int page, loadingIndex;
    String countryId, isMovie, contentType;
    /**
     * endReached is set once the server returns an empty page; canRetry lets only the first failed
     * request show the retry popup, and later failures show a toast.
     */
    boolean endReached, canRetry;

    /**
     * Bundle keys used to save and restore the AppConfig session values across recreation.
     */
    private String
            keyUserName,
            keyAccountState,
            keyDownloadState,
            keyPlayState,
            keyLoginState,
            keyToken,
            keyBody;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    /**
     * Called from onCreate, pull-to-refresh, the retry popup and the load-more callback; it sends
     * at most one request per call and adds rows only when the response arrives.
     */
    private void loadPage(final Context context){
        // drop the loading placeholder row, if one was added
        try {
            if(loadingIndex!=0){
                items.remove(loadingIndex);
                adapter.notifyItemRemoved(loadingIndex);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // After the last page, the placeholder is still removed above, but no request is sent.
        if(!endReached ) {
            try{
                // Incremented before the request and taken back when the request fails, so the
                // next load asks for the same page.
                page++;

                String path,cType;
                // "1" selects the movie endpoint and any other value selects the serial one; from
                // page 0 a movie load asks for "movie_by_country&pageno=1".
                if(isMovie.equals("1")){
                    path = "movie_by_country&pageno="+page;
                    cType = "movie";
                }else{
                    path = "seryal_by_country&pageno="+page;
                    cType = "seryal";
                }

                // Kept in a field so the response handler can tag each new VideoItem with the kind
                // that was requested.
                contentType = cType;
                String address = MyService.baseUrl+AppConfig.apiPath+path;
                Log.d("kjhkjdkjkjj",address);
                // A POST request, so the map returned by getParams()
                // is sent as form fields.
                queue.add(new StringRequest(Request.Method.POST, address, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String utf8String = "";
                        try {
                            // Reads the response's characters back as ISO-8859-1 bytes and decodes
                            // them as UTF-8; if that throws, utf8String stays empty, parsing it
                            // fails below and no rows are added.
                            utf8String = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        try {
                            swipeRefresh.setRefreshing(false);
                            JSONArray jsonArray = new JSONArray(utf8String);
                            int size = jsonArray.length();

                            // An empty array marks the end; any non-empty page allows further
                            // loads.
                            if (size == 0) {
                                //empty data
                                endReached = true;
                            } else if (size > 0) {
                                endReached = false;
                            }

                            if (size > 0) {
                                // A row that fails to parse is skipped.
                                String videoId = "", title = "", description = "", summery = "", thumbnailUrl = "", quality = "";
                                // Only videos_id, title and thumbnail_url are read from each row;
                                // the other VideoItem fields are passed as empty strings.
                                for (int i = 0; i < size; i++) {
                                    try {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        videoId = jsonObject.getString("videos_id");
                                        title = jsonObject.getString("title");
                                        thumbnailUrl = jsonObject.getString("thumbnail_url");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        continue;
                                    }

                                    items.add(new VideoItem(videoId, title, description, summery, thumbnailUrl, quality, contentType));
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        swipeRefresh.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The first failure offers a popup that reloads from page 1; every later
                        // failure only shows the error toast.
                        if (canRetry) {
                            canRetry = false;
                            showDisconnectPopup(context, adsLayout);
                        } else
                            Toast.makeText(context, context.getResources().getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();

                        swipeRefresh.setRefreshing(false);
                        page--;
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() {
                        // The country id is sent together with the session user name, token and
                        // body from AppConfig.
                        Map<String, String> map = new HashMap<>();
                        map.put("user_name", AppConfig.userName);
                        map.put("token", AppConfig.token);
                        map.put("body", AppConfig.body);
                        map.put("c", countryId);
                        return map;
                    }
                });

                // Runs as soon as the request is queued, before any response has arrived.
                adapter.setLoading(false);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows a full-screen, focusable popup centred over view. OK resets the list and paging state
     * exactly as pull-to-refresh does and reloads from page 1; No only closes the popup.
     */
    private void showDisconnectPopup(final Context context, View view) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_show_disconnect, null);
        final PopupWindow popup = new PopupWindow(layout, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        popup.setFocusable(true);
        popup.update();

        Button btnOk, btnNo;
        btnOk = (Button) layout.findViewById(R.id.PopupShowDisConnect_BtnOk);
        btnNo = (Button) layout.findViewById(R.id.PopupShowDisConnect_BtnNo);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeRefresh.setRefreshing(true);

                items.clear();
                // Clears the views the RecyclerView holds now; the cleared list plus the notify
                // call below makes the adapter show nothing until new rows arrive.
                recycler.removeAllViews();
                adapter.notifyDataSetChanged();

                page = 0;
                loadingIndex = 0;
                endReached = false;

                loadPage(activity_country.this);
                popup.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
            }
        });

        popup.showAtLocation(view, Gravity.CENTER, 0, 0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys must be set before the restore below and before onSaveInstanceState uses them.
        setContentView(R.layout.activity_country);


        keyUserName = "user_name_Config";
        keyAccountState = "StateAcc_Config";
        keyDownloadState = "state_download_Config";
        keyPlayState = "state_play_Config";
        keyLoginState = "LoginState";
        keyToken = "token_Config";
        keyBody = "Body";

        page = 0;
        loadingIndex = 0;
        endReached = false;
        items = new ArrayList<>();
        queue = Volley.newRequestQueue(this);
        countryId = "";
        isMovie = "";
        contentType = "";
        // canRetry starts true and is never set back, so the retry popup can appear once per
        // screen.
        canRetry = true;

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.Swipe_ActGenre);
        swipeRefresh.setRefreshing(true);
        adsLayout = (RelativeLayout)findViewById(R.id.RelClosAds);
        RelativeLayout adsBtnLayout = (RelativeLayout)findViewById(R.id.RelClosAdsBtn);

        // Puts the saved AppConfig session values back before loadPage sends them as form fields.
        if (savedInstanceState != null) {
            AppConfig.userName = savedInstanceState.getString(keyUserName);
            AppConfig.accountState = savedInstanceState.getString(keyAccountState);
            AppConfig.downloadState = savedInstanceState.getString(keyDownloadState);
            AppConfig.playState = savedInstanceState.getString(keyPlayState);
            AppConfig.loginState = savedInstanceState.getString(keyLoginState);
            AppConfig.token = savedInstanceState.getString(keyToken);
            AppConfig.body = savedInstanceState.getString(keyBody);
        }

        recycler = (RecyclerView) findViewById(R.id.Recycler_ActCountry);
        titleView = (TextView) findViewById(R.id.TxtTitleToolbar_ActCountry);
        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.RelBack_ActCountry);

        Bundle extras = getIntent().getExtras();
        // The adapter, first load and refresh and load-more listeners are only set up when the
        // intent has extras.
        if (extras != null) {

            isMovie = extras.getString("is_movie");
            countryId = extras.getString("id");
            String title = extras.getString("title");
            titleView.setText(title);

            final GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
            recycler.setLayoutManager(mLayoutManager);
            adapter = new SerialHomeAdapter(items, this, recycler);
            recycler.setAdapter(adapter);
            loadPage(this);

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    items.clear();
                    recycler.removeAllViews();
                    adapter.notifyDataSetChanged();

                    page = 0;
                    loadingIndex = 0;
                    endReached = false;
                    loadPage(activity_country.this);
                }
            });

            adapter.setLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // The null row is the loading indicator; with 12 items it goes in at index 12
                    // and loadingIndex becomes 12, so loadPage removes exactly that row.
                    items.add(null);
                    loadingIndex = items.size() - 1;
                    adapter.notifyItemInserted(loadingIndex);

                    Handler handler = new Handler();
                    // loadPage runs 2000 ms later on the main thread, and it removes the
                    // placeholder before requesting the next page.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loadPage(activity_country.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 2000);

                }
            });
        }
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        adsBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adsLayout.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue so no further responses reach this screen's views.
        queue.stop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same seven AppConfig values that onCreate reads back under the matching keys.
        super.onSaveInstanceState(outState);
        outState.putString(keyUserName, AppConfig.userName);
        outState.putString(keyAccountState, AppConfig.accountState);
        outState.putString(keyDownloadState, AppConfig.downloadState);
        outState.putString(keyPlayState, AppConfig.playState);
        outState.putString(keyLoginState, AppConfig.loginState);
        outState.putString(keyToken, AppConfig.token);
        outState.putString(keyBody, AppConfig.body);


    }

}
