/*
 * Lists four subscription prices fetched from the server and opens a browser payment page for the
 * plan the user taps. onCreate binds the views, restores the shared AppConfig login fields from a
 * saved Bundle, turns the spinner on and calls loadAccountPrices, then wires the refresh and tap
 * handlers. loadAccountPrices fills the price fields and labels from the first element of the JSON
 * reply and stops the spinner on success and on failure. A buy tap needs a logged-in user name and
 * a loaded price before it builds the payment URL. onSaveInstanceState writes the same AppConfig
 * fields back under the keys that onCreate reads.
 */
package ir.raldetia.animovies.ChildActivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.appbook.son.R;

import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Other.NumberFormatter;
import ir.raldetia.animovies.Services.MyService;
import ir.raldetia.animovies.fragments.fr_profile_frg1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_account_list extends AppCompatActivity {
    SwipeRefreshLayout swipeRefresh;
    /**
     * Stay empty until the price request succeeds, so a tap before then is ignored.
     */
    String price1 = "", price3 = "", price6 = "", price12 = "", description;
    /**
     * Holds the last response body after re-decoding; it is only read inside onResponse.
     */
    String utf8Response;
    RelativeLayout buy1MonthLayout, buy3MonthLayout, buy6MonthLayout, buy12MonthLayout;
    TextView txtPrice1, txtPrice3, txtPrice6, txtPrice12, txtDescription;
    /**
     * Bundle keys for saving and restoring the AppConfig fields. onCreate assigns them, and
     * Android calls onSaveInstanceState only after onCreate, so they are set whenever either
     * method uses them.
     */
    private String keyUserName;
    private String keyAccountState;
    private String keyDownloadState;
    private String keyPlayState;
    private String keyLoginState;
    private String keyToken;
    private String keyBody;

    /**
     * Each call builds a new request queue and sends one POST. It is called once from onCreate and
     * again on every pull-to-refresh, so overlapping calls can each update the labels in turn. The
     * outer try only catches errors raised while building or queuing the request; errors in the
     * response are handled inside the listeners.
     */
    public void loadAccountPrices(Context context) {
        try {
            String url = MyService.baseUrl + AppConfig.apiPath + "accountprice";
            Volley.newRequestQueue(context).add(new StringRequest
                    (Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Volley decodes the body with the charset from the response
                                // headers and falls back to ISO-8859-1 when none is given. Turning
                                // the text back into ISO-8859-1 bytes recovers the raw bytes,
                                // which are then read as UTF-8 so the Persian text shows
                                // correctly.
                                utf8Response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                                JSONArray jsonArray = new JSONArray(utf8Response);
                                // Only the first object in the array is read. An empty array, or a
                                // missing key such as "price12", throws here, and the catch below
                                // shows the error toast.
                                JSONObject jsonObj = jsonArray.getJSONObject(0);
                                price1 = jsonObj.getString("price1");
                                price3 = jsonObj.getString("price3");
                                price6 = jsonObj.getString("price6");
                                price12 = jsonObj.getString("price12");
                                description = jsonObj.getString("des");
                                // The label updates run on the UI thread. The price fields are
                                // assigned before this point, so a buy tap can succeed as soon as
                                // parsing ends, even before the labels change.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Each label shows the raw price string formatted with
                                        // thousands separators and converted to Persian digits
                                        // inside the fixed text. The same pattern repeats for the
                                        // 3-, 6- and 12-month labels.
                                        txtPrice1.setText("خرید اشتراک یک ماه (" +
                                                NumberFormatter.toPersianDigits(NumberFormatter.formatWithCommas(price1)) + ") تومان");
                                        txtPrice3.setText("خرید اشتراک سه ماه (" +
                                                NumberFormatter.toPersianDigits(NumberFormatter.formatWithCommas(price3)) + ") تومان");
                                        txtPrice6.setText("خرید اشتراک شش ماه (" +
                                                NumberFormatter.toPersianDigits(NumberFormatter.formatWithCommas(price6)) + ") تومان");
                                        txtPrice12.setText("خرید اشتراک یک سال (" +
                                                NumberFormatter.toPersianDigits(NumberFormatter.formatWithCommas(price12)) + ") تومان");

                                        txtDescription.setText(NumberFormatter.toPersianDigits(description));

                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Toast.makeText(getApplicationContext(), getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                            }
                            // Runs whether or not parsing succeeded, so the spinner always stops;
                            // a parse failure leaves the old labels.
                            swipeRefresh.setRefreshing(false);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or HTTP failure leaves the price fields as they were.
                            // Before the first success they are still empty, so buy taps that need
                            // a loaded price do nothing.
                            swipeRefresh.setRefreshing(false);
                            Toast.makeText(getApplicationContext(), getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                        }
                    }) {

                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            // HashMap rejects nothing, but Volley fails while encoding a null
                            // value, so AppConfig.userName must be set before this request.
                            params.put("user_id", AppConfig.userName);
                            return params;
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // The base class handles the back press before fr_profile_frg1.login is called with the
        // application context, and the activity is then finished.
        super.onBackPressed();
        fr_profile_frg1.login(getApplicationContext());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);
        keyUserName = "user_name_Config";
        keyAccountState = "StateAcc_Config";
        keyDownloadState = "state_download_Config";
        keyPlayState = "state_play_Config";
        keyLoginState = "LoginState";
        keyToken = "token_Config";
        keyBody = "Body";
        // When the system re-creates the activity, the static AppConfig fields may have been
        // reset, so they are copied back from the Bundle. A key that is missing from the Bundle
        // sets the field to null.
        if (savedInstanceState != null) {
            AppConfig.userName = savedInstanceState.getString(keyUserName);
            AppConfig.accountState = savedInstanceState.getString(keyAccountState);
            AppConfig.downloadState = savedInstanceState.getString(keyDownloadState);
            AppConfig.playState = savedInstanceState.getString(keyPlayState);
            AppConfig.loginState = savedInstanceState.getString(keyLoginState);
            AppConfig.token = savedInstanceState.getString(keyToken);
            AppConfig.body = savedInstanceState.getString(keyBody);
        }

        swipeRefresh = findViewById(R.id.Swipe);
        // The spinner is turned on by hand because the first load is not started by a swipe. Both
        // listeners of loadAccountPrices turn it off again.
        swipeRefresh.setRefreshing(true);
        buy1MonthLayout = findViewById(R.id.Rel1_ActAccountList);
        buy3MonthLayout = findViewById(R.id.Rel2_ActAccountList);
        buy6MonthLayout = findViewById(R.id.Rel3_ActAccountList);
        buy12MonthLayout = findViewById(R.id.Rel4_ActAccountList);

        txtPrice1 = findViewById(R.id.Txt1_ActAccountList);
        txtPrice3 = findViewById(R.id.Txt2_ActAccountList);
        txtPrice6 = findViewById(R.id.Txt3_ActAccountList);
        txtPrice12 = findViewById(R.id.Txt4_ActAccountList);
        txtDescription = findViewById(R.id.TxtDes_ActAccountList);
        RelativeLayout relBack = findViewById(R.id.RelBack_ActAccountList);

        try {
            loadAccountPrices(this);
            if (!AppConfig.userName.equals("")) {
                AppConfig.userName.equals("0");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A swipe asks for the prices again. The spinner is shown by the widget and cleared by the
        // request's listeners.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAccountPrices(activity_account_list.this);
            }
        });
        // The four buy handlers differ only in the price they check and the post number they send:
        // 1, 3, 6 and 12 months map to post=1 to 4.
        buy1MonthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user name that is empty or "0" counts as logged out and gets a toast. A null
                // user name throws here, because equals is called on it.
                if (!AppConfig.userName.equals("") && !AppConfig.userName.equals("0")) {
                    // A logged-in tap before the prices have loaded is ignored and shows no
                    // message.
                    if (!price1.equals("")) {
                        // For example, the user name abc gives the base URL from the string
                        // resources followed by /pay/request.php?id=abc&post=1. The name is
                        // inserted without URL encoding.
                        String url = getString(R.string.url) +
                                "/pay/request.php?id=" + AppConfig.userName + "&post=1";
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }
                } else {
                    Toast.makeText(activity_account_list.this,
                            "جهت خرید اشتراک ابتدا باید وارد شوید", Toast.LENGTH_LONG).show();
                }
            }
        });
        buy3MonthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!AppConfig.userName.equals("") && !AppConfig.userName.equals("0")) {
                    if (!price3.equals("")) {
                        String url = getString(R.string.url) +
                                "/pay/request.php?id=" + AppConfig.userName + "&post=2";
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }
                } else {
                    Toast.makeText(activity_account_list.this,
                            "جهت خرید اشتراک ابتدا باید وارد شوید", Toast.LENGTH_LONG).show();
                }

            }
        });
        buy6MonthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppConfig.userName.equals("") && !AppConfig.userName.equals("0")) {
                    if (!price6.equals("")) {
                        String url = getString(R.string.url) +
                                "/pay/request.php?id=" + AppConfig.userName + "&post=3";
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }
                } else {
                    Toast.makeText(activity_account_list.this,
                            "جهت خرید اشتراک ابتدا باید وارد شوید", Toast.LENGTH_LONG).show();
                }
            }
        });

        buy12MonthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppConfig.userName.equals("") && !AppConfig.userName.equals("0")) {
                    if (!price12.equals("")) {
                        String url = getString(R.string.url) +
                                "/pay/request.php?id=" + AppConfig.userName + "&post=4";
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }
                } else {
                    Toast.makeText(activity_account_list.this,
                            "جهت خرید اشتراک ابتدا باید وارد شوید", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The on-screen back control follows the same path as the system back button, so the
        // profile login call also runs.
        relBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These are the same keys that onCreate restores from, so the AppConfig values survive
        // when the activity is re-created.
        savedInstanceState.putString(keyUserName, AppConfig.userName);
        savedInstanceState.putString(keyAccountState, AppConfig.accountState);
        savedInstanceState.putString(keyDownloadState, AppConfig.downloadState);
        savedInstanceState.putString(keyPlayState, AppConfig.playState);
        savedInstanceState.putString(keyLoginState, AppConfig.loginState);
        savedInstanceState.putString(keyToken, AppConfig.token);
        savedInstanceState.putString(keyBody, AppConfig.body);
    }
}
