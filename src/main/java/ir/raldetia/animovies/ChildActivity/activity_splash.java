/*
 * Shows the start screen, reads the saved night-mode choice, and sends a login POST built from the
 * stored user name and token. The reply is decoded and its settings are copied into the static
 * fields of AppConfig. After 2.5 s the screen starts MyService and activity_main, then closes
 * itself. A failed request shows the disconnect panel instead, and its reload control loads the
 * server page in the WebView and sends the login again. requestLogin depends on usersUrl,
 * prefsName, userName and token, all of which onCreate sets before its first call.
 */
package ir.raldetia.animovies.ChildActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.appbook.son.R;

import ir.raldetia.animovies.Other.ApiUrlBuilder;
import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Services.MyService;
import ir.raldetia.animovies.activity_main;
import ir.raldetia.animovies.fragments.fragment_1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_splash extends AppCompatActivity {

    /**
     * Base address for the login request, built in onCreate from the url string resource; it must
     * be set before requestLogin runs.
     */
    String usersUrl;

    /**
     * Shown only when the login request fails; holds the reload control.
     */
    LinearLayout disconnectLayout;
    LinearLayout mainLayout ;
    WebView webView;


    SharedPreferences preferences;
    /**
     * Name of the preferences file that holds night mode, user name and token; the response
     * handler reopens the same file through it.
     */
    private String prefsName;

    /**
     * Sent as the user_name parameter; stays "" when no user name has been stored, so the request
     * then carries empty credentials.
     */
    String userName;
    String token;
    /**
     * Last login reply, re-decoded as UTF-8 before it is parsed.
     */
    String responseJson;
    /**
     * Queues one login POST on a new Volley queue; success fills AppConfig and moves on to the
     * main screen, while failure swaps the visible panels.
     */
    private void requestLogin(final Context context) {
        try {
            String requestUrl = usersUrl + AppConfig.apiPath + "login";
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            Request<String> postRequest = new StringRequest
                    (Request.Method.POST, requestUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        // Volley's StringRequest decodes with ISO-8859-1 when the
                                        // reply names no charset, so turning those chars back into
                                        // bytes and reading them as UTF-8 gives the server's UTF-8
                                        // text back intact.
                                        byte[] bytes = response.getBytes("ISO-8859-1");
                                        responseJson = new String(bytes, "UTF-8");
                                        JSONArray jsonArray = new JSONArray(responseJson);
                                        // Only the first object of the reply array is read; an
                                        // empty array throws here, which skips the delayed switch
                                        // to the main screen.
                                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                                        String tempLogin = jsonObject.getString("login");

                                        // getString throws when a key is missing, so each of these
                                        // fields must be present in every reply or the catch below
                                        // drops the rest of the handling.
                                        AppConfig.downloadState = jsonObject.getString("StateDownload");
                                        AppConfig.playState = jsonObject.getString("StatePlay");
                                        AppConfig.primaryMessage = jsonObject.getString("MsgHome");
                                        AppConfig.messageId = jsonObject.getString("MsgHomeId");
                                        AppConfig.secondaryMessage = jsonObject.getString("MsgFirstIn");
                                        AppConfig.buttonTitle = jsonObject.getString("TitleTdst");
                                        AppConfig.buttonUrl = jsonObject.getString("tdst");
                                        AppConfig.auth = jsonObject.getString("auth");
                                        AppConfig.homeMessage = jsonObject.getString("MsgStateble");

                                        // Set to "F" first so that any reply other than login "T"
                                        // leaves the app logged out.
                                        AppConfig.loginState = "F";

                                        if (tempLogin.equals("T")) {
                                            String tempTosal = jsonObject.getString("tosal");
                                            String tempStateAccount = jsonObject.getString("stete_account");
                                            String tempName = jsonObject.getString("name");
                                            String tempSal = jsonObject.getString("sal");
                                            String tempToken = jsonObject.getString("token");
                                            String tempMsg = jsonObject.getString("msg");
                                            String tempStateUser = jsonObject.getString("state_user");
                                            String tempUsername = jsonObject.getString("user_name");
                                            String tempUptime = jsonObject.getString("uptime");

                                            AppConfig.userName = tempUsername;
                                            AppConfig.token = tempToken;
                                            AppConfig.accountSalary = tempTosal;
                                            AppConfig.accountState = tempStateAccount;
                                            AppConfig.name = tempName;
                                            AppConfig.sal = tempSal;

                                            // A logged-in user is sent to the profile page when
                                            // fragment_1 is shown.
                                            fragment_1.currentFragment = fragment_1.profileFragment;

                                            AppConfig.loginState = "T";
                                            AppConfig.uptime = tempUptime;

                                            // Set Token And Save Infos
                                            preferences = activity_splash.this.getSharedPreferences(prefsName, MODE_PRIVATE);
                                            // Stores the returned user name and token under the
                                            // same keys that onCreate reads, so the next launch
                                            // logs in with them.
                                            SharedPreferences.Editor sEdit = preferences.edit();
                                            sEdit.putString("username", tempUsername);
                                            sEdit.putString("t", tempToken);
                                            sEdit.apply();
                                        }

                                        // Runs whether or not the login succeeded, as long as
                                        // parsing did not throw; the 2500 ms delay keeps the start
                                        // screen visible first.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Intent intent = new Intent(activity_splash.this, MyService.class);
                                                    startService(intent);

                                                    Intent myIntent = new Intent(activity_splash.this, activity_main.class);
                                                    activity_splash.this.startActivity(myIntent);
                                                    // Finishing removes the start screen, so Back from
                                                    // the main screen does not return here.
                                                    activity_splash.this.finish();
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        }, 2500);

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // Hide Disconnect Panel AND Show Main Panel
                                    mainLayout.setVisibility(LinearLayout.VISIBLE);
                                    // This runs even after a parse error, so the main panel can be
                                    // visible with no move to the main screen.
                                    disconnectLayout.setVisibility(LinearLayout.GONE);
                                }
                            },

                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Show Disconnect Panel AND Hide Main Panel
                                    disconnectLayout.setVisibility(LinearLayout.VISIBLE);
                                    mainLayout.setVisibility(LinearLayout.GONE);
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // Volley calls this while building the POST body, so it reads whatever
                            // userName and token hold when the request is sent.
                            Map<String, String> params = new HashMap<>();
                            params.put("user_name", userName);
                            params.put("token", token);
                            return params;
                        }
                    };

            requestQueue.add(postRequest);
            // 50000 ms timeout, one retry, and a backoff multiplier of 1.0, so the retry also
            // waits 50 s.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        prefsName = "MyPrefers";
        // Night mode is applied before super.onCreate so the activity is created with the chosen
        // theme; "1" forces night, "0" forces day, and any other stored value keeps the default.
        preferences = getSharedPreferences(prefsName, MODE_PRIVATE);
        if (preferences.contains("nightmode")){
            AppConfig.nightMode = preferences.getString("nightmode", null);
            if(AppConfig.nightMode.equals("1")) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }else if (AppConfig.nightMode.equals("0")) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Defaults sent when nothing is stored, so getParams never holds a stale value from an
        // earlier instance.
        userName = "";
        token = "";

        // Connect Ui Elements
        disconnectLayout = (LinearLayout) findViewById(R.id.LinDisconnect_ActSplash);
        mainLayout = (LinearLayout) findViewById(R.id.LinMain_ActSplash);
        LinearLayout reloadLayout = (LinearLayout) findViewById(R.id.LinRload_ActSplash);
        webView = (WebView) findViewById(R.id.Webview_ActSplash);

        //get api url from string file in res folder
        String serverUrl = activity_splash.this.getResources().getString(R.string.url);
        // The users endpoint address is derived from the url string resource by ApiUrlBuilder.
        ApiUrlBuilder urlBuilder = new ApiUrlBuilder(serverUrl);
        usersUrl = urlBuilder.buildUsersUrl();

        // Try to Login
        // Get User Name And Token From Shared Preferance
        if (preferences.contains("username") && preferences.contains("t")) {

            // Set Username And Token For Request
            userName = preferences.getString("username", null);
            token = preferences.getString("t", null);
        }

        // The login starts at once; the panels are switched only by its callbacks.
        requestLogin(activity_splash.this);

        // reload Btn Listener
        reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide Disconnect Panel AND Show Main Panel
                disconnectLayout.setVisibility(LinearLayout.GONE);
                mainLayout.setVisibility(LinearLayout.VISIBLE);
                // The web view is set up, and the server page loaded, only when the user taps
                // reload after a failure.
                WebSettings webSettings = webView.getSettings();
                webSettings.setDefaultTextEncodingName("utf-8");
                webView.getSettings().setJavaScriptEnabled(true);
                webSettings.setSupportZoom(true);

                webView.loadUrl (getString(R.string.url));
                // Each retry builds a new request on a new queue, with the same stored
                // credentials.
                activity_splash.this.requestLogin(activity_splash.this);
            }
        });
    }
}
