/*
 * Logs a user in with an 11-digit mobile number and a password by posting both to the users login
 * endpoint with Volley. The click handler checks the inputs and shows a non-cancelable progress
 * dialog, and requestLogin dismisses it on every reply or error. A successful reply fills the
 * static AppConfig session fields, refreshes the profile fragment held in fragment_1, saves user
 * name and token to shared preferences and leaves through onBackPressed. onBackPressed reopens the
 * video details screen when that screen opened this one. The signup and forgotten-password links
 * carry the same video extras on to their screens, and the AppConfig session values are saved to
 * and restored from the instance-state bundle.
 */
package ir.raldetia.animovies.ChildActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import ir.raldetia.animovies.Other.DialogHelper;
import ir.raldetia.animovies.Other.UiHelper;
import ir.raldetia.animovies.Services.MyService;
import ir.raldetia.animovies.activity_detials_video;
import ir.raldetia.animovies.activity_main;
import ir.raldetia.animovies.fragments.fragment_1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_login extends AppCompatActivity
{

    /**
     * Preferences file where a successful login keeps the user name and token.
     */
    private String prefsName = "MyPrefers";
    /**
     * Bundle keys for the AppConfig session fields; they match the keys the genre screen uses.
     */
    private String userNameKey, accountStateKey, downloadStateKey, playStateKey, loginStateKey, tokenKey, bodyKey;


   SharedPreferences prefs;
    EditText userInput,passInput;
    Button loginButton;
    TextView signupText,telText ,forgetPassText;

    /**
     * referrer holds the "refrens" extra; the other fields are filled only when it is
     * "ActDetialsVideo", and they are passed back to that screen or on to signup and password
     * recovery.
     */
    String referrer,videoId ,title , description , poster , commentText ,what;
    /**
     * Shown by the login click and dismissed in both response paths of requestLogin.
     */
    ProgressDialog progressDialog ;

    /**
     * Posts the credentials to url. A response is expected as a JSON array whose first object
     * carries "login": "T" means success, "E" leads to the resend dialog, and anything else shows
     * msg.
     */
    public void requestLogin(final String url, final String user, final String pass) {
        // Volley calls both listeners on the main thread, so they can touch views and fragments
        // directly.
        StringRequest loginRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try
                        {
                            // the body arrives as ISO-8859-1 and is re-read as UTF-8
                            String utf8String = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                            JSONArray jsonArray = new JSONArray(utf8String);
                            // Only the first object of the array is read; an empty array or a
                            // missing "login" or "msg" key throws into the catch, which shows the
                            // error toast.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String login = jsonObject.getString("login");
                            String msg = jsonObject.getString("msg");

                            if(login.equals("T")){
                                // Every success field is required: a missing key throws before
                                // loginState is set, so the user stays logged out and sees the
                                // error toast.
                                String tosal = jsonObject.getString("tosal");
                                String stateAccount = jsonObject.getString("stete_account");
                                String name = jsonObject.getString("name");
                                String sal = jsonObject.getString("sal");
                                String token = jsonObject.getString("token");
                                String successMsg = jsonObject.getString("msg");
                                // Its value is not kept, but the key must still be present.
                                jsonObject.getString("state_user");
                                AppConfig.userName = jsonObject.getString("user_name");
                                String upTime = jsonObject.getString("uptime");

                                AppConfig.token = token;
                                AppConfig.accountSalary = tosal;
                                AppConfig.accountState = stateAccount;
                                AppConfig.name = name;
                                AppConfig.sal = sal;
                                // Makes the profile screen the current fragment when the app
                                // returns there.
                                // An account tab already open shows it, rebuilt, in place of the
                                // current one.
                                if (activity_main.tab1Attached) {
                                    FragmentTransaction transaction = fragment_1.fragmentManager.beginTransaction();
                                    transaction.hide(fragment_1.currentFragment);
                                    transaction.detach(fragment_1.profileFragment);
                                    transaction.attach(fragment_1.profileFragment);
                                    transaction.show(fragment_1.profileFragment);
                                    transaction.commitAllowingStateLoss();
                                }
                                fragment_1.currentFragment = fragment_1.profileFragment;
                                AppConfig.loginState = "T";
                                AppConfig.uptime = upTime;

                                // The user name typed on screen, not the server's user_name, is
                                // stored under "username", and the token under "t"; apply writes
                                // the change in the background.
                                prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
                                SharedPreferences.Editor prefsEditor = prefs.edit();
                                prefsEditor.putString("username", user);
                                prefsEditor.putString("t", token);
                                prefsEditor.apply();

                                // Messages shorter than two characters are not shown.
                                if (successMsg.length()>1)
                                    UiHelper.showMessagePopup(activity_login.this,loginButton,successMsg);

                                // Leaves the screen, returning to the details screen when it was
                                // opened from there.
                                onBackPressed();

                            }else if (login.equals("E")){
                                // The code screen posts this number when it asks for a new code.
                                AppConfig.userName = user;
                                // The popup is anchored to the login button and shows the server's
                                // message.
                                DialogHelper.showResendDialog(activity_login.this,loginButton,msg);

                            }else{
                                // Same two-character threshold as on success.
                                if (msg.length()>1)
                                    UiHelper.showMessagePopup(activity_login.this,loginButton,msg);
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            Toast.makeText(activity_login.this, getString(R.string.ErrorMsg),Toast.LENGTH_LONG).show();
                        }

                        // Runs after success, "E", any other code and parse failures alike, so the
                        // dialog closes after any reply.
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A network or HTTP error also closes the dialog, then shows the generic
                        // error text.
                        progressDialog.dismiss();
                        Toast.makeText(activity_login.this, getString(R.string.ErrorMsg),Toast.LENGTH_LONG).show();
                    }
                }) {


            @Override
            protected Map<String, String> getParams() {
                // Form fields of the POST body: the typed user name and password.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_name", user);
                params.put("pass", pass);
                return  params;
            }
        };

        // A new request queue is made for each login attempt.
        Volley.newRequestQueue(activity_login.this).add(loginRequest);
    }

    /**
     * When opened from the video details screen, that screen is relaunched with the saved extras
     * so it can show the user as logged in.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Calling equals on the literal keeps a null referrer, as when no extras were given, from
        // throwing.
        if ("ActDetialsVideo".equals(referrer)){
            Intent intent = new Intent(activity_login.this, activity_detials_video.class);
            intent.putExtra("videoid",videoId);
            intent.putExtra("title",title);
            intent.putExtra("poster",poster);
            intent.putExtra("commentText",commentText);
            intent.putExtra("what",what);
            startActivity(intent);
        }
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);

        ImageView userIcon = findViewById(R.id.imguser_ActLogin);
        ImageView passIcon = findViewById(R.id.imgpass_ActLogin);
        userInput = findViewById(R.id.EditTxtUser_ActLogin);
        passInput = findViewById(R.id.EditTxtPass_ActLogin);
        loginButton = findViewById(R.id.BtnLogin_ActLogin);
        signupText = findViewById(R.id.TxtSignup_ActLogin);
        RelativeLayout back = findViewById(R.id.RelBackActLogin);
        telText = findViewById(R.id.TxtTele_FrLoginFrg1);
        forgetPassText = findViewById(R.id.TxtForgetPass_FrLoginFrg1);

        userNameKey = "user_name_Config";
        accountStateKey = "StateAcc_Config";
        downloadStateKey = "state_download_Config";
        playStateKey = "state_play_Config";
        loginStateKey = "LoginState";
        tokenKey = "token_Config";
        bodyKey = "Body";

        // When the activity is recreated, copies the saved session values back into AppConfig,
        // mirroring onSaveInstanceState.
        if (savedInstanceState !=null){
            AppConfig.userName = savedInstanceState.getString(userNameKey);
            AppConfig.accountState = savedInstanceState.getString(accountStateKey);
            AppConfig.downloadState = savedInstanceState.getString(downloadStateKey);
            AppConfig.playState = savedInstanceState.getString(playStateKey);
            AppConfig.loginState = savedInstanceState.getString(loginStateKey);
            AppConfig.token = savedInstanceState.getString(tokenKey);
            AppConfig.body = savedInstanceState.getString(bodyKey);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle !=null){
            // A caller that passes extras must include "refrens", because equals is called on its
            // value next.
            referrer = bundle.getString("refrens");
            if (referrer.equals("ActDetialsVideo")){
                videoId = bundle.getString("videoid");
                title = bundle.getString("title");
                description = bundle.getString("des");
                poster = bundle.getString("poster");
                what = bundle.getString("what");
                commentText = bundle.getString("commentText");
            }
        }

        // Night mode "1" swaps in the night versions of the two field icons.
        if (AppConfig.nightMode.equals("1")){
            userIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_mobile_night));
            passIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_userpass_night));
        } else{
            userIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_mobile_day));
            passIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_userpass_day));
        }



        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with "" turns the Editable into a String.
                String userString = userInput.getText()+"";
                String passString = passInput.getText()+"";
                // Login goes to MyService.usersUrl, a different base from the baseUrl used for
                // video lists.
                String Url = MyService.usersUrl+ AppConfig.apiPath+"login";
                // the user name is an 11-digit mobile number
                if (userString.length() == 11){
                    // Any non-empty password is accepted; otherwise a toast is shown and nothing
                    // is sent.
                    if(passString.length()>0){
                        progressDialog = new ProgressDialog(activity_login.this);
                        progressDialog.setMessage("لطفا شکیبا باشید!");
                        // The dialog cannot be cancelled, so the screen waits for one of
                        // requestLogin's listeners to dismiss it.
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        requestLogin(Url,userString,passString);
                    } else{
                        Toast.makeText(activity_login.this,"لطفا تمام بخش را وارد نمایید",Toast.LENGTH_LONG).show();
                    }
                } else{
                    Toast.makeText(activity_login.this,"شماره موبایل خود را صحیح وارد نمایید",Toast.LENGTH_LONG).show();
                }
            }
        });

        signupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_login.this, activity_signup.class);
                // The next screen is always tagged as referred from the details screen, with the
                // saved video extras, which are null unless this screen was opened from there.
                intent.putExtra("refrens","ActDetialsVideo");
                intent.putExtra("videoid",videoId);
                intent.putExtra("title",title);
                intent.putExtra("des",description);
                intent.putExtra("poster",poster);
                intent.putExtra("commentText",commentText);
                intent.putExtra("what",what);
                startActivity(intent);
                // This screen finishes, so it is no longer in the back stack behind the signup
                // screen.
                finish();
            }
        });

        telText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the ContactTel string in a popup anchored to the tapped text.
                UiHelper.showMessagePopup(activity_login.this,v, getResources().getString(R.string.ContactTel));
            }
        });

        forgetPassText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_login.this, activity_forgetpass.class);
                // Same hand-off as the signup link, including finishing this screen.
                intent.putExtra("refrens","ActDetialsVideo");
                intent.putExtra("videoid",videoId);
                intent.putExtra("title",title);
                intent.putExtra("des",description);
                intent.putExtra("poster",poster);
                intent.putExtra("commentText",commentText);
                intent.putExtra("what",what);
                startActivity(intent);
                finish();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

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
