/*
 * Activation-code screen: the user enters the code sent to AppConfig.userName, can ask for it
 * again, or can go back to sign-up. onCreate binds views into static fields, starts a 120-second
 * countdown and, when the intent extra resend is "T", resends the code at once. activateAccount
 * posts the code to the "enable" endpoint; on login "T" it copies the returned session values into
 * AppConfig and shared preferences, refreshes the main activity's profile and tab-5 content if
 * they are attached, and finishes. resendCode posts the user name to "resend_encode" and restarts
 * the countdown. The static views must be bound before startCountdown runs.
 */
package ir.raldetia.animovies.ChildActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.appbook.son.R;

import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Other.UiHelper;
import ir.raldetia.animovies.Services.MyService;
import ir.raldetia.animovies.activity_main;
import ir.raldetia.animovies.fragments.fragment_1;
import ir.raldetia.animovies.fragments.fragment_5;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_encode extends AppCompatActivity {

    TextView wrongNumberText;
    /**
     * Static so the static startCountdown and the request callbacks can reach them; they refer to
     * the views of the most recently created instance.
     */
    public static TextView messageText, timerText, resendText;
    EditText codeInput;
    public static ProgressDialog progressDialog;
    SharedPreferences prefs;
    public static Button activateButton;
    private String prefsName = "MyPrefers";
    /**
     * The one running countdown; startCountdown cancels it before replacing it, so two timers
     * never update the same views.
     */
    static CountDownTimer countdown;


    /**
     * Hides the resend link and counts down 120000 ms in 1000 ms ticks. Each tick shows the whole
     * seconds left, so 95400 ms shows 95. When the timer finishes, the timer text is hidden and
     * the resend link is shown again.
     */
    public static void startCountdown() {
        timerText.setVisibility(View.VISIBLE);
        resendText.setVisibility(View.GONE);
        if (countdown != null) countdown.cancel();
        countdown = new CountDownTimer(120000, 1000) {
            @Override
            public void onFinish() {
                timerText.setVisibility(View.GONE);
                resendText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                timerText.setText("تا " + millisUntilFinished / 1000 + " ثانیه دیگر پیام کد تایید را دریافت خواهید کرد");
            }
        }.start();
    }

    /**
     * Shows a non-cancelable progress dialog and posts the user name. Both the success and error
     * listeners dismiss the dialog, and the countdown restarts only if the response parses.
     */
    public void resendCode(final Context context) {

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("لطفا شکیبا باشید!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String address = MyService.usersUrl+AppConfig.apiPath+"resend_encode";
        Log.d("frlogin","Address: "+address);
        // A new request queue is created for each call.
        Volley.newRequestQueue(context).add(new StringRequest(Request.Method.POST, address, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                String utf8String = "";
                try {
                    utf8String = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    Log.d("fpipsofipod", "Data: "+utf8String);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {

                    JSONArray jsonArray = new JSONArray(utf8String);
                    // Only the first element of the returned array is read.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String state, msg;
                    state = jsonObject.getString("state");
                    msg = jsonObject.getString("msg");
                    // State "T" shows the message on this screen; any other state shows it in a
                    // popup.
                    if (state.equals("T")) {
                        messageText.setText(msg);
                    }else {
                        UiHelper.showMessagePopup(context, activateButton, msg);
                    }

                    startCountdown();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context,context.getResources().getString(R.string.ErrorMsg),Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_name", AppConfig.userName);
                return map;
            }
        });

    }

    /**
     * Sends the entered code with AppConfig.userName. The login field of the first array element
     * decides between storing the session and finishing, or showing the server's message.
     */
    public void activateAccount(final String encode) {

        String address = MyService.usersUrl+AppConfig.apiPath+"enable";
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.POST, address, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                String utf8String = "";
                try {
                    utf8String = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    JSONArray jsonArray = new JSONArray(utf8String);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    String state, token, tosal, name, sal, stateAccount, userName, uptime;
                    String msg;
                    state = jsonObject.getString("login");
                    msg = jsonObject.getString("msg");
                    if (state.equals("T")) {
                        token = jsonObject.getString("token");
                        tosal = jsonObject.getString("tosal");
                        stateAccount = jsonObject.getString("stete_account");
                        name = jsonObject.getString("name");
                        sal = jsonObject.getString("sal");
                        jsonObject.getString("state_user");
                        userName = jsonObject.getString("user_name");
                        uptime = jsonObject.getString("uptime");

                        // These AppConfig values are what other screens send with their requests,
                        // so they are set before the refresh calls below.
                        AppConfig.userName = userName;
                        AppConfig.accountSalary = tosal;
                        AppConfig.token = token;
                        AppConfig.accountState = stateAccount;
                        AppConfig.name = name;
                        AppConfig.sal = sal;
                        AppConfig.uptime = uptime;
                        AppConfig.loginState = "T";

                        // Persists only the user name and token, under the keys username and t in
                        // the MyPrefers file.
                        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor = prefs.edit();
                        prefsEditor.putString("username",AppConfig.userName);
                        prefsEditor.putString("t",token);
                        prefsEditor.apply();

                        hideKeyboard();

                        // If the first tab has been added, the profile fragment is detached,
                        // reattached and then shown in place of the current one, so it rebuilds
                        // its view with the new login.
                        if (activity_main.tab1Attached) {
                            FragmentTransaction fragmentTransaction = fragment_1.fragmentManager.beginTransaction();
                            fragmentTransaction.detach(fragment_1.profileFragment);
                            // commitAllowingStateLoss lets the commit go through even if the
                            // activity state has already been saved.
                            fragmentTransaction.commitAllowingStateLoss();

                            FragmentTransaction fragmentTransaction2 = fragment_1.fragmentManager.beginTransaction();
                            fragmentTransaction2.attach(fragment_1.profileFragment);
                            fragmentTransaction2.commitAllowingStateLoss();

                            FragmentTransaction fragmentTransaction3 = fragment_1.fragmentManager.beginTransaction();
                            fragmentTransaction3.hide(fragment_1.currentFragment);
                            fragmentTransaction3.show(fragment_1.profileFragment);
                            fragmentTransaction3.commitAllowingStateLoss();
                            // Recorded so the next tab switch hides the profile fragment rather
                            // than the one shown before.
                            fragment_1.currentFragment = fragment_1.profileFragment;
                        }

                        // Tab 5's list is cleared and reloaded with this screen as the context, so
                        // it reflects the new login.
                        if(activity_main.tab5Attached){
                            fragment_5.clearItems();
                            fragment_5.loadVideos(activity_encode.this);
                        }

                        finish();
                    } else {
                        Toast.makeText(activity_encode.this,msg,Toast.LENGTH_LONG).show();
                    }
                    // This line runs after both branches, so on failure the message appears both
                    // as a toast and as a popup.
                    UiHelper.showMessagePopup(activity_encode.this, activateButton, msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity_encode.this,getResources().getString(R.string.ErrorMsg),Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_name", AppConfig.userName);
                map.put("encode", encode);
                return map;
            }
        });
    }

    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Uses the activate button's window token, so this works whichever view has focus.
        imm.hideSoftInputFromWindow(activateButton.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encode);

        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);

        codeInput = (EditText) findViewById(R.id.EditTxtUser_FrEncode);
        activateButton = (Button) findViewById(R.id.BtnLogin_FrEncode);
        messageText = (TextView) findViewById(R.id.TxtMsg_FrEncode);
        timerText = (TextView) findViewById(R.id.TxtTimer_FrEncode);
        resendText = (TextView) findViewById(R.id.TxtTimer2_FrEncode);
        wrongNumberText = (TextView) findViewById(R.id.TxtNumIsMisted_FrEncode);

        // Must come after the views are bound, because startCountdown uses timerText and
        // resendText.
        startCountdown();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String resend = extras.getString("resend");
            // Only the value "T" triggers an immediate resend.
            if(resend.equals("T"))
                resendCode(this);
        }

        String text = "کد فعال سازی به شماره "+AppConfig.userName+" ارسال گردید";
        messageText.setText(text);

        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The text is not trimmed, so any non-empty input, even spaces, is sent as the
                // code.
                if(codeInput.getText().toString().length()>0){
                    String encode = codeInput.getText().toString();
                    activateAccount(encode);
                }else{
                    Toast.makeText(activity_encode.this, "لطفا کد فعال سازی را وارد نمایید", Toast.LENGTH_LONG).show();
                }
            }
        });

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendCode(activity_encode.this);
            }
        });

        // Goes back from the code entry to the sign-up screen and clears the stored user name
        // so a new number can be entered.
        wrongNumberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                codeInput.setText("");
                startActivity(new Intent(activity_encode.this, activity_signup.class));
                finish();

                AppConfig.userName = "";
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so its tick and finish callbacks stop updating this screen's views.
        countdown.cancel();
    }
}
