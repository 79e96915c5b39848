/*
 * Searches videos on the server and shows the results page by page in a three-column grid.
 * loadPage is the one path to the network: it drops any loading placeholder, requests the next
 * page with a Volley POST, and on success appends the parsed items to filmList, which the adapter
 * displays. pageNo, noMorePages and loadingIndex carry the paging state between calls. Each new
 * search, pull-to-refresh or reload from the disconnect popup clears the list and zeroes pageNo
 * before calling loadPage again. The AppConfig login values sent with each request are written to
 * the saved instance state and read back in onCreate when the activity is recreated.
 */
package ir.raldetia.animovies.ChildActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import ir.raldetia.animovies.adapters.SeryalAdapter;
import ir.raldetia.animovies.models.VideoItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_search_film extends AppCompatActivity {

    RecyclerView recyclerView;
    EditText searchInput;
    /**
     * Number of the last page requested; 0 means none yet, so the first loadPage after a reset
     * asks for page 1.
     */
    int pageNo=0;
    /**
     * Set when the server returns an empty array; while true, loadPage sends nothing until a new
     * search or refresh clears it.
     */
    boolean noMorePages = false;
    /**
     * Text sent as the "q" parameter; loadPage rewrites its spaces as '+' in place.
     */
    String searchKey = "";
    TextView titleText;
    SwipeRefreshLayout swipeRefresh;
    private RelativeLayout adsLayout;
    private RelativeLayout adsCloseButton;
    private List<VideoItem> filmList;
    private SeryalAdapter adapter;
    // one queue for the screen's requests, stopped when the screen is destroyed
    private RequestQueue queue;
    /**
     * Position of the null placeholder that the load-more listener appends at the end of filmList;
     * 0 means no placeholder.
     */
    int loadingIndex ;
    //for popup of disconnect
    boolean firstLoad;
    /**
     * Bundle keys under which onSaveInstanceState stores the AppConfig fields and onCreate reads
     * them back; both use these same fields, so the keys always match.
     */
    private String userNameKey;
    private String accountStateKey;
    private String downloadStateKey;
    private String playStateKey;
    private String loginStateKey;
    private String tokenKey;
    private String bodyKey;
    /**
     * Called on first load, on each load-more, after a new search, on refresh and on reload. The
     * context is used only to inflate the disconnect popup. The request runs asynchronously, so
     * the list changes later, in onResponse on the main thread.
     */
    private void loadPage(final Context context)
    {
        try
        {
            // A placeholder that really sits at position 0 is never removed, because 0 also means
            // "none". The index is reset below, so a later call cannot remove a real item at a
            // stale position; the catch absorbs an out-of-range index.
            if(loadingIndex!=0)
            {
                filmList.remove(loadingIndex);
                adapter.notifyItemRemoved(loadingIndex);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        loadingIndex=0;

        // With no more pages, only the placeholder removal above happens, so the load-more spinner
        // row still disappears.
        if(!noMorePages)
        {
            try
            {
                // The counter is incremented before the request and taken back on failure, so the
                // next call asks for that page number again.
                pageNo +=1;
                // For example "star wars" becomes "star+wars", and that rewritten value is what
                // getParams sends.
                searchKey=searchKey.replaceAll(" ","+");
                // Only the page number goes in the URL; the credentials and query travel in the
                // POST body built by getParams.
                String url = MyService.baseUrl + AppConfig.apiPath + "search&pageno=" + pageNo ;
                queue.add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {

                        Log.d("kjhjjkhjk",response);
                        // If the re-decoding fails, UTF8String stays empty, new JSONArray throws,
                        // and the catch below skips all items while the loading flags are still
                        // cleared.
                        String UTF8String = "";
                        try {
                            // re-decode the response text as UTF-8
                            byte[] bytes = response.getBytes("ISO-8859-1");
                            UTF8String = new String(bytes, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        try {
                            //converting the string to json array object
                            JSONArray jArray = new JSONArray(UTF8String);
                            int len=jArray.length();
                            // Only an empty page ends paging; a short but non-empty page leaves
                            // noMorePages false, so the next scroll asks for one more page.
                            if(len==0)
                                noMorePages=true;
                            else
                                noMorePages=false;
                            if(len>0)
                            {
                                // Declared outside the loop and overwritten for each row; a
                                // skipped row never reaches the add, so its partial values are not
                                // used.
                                String idStr = "", titleStr = "",  thumbnailUrlStr = "";
                                JSONObject jsonObject = null;
                                // A row with a missing field is skipped.
                                for (int i = 0; i < len; i++) {
                                    try {
                                        jsonObject = jArray.getJSONObject(i);
                                        idStr = jsonObject.getString("videos_id");
                                        titleStr = jsonObject.getString("title");
                                        thumbnailUrlStr = jsonObject.getString("thumbnail_url");
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                        continue;
                                    }
                                    // Search results carry only id, title and thumbnail; the other
                                    // VideoItem fields are filled with empty strings.
                                    VideoItem item = new VideoItem(idStr,titleStr,"","",thumbnailUrlStr,"","");
                                    filmList.add(item);
                                }
                                adapter.notifyDataSetChanged();
                            }

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // Runs after success, an empty page or a parse failure, so the adapter's
                        // loading flag and the refresh spinner are cleared whenever a response
                        // arrives.
                        adapter.setLoading(false);
                        swipeRefresh.setRefreshing(false);

                    }
                },
                        new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Only the first failure in the activity's life shows the popup;
                                // the reload button does not set firstLoad back, so later failures
                                // only stop the spinner.
                                if(firstLoad)
                                {
                                    showDisconnectPopup(context,adsLayout);
                                    firstLoad=false;
                                }
                                adapter.setLoading(false);
                                swipeRefresh.setRefreshing(false);
                                pageNo -=1;
                            }
                        }
          ){
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("user_name",AppConfig.userName);
                        params.put("token",AppConfig.token);
                        params.put("body",AppConfig.body);
                        params.put("q",searchKey);
                        return params;
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Opens a full-screen, focusable popup anchored to paretLayout's window. Reload repeats the
     * refresh steps and loads page 1 again; No only dismisses.
     */
    private void showDisconnectPopup(final Context context,View paretLayout) {
        LayoutInflater layoutInflater
                = (LayoutInflater)context
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_show_disconnect, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        popupWindow.setFocusable(true);
        popupWindow.update();

        final Button reloadButton = (Button) popupView.findViewById(R.id.PopupShowDisConnect_BtnOk);
        final Button noButton = (Button) popupView.findViewById(R.id.PopupShowDisConnect_BtnNo);

        reloadButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                swipeRefresh.setRefreshing(true);
                filmList.clear();
                recyclerView.removeAllViews();
                adapter.notifyDataSetChanged();
                // Same reset as pull-to-refresh: clearing noMorePages and zeroing pageNo makes the
                // next loadPage request page 1 for the current searchKey.
                noMorePages = false;
                pageNo=0;
                loadingIndex=0;
                loadPage(activity_search_film.this);


                popupWindow.dismiss();
            }});
        noButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }});

        popupWindow.showAtLocation(paretLayout, Gravity.CENTER, 0, 0);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_film);
        swipeRefresh=(SwipeRefreshLayout) findViewById(R.id.Swipe_ActSearch);
        adsLayout = (RelativeLayout) findViewById(R.id.RelClosAds);
        adsCloseButton = (RelativeLayout) findViewById(R.id.RelClosAdsBtn);
        filmList  = new ArrayList<>();
        // Created before any loadPage call, which adds every request to this queue.
        queue = Volley.newRequestQueue(this);
        firstLoad=true;
        //saving data
        userNameKey="user_name_Config";
        accountStateKey="StateAcc_Config";
        downloadStateKey="state_download_Config";
        playStateKey="state_play_Config";
        loginStateKey="LoginState";
        tokenKey="token_Config";
        bodyKey="Body";
        // After recreation the static AppConfig fields are refilled from the bundle, because
        // getParams reads them for every request.
        if (savedInstanceState != null) {

            AppConfig.userName= savedInstanceState.getString(userNameKey);
            AppConfig.accountState= savedInstanceState.getString(accountStateKey);
            AppConfig.downloadState=savedInstanceState.getString(downloadStateKey);
            AppConfig.playState=savedInstanceState.getString(playStateKey);
            AppConfig.loginState=savedInstanceState.getString(loginStateKey);
            AppConfig.token=savedInstanceState.getString(tokenKey);
            AppConfig.body=savedInstanceState.getString(bodyKey);

        }
        searchInput = (EditText) findViewById(R.id.EditTxtSearch_ActSearchFilm);
        LinearLayout searchButton = (LinearLayout) findViewById(R.id.LinBtnSearch_ActSearchFilm);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.LinMain_ActSearchFilm);
        mainLayout.requestFocus();
        recyclerView = (RecyclerView) findViewById(R.id.Recycler_ActSerachFilm);
        titleText = (TextView) findViewById(R.id.TxtTitleToolbar_ActSerachFilm);
        RelativeLayout bakccButton = (RelativeLayout) findViewById(R.id.RelBack_ActSerachFilm);

        // Results are laid out three per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets the same filmList object, so items added or removed here appear once
        // the matching notify call is made.
        adapter=new SeryalAdapter(filmList,this,recyclerView);

        recyclerView.setAdapter(adapter);
        Bundle extras = getIntent().getExtras();
        if(extras!=null)
        {
            swipeRefresh.setRefreshing(true);
            // When launched with a search key, the screen shows that key as its title and starts
            // loading page 1 at once.
            searchKey=extras.getString("SearchKey");
            titleText.setText(searchKey);
            //now we load first page
            loadPage(this);

            adapter.setLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // A null entry marks the loading row; for example with 12 items the null lands
                    // at index 12, loadingIndex becomes 12, and loadPage removes it before
                    // requesting the next page.
                    filmList.add(null);
                    loadingIndex = filmList.size() -1;
                    adapter.notifyItemInserted(loadingIndex);
                    //Load more data for reyclerview
                    Handler handler = new Handler();
                    // The next page is requested 2000 ms after the placeholder appears, on the
                    // main thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //Remove loading item
                            try
                            {
                                loadPage(activity_search_film.this);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }
                    }, 2000);
                }
            });
        }
        else
        {
            // Without extras nothing is requested; the grid stays empty until the user searches.
            swipeRefresh.setRefreshing(false);
        }

        bakccButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
               onBackPressed();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Appending "" turns the Editable into a String; an empty field shows a toast
                // instead of searching.
                String textSearch =searchInput.getText()+"";
                if(!textSearch.equals(""))
                {
                    swipeRefresh.setRefreshing(true);
                    // Starts a new search: the old results are dropped and pageNo and noMorePages
                    // are reset so loadPage asks for page 1 of the new text.
                    filmList.clear();
                    adapter.notifyDataSetChanged();
                    recyclerView.removeAllViewsInLayout();
                    pageNo=0;
                    noMorePages = false;
                    searchKey = textSearch;
                    titleText.setText(searchKey);
                    try
                    {
                        loadPage(activity_search_film.this);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                else
                {
                    Toast.makeText(activity_search_film.this,"لطفا متنی جهت جستجو وارد نمایید",Toast.LENGTH_LONG).show();
                }
            }
        });
        // The same load-more behaviour is registered whether or not the screen was opened with a
        // search key.
        adapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                filmList.add(null);
                loadingIndex = filmList.size() -1;
                adapter.notifyItemInserted(loadingIndex);
                //Load more data for reyclerview
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //Remove loading item
                        try
                        {
                            loadPage(activity_search_film.this);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                }, 2000);
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled: it hides the keyboard and runs the
                // same reset and load as the search button; returning true consumes the event, and
                // other actions return false for default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    searchInput.clearFocus();
                    InputMethodManager keyboard	= (InputMethodManager) activity_search_film.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    String textSearch =searchInput.getText()+"";
                    if(!textSearch.equals(""))
                    {
                        swipeRefresh.setRefreshing(true);
                        filmList.clear();
                        adapter.notifyDataSetChanged();
                        recyclerView.removeAllViewsInLayout();
                        pageNo=0;
                        noMorePages = false;
                        searchKey = textSearch;
                        titleText.setText(searchKey);
                        try
                        {
                            loadPage(activity_search_film.this);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                    else
                    {
                        Toast.makeText(activity_search_film.this,"لطفا متنی جهت جستجو وارد نمایید",Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                else
                {
                    return false;
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

            @Override
            public void onRefresh() {
                // With no search key a pull only stops the spinner; otherwise all results are
                // reloaded from page 1.
                if(searchKey.length()>0)
                {
                    filmList.clear();
                    recyclerView.removeAllViews();
                    adapter.notifyDataSetChanged();
                    noMorePages = false;
                    pageNo=0;
                    loadingIndex=0;
                    loadPage(activity_search_film.this);
                }
                else
                {
                    swipeRefresh.setRefreshing(false);
                }

            }});

        adsCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the ad area; the same layout is used as the anchor for the disconnect
                // popup.
                adsLayout.setVisibility(View.GONE);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.stop();
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
            savedInstanceState.putString(userNameKey,AppConfig.userName);
            savedInstanceState.putString(accountStateKey,AppConfig.accountState);
            savedInstanceState.putString(downloadStateKey,AppConfig.downloadState);
            savedInstanceState.putString(playStateKey,AppConfig.playState);
            savedInstanceState.putString(loginStateKey,AppConfig.loginState);
            savedInstanceState.putString(tokenKey,AppConfig.token);
            savedInstanceState.putString(bodyKey,AppConfig.body);
    }
}
