/*
 * Shows the current user's support tickets as a list that loads one page at a time from the ticket
 * endpoint. TicketsLoader queues a POST for the next page number, and the Volley reply appends the
 * parsed Ticket objects to the shared tickets list that backs TicketListAdapter. When the adapter
 * asks for more, a null entry is added as a loading row and its index saved, then a new loader
 * runs after 2 s and removes that row in onPreExecute before sending the request. An empty page
 * sets lastPage, after which loaders send no request. The screen closes at once when AppConfig
 * holds no user name.
 */
package ir.raldetia.animovies.ChildActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.appbook.son.R;

import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Services.MyService;
import ir.raldetia.animovies.adapters.OnLoadMoreListener;
import ir.raldetia.animovies.adapters.TicketListAdapter;
import ir.raldetia.animovies.models.Ticket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_tikets extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Shares the tickets list with this activity, so rows are added or removed here and then
     * announced to it.
     */
    TicketListAdapter adapter;

    /**
     * Created only when a loader starts with loadingIndex still 0, which is the first load.
     */
    ProgressDialog progressDialog;

    /**
     * Page last requested; it is incremented before each request, so the first request asks for
     * page 1.
     */
    int pageNo = 0;
    /**
     * Set by the reply: true once a page comes back empty, false otherwise; while true,
     * doInBackground queues nothing.
     */
    boolean lastPage = false;
    /**
     * Index of the null loading row; it stays 0 until the first load-more, which is how
     * onPreExecute tells the first load from later ones.
     */
    int loadingIndex;

    List<Ticket> tickets = new ArrayList<>();

    /**
     * Calls finish after the default handling so the screen always closes on Back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Taken from AppConfig.userName and sent as the user_name parameter with every page request.
     */
    String userName;
    // Paging params
    String requestUrl = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userName is compared with "" before anything else, so AppConfig.userName must not be
        // null when this screen opens.
        setContentView(R.layout.activity_tikets);

        // Instance Ui Elements
        userName = AppConfig.userName;
        // finish() does not return, so the return ends onCreate here; the rest of it needs a
        // user name.
        if (userName.equals("")) {finish(); return;}
        LinearLayout linearLayoutAddNewTiket = (LinearLayout) findViewById(R.id.LinBtnNewTiket_ActTikets);
        RelativeLayout relativeLayoutBack = (RelativeLayout) findViewById(R.id.RelBack_ActShowNews);
        recyclerView = (RecyclerView) findViewById(R.id.Recycler_ActTiketss);

        // Set Attributes Of Recycler And Adapter
        recyclerView.setLayoutManager(new LinearLayoutManager(activity_tikets.this));
        // The adapter receives the RecyclerView so it can watch scrolling and call the load-more
        // listener.
        adapter = new TicketListAdapter(tickets, activity_tikets.this, recyclerView);
        recyclerView.setAdapter(adapter);

        // Load Data By Paging
        try{new TicketsLoader(activity_tikets.this).execute();}catch (Exception ex){ex.printStackTrace();}

        // Called by the adapter when more rows are needed; it shows a loading row, then fetches
        // the next page.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // load more Data
                //add null , so the adapter will check view_type and show progress bar at bottom
                tickets.add(null);
                // Example: with 10 tickets shown, the null goes to index 10, and loadingIndex
                // becomes 10 so the loader can remove exactly that row.
                loadingIndex = tickets.size() - 1;

                adapter.notifyItemInserted(loadingIndex);

                // Load the next page after a short delay
                new Handler().postDelayed(new Runnable() {
                    // A fresh loader is needed for each page because an AsyncTask instance can be
                    // executed only once.
                    @Override
                    public void run() {
                        // By Paging Params , Message List Loader
                        try{new TicketsLoader(activity_tikets.this).execute();}catch (Exception ex){ex.printStackTrace();}
                    }
                }, 2000);
            }
        });

        // Control Listener
        linearLayoutAddNewTiket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //   Move To Add Ticket Activity
                Intent intent = new Intent(activity_tikets.this, activity_send_tiket.class);
                // The "New" action is read by activity_send_tiket; this list is finished, so it is
                // not left behind that screen.
                intent.putExtra("action", "New");
                activity_tikets.this.startActivity(intent);
                activity_tikets.this.overridePendingTransition(R.anim.act_slide_in, R.anim.act_slide_out);
                //   End Activity
                finish();
            }
        });

        relativeLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity_tikets.this.onBackPressed();
            }
        });
    }



    /**
     * Does one page load: drops the loading row or shows the dialog, then queues the request off
     * the main thread; Volley delivers the reply on the main thread.
     */
    class TicketsLoader extends AsyncTask<Void, Void, String> {

        Context context;

        public TicketsLoader(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            try {

                // Remove the loading placeholder, or show a dialog on the first load
                if (loadingIndex != 0) {
                    // Example: loadingIndex 10 removes the null added at index 10, so the new page
                    // is appended after the last real ticket.
                    tickets.remove(loadingIndex);
                    adapter.notifyItemRemoved(loadingIndex);
                } else {
                    progressDialog = new ProgressDialog(activity_tikets.this);
                    progressDialog.setMessage("در حال بارگذاری");
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Start Loading Data
            if (!lastPage) {

                try {

                    // The page number grows even if the request later fails, so a failed page is
                    // not requested again by the next loader.
                    pageNo++;
                    // Each page is fetched from the ticket address in MyService, plus the API
                    // path, plus the page number as a query value.
                    requestUrl = MyService.ticketUrl + AppConfig.apiPath + "all&pageno=" + pageNo;
                    Volley.newRequestQueue(context).add(new StringRequest
                            (Request.Method.POST, requestUrl,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {

                                            try {
                                                // Start Get Json Array Of Tickets From SERVER
                                                final String responseJson = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                                                // The reply is re-decoded from ISO-8859-1 chars to
                                                // UTF-8 first, the same way as the login reply, so
                                                // non-Latin text is kept.
                                                JSONArray jsonArray = new JSONArray(responseJson);
                                                int length = jsonArray.length();

                                                // An empty array marks the end of the list; a
                                                // non-empty one clears the flag again.
                                                if (length == 0){
                                                    lastPage = true;
                                                }else {
                                                    lastPage = false;
                                                }

                                                for (int i = 0; i < length; i++) {

                                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                    String id = jsonObject.getString("id");
                                                    // This local userName shadows the activity field
                                                    // only inside the loop; getParams below still sends
                                                    // the field.
                                                    String userName = jsonObject.getString("user_name");
                                                    String title = jsonObject.getString("tit");
                                                    String description = jsonObject.getString("des");
                                                    String sal = jsonObject.getString("sal");
                                                    String state = jsonObject.getString("state");
                                                    String childId = jsonObject.getString("child_id");
                                                    String stateOpen = jsonObject.getString("StateOpen");

                                                    tickets.add(new Ticket(id, userName, title, description, sal, state, childId, stateOpen));
                                                    // The adapter is told to redraw after each appended
                                                    // ticket, not once per page.
                                                    adapter.notifyDataSetChanged();
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                Toast.makeText(activity_tikets.this, getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                                            }
                                            // Runs after both success and a parse error, so the
                                            // adapter can ask for another page.
                                            adapter.setLoading(false);
                                            progressDialog.dismiss();
                                        }
                                    },

                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error){
                                            adapter.setLoading(false);
                                            progressDialog.dismiss();
                                            Toast.makeText(activity_tikets.this, getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                                        }
                                    }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    // Only the user name is posted; the page number travels in the
                                    // URL.
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("user_name", userName);

                                    return params;
                                }
                            }
                    );

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Nothing is returned; results reach the list only through the Volley callbacks.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Loading is cleared by the reply, since the request above has only been queued.
            adapter.notifyDataSetChanged();
            super.onPostExecute(s);
        }
    }
}
