/*
 * Handles the activation-code step of sign-up: the user types the received code, it is posted to
 * the server, and on success the session is stored and the profile screen replaces this one. A
 * resend link posts a new-code request and starts a two-minute countdown before the link returns.
 * The views, progress dialog and timer are static so that requestResendCode and
 * startResendCountdown can run without an instance, but they work only after onCreateView has
 * filled those fields. Both requests send AppConfig.userName as user_name, so it must be set
 * before this screen is used. Screen switches go through the fragment manager and fragment
 * references held statically in fragment_1.
 */
package ir.raldetia.animovies.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class fr_encode_frg1 extends Fragment {


    SharedPreferences prefs;
    /**
     * submitCode opens the same preferences file again to store the user name under "username" and
     * the token under "t".
     */
    private String prefsName = "MyPrefers";
    EditText codeEdit;
    public static Button activateButton;
    public static TextView messageView;
    public static TextView timerView;
    public static TextView resendView;
    TextView  wrongNumberView;
    public static ProgressDialog progressDialog;
    /**
     * Static so that each new countdown cancels the previous one, even one started by an earlier
     * instance of this fragment.
     */
    static CountDownTimer resendTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_encode_frg1, container, false);

        prefs = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        codeEdit=view.findViewById(R.id.EditTxtUser_FrEncode);
        activateButton=view.findViewById(R.id.BtnLogin_FrEncode);
        messageView=view.findViewById(R.id.TxtMsg_FrEncode);
        timerView=view.findViewById(R.id.TxtTimer_FrEncode);
        resendView=view.findViewById(R.id.TxtTimer2_FrEncode);
        wrongNumberView=view.findViewById(R.id.TxtNumIsMisted_FrEncode);


        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected here; the text is sent exactly as typed, spaces
                // included.
                if(codeEdit.getText().toString().length()>0)
                {
                    String code = codeEdit.getText().toString();
                    submitCode(code);
                }else {
                    Toast.makeText(getContext(),"لطفا کد فعال سازی را وارد نمایید",Toast.LENGTH_LONG).show();
                }

            }
        });

        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestResendCode(getContext());
            }
        });

        wrongNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to the sign-up form and clears the stored user name, so the number has
                // to be entered again before a new code can be requested.
                codeEdit.setText("");
                FragmentTransaction fragmentTransaction1=fragment_1.fragmentManager.beginTransaction();
                fragmentTransaction1.hide(fragment_1.encodeFragment);
                fragmentTransaction1.show(fragment_1.signupFragment);
                fragmentTransaction1.commit();
                fragment_1.currentFragment = fragment_1.signupFragment;

                AppConfig.userName="";
            }
        });




        return view;
    }

    public void submitCode(final String encode) {

        // Posts to the "enable" endpoint, built from the users base URL in MyService and the API
        // path in AppConfig.
        String sendedUrl= MyService.usersUrl+ AppConfig.apiPath+ "enable";
        // The body parameters come from getParams() below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, sendedUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Volley decodes a body that declares no charset as ISO-8859-1. Turning those
                    // characters back into bytes and decoding them as UTF-8 recovers the server's
                    // UTF-8 text.
                    String utf8String = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    // The reply is a JSON array whose first object carries "login" and "msg"; a
                    // missing key throws and ends in the catch below.
                    JSONArray responseArray=new JSONArray(utf8String);
                    JSONObject jsonObject = responseArray.getJSONObject(0);
                    String StateLogin=jsonObject.getString("login");
                    String msg=jsonObject.getString("msg");
                    // Only "T" counts as success, and in that case every session field read below
                    // must be present.
                    if (StateLogin.equals("T"))
                    {
                       String token=jsonObject.getString("token");
                        String tosal=jsonObject.getString("tosal");
                        String state_account=jsonObject.getString("stete_account");
                        String Name=jsonObject.getString("name");
                        String sal=jsonObject.getString("sal");
                        String stateUser=jsonObject.getString("state_user");
                        String userName=jsonObject.getString("user_name");
                        String uptime=jsonObject.getString("uptime");


                        // The whole session is kept in AppConfig for the running app, while only
                        // the user name and token are persisted below.
                        AppConfig.userName=userName;
                        AppConfig.accountSalary=tosal;
                        AppConfig.token=token;
                        AppConfig.accountState=state_account;
                        AppConfig.name=Name;
                        AppConfig.sal=sal;
                        AppConfig.uptime=uptime;
                        AppConfig.loginState = "T";


                        prefs = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("username", AppConfig.userName);
                        editor.putString("t", token);
                        // apply writes asynchronously, so the values are available in memory at
                        // once and reach disk shortly after.
                        editor.apply();




                        hideKeyboard();

                        // Detaching and then re-attaching the profile fragment rebuilds its view,
                        // so it redraws with the new login. Each transaction is committed
                        // separately, and they run in commit order before this fragment is hidden
                        // and the profile is shown.
                        FragmentTransaction fragmentTransaction1= fragment_1.fragmentManager.beginTransaction();
                        fragmentTransaction1.detach(fragment_1.profileFragment);
                        fragmentTransaction1.commit();

                        FragmentTransaction fragmentTransaction3=fragment_1.fragmentManager.beginTransaction();
                        fragmentTransaction3.attach(fragment_1.profileFragment);
                        fragmentTransaction3.commit();

                        FragmentTransaction fragmentTransaction5=fragment_1.fragmentManager.beginTransaction();
                        fragmentTransaction5.hide(fragment_1.encodeFragment);
                        fragmentTransaction5.show(fragment_1.profileFragment);
                        fragmentTransaction5.commit();

                        // Kept in step with the visible fragment so that fragment_1 knows which
                        // one is on screen.
                        fragment_1.currentFragment=fragment_1.profileFragment;

                        // The main screen's favourites tab, once added, is refreshed the same way,
                        // so it also reflects the login.
                        if (activity_main.tab5Attached)
                        {
                            FragmentTransaction fragmentTransaction8  =  activity_main.fragmentManager.beginTransaction();
                            fragmentTransaction8.detach( activity_main.tab5Fragment);
                            fragmentTransaction8.commit();

                            FragmentTransaction fragmentTransaction10 =  activity_main.fragmentManager.beginTransaction();
                            fragmentTransaction10.attach( activity_main.tab5Fragment);
                            fragmentTransaction10.commit();
                        }

                    }else {
                        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();

                    }
                    // Shown for both outcomes, so on failure the message appears as a toast and
                    // also as a popup over the button.
                    UiHelper.showMessagePopup(getContext(),activateButton, msg);

                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors show the generic error string and change nothing else.
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Sent as form fields. AppConfig.userName is read when Volley builds the request
                // body, not when submitCode is called.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_name", AppConfig.userName);
                params.put("encode", encode);
                return params;
            }


        };

        // A new request queue is created for every submission.
        Volley.newRequestQueue(getContext()).add(stringRequest);
    }
    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The button's window token identifies the window whose soft keyboard is hidden.
        imm.hideSoftInputFromWindow(activateButton.getWindowToken(), 0);
    }



    public static void requestResendCode(final Context context)
    {
        // The dialog cannot be cancelled, so it blocks the screen until the response or error
        // listener dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("لطفا شکیبا باشید!");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String sendedUrl= MyService.usersUrl+ AppConfig.apiPath+ "resend_encode";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, sendedUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    String utf8String = new String(response.getBytes("ISO-8859-1"), "UTF-8");

                    JSONArray responseArray=new JSONArray(utf8String);
                    JSONObject jsonObject = responseArray.getJSONObject(0);
                    String  StateResult=jsonObject.getString("state");
                    String  message=jsonObject.getString("msg");
                    // On "T" the message replaces the on-screen text; otherwise it pops up over
                    // the activate button.
                    if (StateResult.equals("T"))
                    {
                        messageView.setText(message);
                    }else {
                         UiHelper.showMessagePopup(context,activateButton, message);
                    }
                    // The countdown restarts whatever the state was, but not when parsing fails,
                    // because the exception skips this line.
                    startResendCountdown();


                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Placed outside the try, so the dialog closes even when the reply cannot be
                // parsed.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, context.getResources().getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                // Only the user name is sent with this request.
                params.put("user_name", AppConfig.userName);
                return params;
            }


        };

        Volley.newRequestQueue(context).add(stringRequest);



    }
    /**
     * Hides the resend link for 120000 ms and shows the remaining seconds each 1000 ms tick, for
     * example 119 and then 118. When the time is up, the link comes back. Each call starts a new
     * timer in place of the one before.
     */
    public static void startResendCountdown()
    {
        // The timer text and the resend link swap visibility, so only one of them shows at a time.
        timerView.setVisibility(View.VISIBLE);
        resendView.setVisibility(View.GONE);
        if (resendTimer != null) resendTimer.cancel();
        resendTimer=new CountDownTimer(120000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 59999 ms left shows as 59.
                timerView.setText("تا "+millisUntilFinished/1000+" ثانیه دیگر پیام کد تایید را دریافت خواهید کرد");
            }

            @Override
            public void onFinish() {
                timerView.setVisibility(View.GONE);
                resendView.setVisibility(View.VISIBLE);
            }
        }.start();
    }



}
