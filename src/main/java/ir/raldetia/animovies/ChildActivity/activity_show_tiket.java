/*
 * Shows the signed-in user's tickets page by page in a RecyclerView, and lets the user open the
 * answer screen for the ticket whose id and open state came in the intent extras. onCreate sends
 * users with no user name to the login screen, then sets up the list and starts the first
 * TicketLoader. Each later page is started by the adapter's load-more callback after a 2-second
 * delay. TicketLoader raises pageNo and queues a Volley POST, and the response listener appends
 * the parsed tickets to the shared tickets list and clears the adapter's loading flag. The fields
 * lastIndex, pageNo and noMoreItems carry the paging state from one load to the next.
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
import android.widget.TextView;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Services.MyService;
import ir.raldetia.animovies.adapters.OnLoadMoreListener;
import ir.raldetia.animovies.adapters.TicketAdapter;
import ir.raldetia.animovies.models.Ticket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_show_tiket extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Index of the null footer row added by the last load-more. It stays zero until the first
     * load-more, which is how onPreExecute tells the first load from later ones.
     */
    int lastIndex;
    /**
     * Last page requested. It is raised before each request, so the first request asks for page 1.
     */
    int pageNo;
    /**
     * Set when a page comes back empty. While it is true, TicketLoader queues no request and
     * pageNo stops growing.
     */
    boolean noMoreItems;
    TicketAdapter adapter;
    /**
     * List handed to the adapter; the response listener appends to it and onLoadMore adds and
     * later removes the footer row.
     */
    List<Ticket> tickets = new ArrayList<>();
    /**
     * ticketId and stateOpen come from the extras and are passed on to the answer screen; ticketId
     * also goes in each request's POST body.
     */
    String requestUrl = "", ticketId, stateOpen;
    ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide animation to the transition that super.onBackPressed has just started.
        overridePendingTransition(R.anim.act_slide_in2, R.anim.act_slide_out2);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_tiket);
        Bundle extras = getIntent().getExtras();
        // The login screen is started here; the return below ends onCreate, as finish() does not
        // return from onCreate.
        if (AppConfig.userName.equals("")) {
            startActivity(new Intent(this, activity_login.class));
            overridePendingTransition(R.anim.act_slide_in2, R.anim.act_slide_out2);
            finish();
            return;
        }
        LinearLayout linBtnSendAnswer = (LinearLayout) findViewById(R.id.LinBtnSendAnswer_ActShowTiket);
        RelativeLayout relBack = (RelativeLayout) findViewById(R.id.RelBack_ActShowNews);
        final FloatingActionButton floatSendTiket = (FloatingActionButton) findViewById(R.id.FloatSendTiket_ActShowTiket);
        TextView txtMsgClose = (TextView) findViewById(R.id.TxtMsgCloseTiket_ActShowTiket);
        if (extras != null) {
            ticketId = extras.getString("id");
            stateOpen = extras.getString("stateopen");
            // A state of "F" marks a closed ticket, so both answer controls are hidden and the
            // closed-ticket message is shown instead.
            if (stateOpen.equals("F")) {
                floatSendTiket.hide();
                linBtnSendAnswer.setVisibility(View.GONE);
                txtMsgClose.setVisibility(View.VISIBLE);
            } else {
                floatSendTiket.show();
                linBtnSendAnswer.setVisibility(View.VISIBLE);
                txtMsgClose.setVisibility(View.GONE);
            }
        }
        recyclerView = (RecyclerView) findViewById(R.id.Recycler_ActShowTikets);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TicketAdapter(tickets, this, recyclerView);
        recyclerView.setAdapter(adapter);
        try {
            // First page: lastIndex is still 0 here, so onPreExecute shows the progress dialog
            // instead of removing a footer row.
            new TicketLoader(activity_show_tiket.this).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        adapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // null entry acts as the loading footer row until the next page arrives
                tickets.add(null);
                // Example: with 10 tickets loaded the footer lands at index 10, and the next
                // onPreExecute removes that same index before the new page is appended.
                lastIndex = tickets.size() - 1;
                adapter.notifyItemInserted(lastIndex);
                // The next TicketLoader starts 2 seconds later, and the footer row stays on screen
                // meanwhile.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            new TicketLoader(activity_show_tiket.this).execute();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, 2000);
            }
        });
        // Both answer controls open the send screen in Answer mode with the same id and state,
        // then finish this screen.
        linBtnSendAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity_show_tiket.this, activity_send_tiket.class);
                i.putExtra("action", "Answer");
                i.putExtra("id", ticketId);
                i.putExtra("stateopen", stateOpen);
                startActivity(i);
                overridePendingTransition(R.anim.act_slide_in, R.anim.act_slide_out);
                finish();

            }
        });
        floatSendTiket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity_show_tiket.this, activity_send_tiket.class);
                i.putExtra("action", "Answer");
                i.putExtra("id", ticketId);
                i.putExtra("stateopen", stateOpen);
                startActivity(i);
                overridePendingTransition(R.anim.act_slide_in, R.anim.act_slide_out);
                finish();
            }
        });
        relBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Only the request setup runs in doInBackground; Volley delivers the response to the
     * listeners, which do the parsing and the list updates.
     */
    public class TicketLoader extends AsyncTask<Void, Void, String> {
        Context context;

        public TicketLoader(Context cntx) {
            context = cntx;
        }

        @Override
        protected String doInBackground(Void... params) {
            // When the last page was empty, nothing is queued and null is returned straight away.
            if (!noMoreItems)
                try {
                    pageNo++;
                    // Example: on the second load pageNo goes from 1 to 2 and the URL ends in
                    // "&pageno=2". The user name is sent in both the query string and the POST
                    // body, while the ticket id goes only in the body.
                    requestUrl = MyService.ticketUrl + AppConfig.apiPath + "select_tiket&user_name=" + AppConfig.userName + "&pageno=" + pageNo;
                    Volley.newRequestQueue(context).add(
                            new StringRequest(Request.Method.POST, requestUrl, new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                    try {
                                        // response arrives decoded as ISO-8859-1; re-decode it as UTF-8
                                        String responseJson = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                                        JSONArray jsonArray = new JSONArray(responseJson);
                                        int count = jsonArray.length();
                                        // An empty page ends paging, and any non-empty page clears
                                        // the flag again.
                                        if (count == 0)
                                            noMoreItems = true;
                                        else
                                            noMoreItems = false;
                                        for (int i = 0; i < count; i++) {
                                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                                            String id = jsonObj.getString("id");
                                            String user_name = jsonObj.getString("user_name");
                                            String title = jsonObj.getString("tit");
                                            String description = jsonObj.getString("des");
                                            String sal = jsonObj.getString("sal");
                                            String state = jsonObj.getString("state");
                                            String child_id = jsonObj.getString("child_id");
                                            String stateopen = jsonObj.getString("StateOpen");
                                            // The JSON keys "tit", "des" and "StateOpen" fill the
                                            // title, the description and the open state. A missing
                                            // key throws, which skips the rest of the page, keeps
                                            // the tickets already added and shows the error toast.
                                            tickets.add(new Ticket(id, user_name, title, description, sal, state, child_id, stateopen));
                                            adapter.notifyDataSetChanged();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        Toast.makeText(context, context.getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                                    }
                                    // Reached after both a parsed page and a parse error, so the
                                    // loading flag and the dialog are cleared in both cases.
                                    adapter.setLoading(false);
                                    progressDialog.dismiss();
                                }
                            }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    adapter.setLoading(false);
                                    progressDialog.dismiss();
                                    Toast.makeText(context, context.getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("user_name", AppConfig.userName);
                                    params.put("id", ticketId);
                                    return params;
                                }
                            }
                    );
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                // A non-zero lastIndex means a load-more footer row was added. It is removed
                // before the new page is appended, so the null row does not end up between two
                // pages.
                if (lastIndex != 0) {
                    tickets.remove(lastIndex);
                    adapter.notifyItemRemoved(lastIndex);
                } else {
                    // On the first load a cancelable progress dialog is created, and the response
                    // and error listeners dismiss it.
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc");
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            // This runs as soon as the request is queued, usually before the response arrives, so
            // the loading flag and the dialog are left to the response listeners.
            adapter.notifyDataSetChanged();
            super.onPostExecute(s);
        }
    }
}
