/*
 * Shows a three-column grid of videos fetched page by page from the server, for a genre, a series
 * genre or the latest movies, chosen by the intent's "type" and "id" extras. loadPage picks the
 * endpoint, bumps pageNo and posts a Volley request whose reply appends VideoItem rows to items,
 * the list the SerialHomeAdapter draws. Swipe-to-refresh and the disconnect popup's retry both
 * clear the list and reset pageNo, loadingIndex and reachedEnd before calling loadPage again. The
 * adapter's load-more callback adds a placeholder row and calls loadPage two seconds later. The
 * AppConfig session values are written to the saved-instance bundle and read back in onCreate.
 */
package ir.raldetia.animovies.ChildActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class activity_genre_film extends AppCompatActivity
{

    /**
     * Bundle keys under which the AppConfig session fields are saved in onSaveInstanceState and
     * restored in onCreate; both methods must use the same strings.
     */
    private String userNameKey, accountStateKey, downloadStateKey, playStateKey, loginStateKey, tokenKey, bodyKey;


    RecyclerView recyclerView ;
    TextView titleView ;
    private SerialHomeAdapter adapter;
    /**
     * Backing list for the adapter; a null entry stands for the loading row, and loadPage removes
     * it by its index.
     */
    private List<VideoItem> items;
    private RelativeLayout adsLayout;
    // one queue for the screen's requests, stopped when the screen is destroyed
    private RequestQueue queue;
    /**
     * True until the first failed request; that failure shows the retry popup, and later failures
     * only show a toast.
     */
    boolean firstLoad;
    /**
     * type picks the endpoint in loadPage, genreId is sent as the genre filter, contentType is
     * stored in each new VideoItem, and category goes out as the "c" post parameter.
     */
    String genreId , type , contentType , category;
    /**
     * pageNo is the last page requested, 0 before any load; loadingIndex is the position of the
     * placeholder row, with 0 meaning there is none.
     */
    int pageNo  ,loadingIndex;
    /**
     * Set when a page comes back empty; while it is true loadPage sends nothing more.
     */
    boolean reachedEnd;


    SwipeRefreshLayout refreshLayout ;


    /**
     * Removes any placeholder row, then, unless the list has ended, requests page pageNo+1 and
     * appends the reply's items when it arrives.
     */
    private void loadPage (final Context context) {
        try {
            // A nonzero loadingIndex means onLoadMore placed a null row there; it has to go before
            // new rows are appended after it.
            if (loadingIndex!=0){
                items.remove(loadingIndex);
                adapter.notifyItemRemoved(loadingIndex);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }

        if (!(reachedEnd)){
            try {
                // Incremented before the request so the URL carries the next page; from a reset
                // state pageNo 0 becomes 1.
                pageNo++ ;
                String paramUrl ;
                if (type.equals("genre")){
                    paramUrl = "movie_by_genre&genre="+genreId+"&pageno="+pageNo ;
                    contentType ="movie" ;
                    // Genre id "0" asks for the latest movies instead of a genre filter, e.g.
                    // "last_movie&pageno=1".
                    if(genreId.equals("0")){
                        paramUrl = "last_movie&pageno="+pageNo ;
                        contentType ="movie" ;
                    }
                }
                else if (type.equals("seryal")){
                    paramUrl = "seryal_by_genre&genre="+genreId+"&pageno="+pageNo ;
                    contentType ="seryal" ;
                }else{
                    // Any other type, including the empty default, lists the latest movies.
                    paramUrl = "last_movie&pageno="+pageNo ;
                    contentType ="movie" ;
                }


                // The endpoint name and query string are appended to the shared base URL and API
                // path.
                String URL = MyService.baseUrl + AppConfig.apiPath + paramUrl;
                Log.d("kjhkjdkjkjj", URL);

                StringRequest request = new StringRequest(Request.Method.POST, URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                String utf8String = "";
                                try {
                                    // the body arrives as ISO-8859-1 and is re-read as UTF-8
                                    utf8String = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                try{
                                    refreshLayout.setRefreshing(false);
                                    // A reply that is not a JSON array, including the empty string
                                    // left by a failed re-encoding, throws here and is caught
                                    // below, leaving the list unchanged.
                                    JSONArray array = new JSONArray(utf8String);

                                    int lens = array.length();
                                    // An empty page marks the end of the list, so later load-more
                                    // calls make no request; any non-empty page clears the flag.
                                    if (lens ==0){
                                        reachedEnd = true;
                                    }else{
                                        reachedEnd = false;
                                    }
                                    if (lens >0) {
                                        String id = "" ;
                                        String name = "" ;
                                        String poster = "" ;
                                        // An element with a missing field is skipped.
                                        for (int i = 0; i < lens; i++) {
                                            try {
                                                JSONObject object = array.getJSONObject(i);
                                                id = object.getString("videos_id");
                                                name = object.getString("title");
                                                poster = object.getString("thumbnail_url");
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                continue;
                                            }

                                            // Only id, title and thumbnail are filled; the other
                                            // VideoItem text fields are empty strings, and the
                                            // type comes from the contentType field set when the
                                            // request was built.
                                            items.add(new VideoItem(id,name,"","",poster,"",contentType));
                                            // The adapter is notified after each added item rather
                                            // than once per page.
                                            adapter.notifyDataSetChanged();
                                        }
                                    }


                                }catch(Exception ex){
                                    ex.printStackTrace();
                                }
                                refreshLayout.setRefreshing(false);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (firstLoad){
                                    firstLoad=false;
                                    // The popup is centred over the ads layout and offers a retry.
                                    showDisconnectPopup(context,adsLayout);
                                }else{
                                    Toast.makeText(context, context.getResources().getString(R.string.ErrorMsg),Toast.LENGTH_LONG).show();
                                }
                                refreshLayout.setRefreshing(false);
                                // the failed page is asked for again by the next load
                                pageNo--;
                            }
                        }) {


                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("user_name", AppConfig.userName);
                        params.put("token", AppConfig.token);
                        params.put("body", AppConfig.body);
                        params.put("c",category);
                        return params;
                    }
                };

                queue.add(request);
                // The adapter's loading flag is cleared as soon as the request is queued, not when
                // its reply arrives.
                adapter.setLoading(false);
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }


    }

    /**
     * Shows a full-screen, focusable popup; the OK button resets the list and paging state and
     * loads from page 1, while the other button only closes it.
     */
    private void showDisconnectPopup(final Context context, View anchor){
        LayoutInflater layoutInflater
                = (LayoutInflater)context
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_show_disconnect, null);
        final PopupWindow popup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        popup.setFocusable(true);
        popup.update();

        Button Btnok = (Button) popupView.findViewById(R.id.PopupShowDisConnect_BtnOk);
        Button Btnno = (Button) popupView.findViewById(R.id.PopupShowDisConnect_BtnNo);

        Btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.setRefreshing(true);
                items.clear();
                recyclerView.removeAllViews();
                adapter.notifyDataSetChanged();
                // Same reset as the swipe refresh: without clearing reachedEnd and pageNo the
                // reload would send nothing or skip pages.
                reachedEnd=false;
                pageNo = 0 ;
                loadingIndex = 0 ;
                loadPage(activity_genre_film.this);
                popup.dismiss();
            }
        });

        Btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genre_film);

        userNameKey = "user_name_Config";
        accountStateKey = "StateAcc_Config";
        downloadStateKey = "state_download_Config";
        playStateKey = "state_play_Config";
        loginStateKey = "LoginState";
        tokenKey = "token_Config";
        bodyKey = "Body";
        pageNo = 0 ;
        loadingIndex = 0 ;
        reachedEnd = false;
        items = new ArrayList<>();
        // Created before loadPage can run, since every page request is added to it.
        queue = Volley.newRequestQueue(this);
        genreId = "";
        type = "";
        contentType = "";
        category = "";
        firstLoad = true ;
        refreshLayout = findViewById(R.id.Swipe_ActGenre);
        // The spinner stays on until the first reply or error turns it off.
        refreshLayout.setRefreshing(true);
        adsLayout = findViewById(R.id.RelClosAds);
        RelativeLayout adsCloseButton = findViewById(R.id.RelClosAdsBtn);

        // When the activity is recreated, the session values saved in onSaveInstanceState are
        // copied back into AppConfig, since getParams sends user name, token and body with every
        // request.
        if (savedInstanceState !=null){
            AppConfig.userName = savedInstanceState.getString(userNameKey);
            AppConfig.accountState = savedInstanceState.getString(accountStateKey);
            AppConfig.downloadState = savedInstanceState.getString(downloadStateKey);
            AppConfig.playState = savedInstanceState.getString(playStateKey);
            AppConfig.loginState = savedInstanceState.getString(loginStateKey);
            AppConfig.token = savedInstanceState.getString(tokenKey);
            AppConfig.body = savedInstanceState.getString(bodyKey);
        }

        recyclerView = findViewById(R.id.Recycler_ActGenreFilm);
        titleView = findViewById(R.id.TxtTitleToolbar_ActGenreFilm);

        RelativeLayout back = findViewById(R.id.RelBack_ActGenreFilm);

        Bundle bundle = getIntent().getExtras();
        // Without extras no adapter is set and no page is loaded; only the back and ads buttons
        // get listeners.
        if (bundle != null){
            type = bundle.getString("type");
            // genreId is read for types "genre" and "seryal"; other types list the latest movies.
            if (type.equals("genre") || type.equals("seryal"))
                genreId = bundle.getString("id");
            category = bundle.getString("c");
            Log.d("fdkjflksdj", category);

            String title = bundle.getString("title");
            titleView.setText(title);

            GridLayoutManager manager = new GridLayoutManager(this,3);
            recyclerView.setLayoutManager(manager);
            adapter=new SerialHomeAdapter( items, activity_genre_film.this, recyclerView);
            recyclerView.setAdapter(adapter);

            // First page load; if it fails, this is the failure that opens the disconnect popup.
            loadPage(activity_genre_film.this);

            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The reset mirrors the popup's retry, so paging restarts at page 1 with the
                    // end flag cleared.
                    items.clear();
                    recyclerView.removeAllViews();
                    adapter.notifyDataSetChanged();
                    pageNo = 0 ;
                    loadingIndex = 0 ;
                    reachedEnd=false;
                    loadPage(activity_genre_film.this);
                }
            });

            adapter.setLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // a null item shows the loading row until the next page arrives
                    items.add(null);
                    // Records the placeholder's position, e.g. 30 loaded items put it at index 30,
                    // so loadPage can remove it.
                    loadingIndex = items.size()-1 ;
                    adapter.notifyItemInserted(loadingIndex);

                    // Handler() binds to the looper of the thread that calls onLoadMore, and
                    // loadPage runs there after 2000 ms.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                loadPage(activity_genre_film.this);
                            } catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    },2000);
                }
            });

        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        adsCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the ads layout; the disconnect popup still uses it as its anchor.
                adsLayout.setVisibility(View.GONE);
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so requests from this screen are no longer processed once
        // it is gone.
        queue.stop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Same keys that onCreate reads back.
        outState.putString(userNameKey,AppConfig.userName);
        outState.putString(accountStateKey,AppConfig.accountState);
        outState.putString(downloadStateKey,AppConfig.downloadState);
        outState.putString(playStateKey,AppConfig.playState);
        outState.putString(loginStateKey,AppConfig.loginState);
        outState.putString(tokenKey,AppConfig.token);
        outState.putString(bodyKey,AppConfig.body);

    }
}
