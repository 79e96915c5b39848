/*
 * Registers a new account. The form checks for an 11-character user name and a non-empty name and
 * password, then signUp posts the three fields with Volley. A reply whose first entry has login
 * "E" and echoes the entered user name stores that user name and token in AppConfig and moves on
 * to activity_encode. Any other first entry shows its msg in a popup. The AppConfig session fields
 * are written to the instance state and read back in onCreate under the same keys, and video
 * extras from the details screen are kept to be handed back on back press or passed to the login
 * screen.
 */
package ir.raldetia.animovies.ChildActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.appbook.son.R;

import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Other.UiHelper;
import ir.raldetia.animovies.Services.MyService;
import ir.raldetia.animovies.activity_detials_video;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_signup extends AppCompatActivity {
    EditText nameEdit, userEdit, passEdit;
    TextView loginLinkText;
    Button signupButton;
    ProgressDialog progressDialog;
    /**
     * The key strings are assigned at the start of onCreate, before onCreate's restore or
     * onSaveInstanceState reads them.
     */
    private String prefsName = "MyPrefers", userNameKey, stateAccKey, stateDownloadKey, statePlayKey, loginStateKey, tokenKey, bodyKey;
    /**
     * Extras from the video details screen, held only so they can be passed on unchanged.
     */
    String referrer, videoId, title, description, poster, origin, commentText;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The constant comes first in equals, so a null referrer (no extras) just skips the return
        // trip to the video details screen.
        if ("ActDetialsVideo".equals(referrer)) {
            Intent i = new Intent(activity_signup.this, activity_detials_video.class);
            i.putExtra("refrens", "ActDetialsVideo");
            i.putExtra("videoid", videoId);
            i.putExtra("title", title);
            i.putExtra("des", description);
            i.putExtra("poster", poster);
            i.putExtra("commentText", commentText);
            i.putExtra("what", origin);
            startActivity(i);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        userNameKey = "user_name_Config";
        stateAccKey = "StateAcc_Config";
        stateDownloadKey = "state_download_Config";
        statePlayKey = "state_play_Config";
        loginStateKey = "LoginState";
        tokenKey = "token_Config";
        bodyKey = "Body";
        // After a re-creation, the AppConfig session values saved by onSaveInstanceState are put
        // back under the keys set above.
        if (savedInstanceState != null) {
            AppConfig.userName = savedInstanceState.getString(userNameKey);
            AppConfig.accountState = savedInstanceState.getString(stateAccKey);
            AppConfig.downloadState = savedInstanceState.getString(stateDownloadKey);
            AppConfig.playState = savedInstanceState.getString(statePlayKey);
            AppConfig.loginState = savedInstanceState.getString(loginStateKey);
            AppConfig.token = savedInstanceState.getString(tokenKey);
            AppConfig.body = savedInstanceState.getString(bodyKey);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            referrer = extras.getString("refrens");
            // Video extras are read only for this referrer; for any other referrer they stay null,
            // and the login link then passes on nulls.
            if (referrer.equals("ActDetialsVideo")) {
                videoId = extras.getString("videoid");
                title = extras.getString("title");
                description = extras.getString("des");
                poster = extras.getString("poster");
                origin = extras.getString("what");
                commentText = extras.getString("commentText");
            }
        }
        ImageView nameIcon = (ImageView) findViewById(R.id.imgname_ActSignup);
        ImageView userIcon = (ImageView) findViewById(R.id.imguser_ActSignup);
        ImageView passIcon = (ImageView) findViewById(R.id.imgpass_ActSignup);
        // A nightMode of "1" picks the night-mode icon set; any other value picks the day set.
        if (AppConfig.nightMode.equals("1")) {
            nameIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_day));
            userIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_mobile_night));
            passIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_userpass_night));
        } else {
            nameIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_profile));
            userIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_mobile_day));
            passIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_userpass_day));
        }
        getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        nameEdit = (EditText) findViewById(R.id.EditTxtName_ActSignup);
        userEdit = (EditText) findViewById(R.id.EditTxtUser_ActSignup);
        passEdit = (EditText) findViewById(R.id.EditTxtPass_ActSignup);
        signupButton = (Button) findViewById(R.id.BtnLogin_ActSignup);
        loginLinkText = (TextView) findViewById(R.id.TxtContact_ActSignup);
        RelativeLayout relBack = (RelativeLayout) findViewById(R.id.RelBackActSignup);
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefixing "" turns each Editable into a String.
                String name = "" + nameEdit.getText();
                String user = "" + userEdit.getText();
                String pass = "" + passEdit.getText();
                // The request goes to usersUrl plus apiPath with the "new" action, and the form
                // fields travel in the POST body.
                String url = MyService.usersUrl + AppConfig.apiPath + "new";
                // the user name is a mobile number of 11 digits
                if (user.length() == 11) {
                    // Name and password only need to be non-empty. The dialog is shown before the
                    // request and is not cancelable, so the form stays covered until a listener
                    // dismisses it.
                    if (pass.length() > 0 && name.length() > 0) {
                        progressDialog = new ProgressDialog(activity_signup.this);
                        progressDialog.setMessage("\u0644\u0637\u0641\u0627 \u0634\u06a9\u06cc\u0628\u0627 \u0628\u0627\u0634\u06cc\u062f!");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        signUp(url, name, user, pass);
                    } else
                        Toast.makeText(activity_signup.this, "\u0644\u0637\u0641\u0627 \u062a\u0645\u0627\u0645 \u0628\u062e\u0634 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f", Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(activity_signup.this, "\u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u062e\u0648\u062f \u0631\u0627 \u0635\u062d\u06cc\u062d \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f", Toast.LENGTH_LONG).show();
            }
        });
        loginLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity_signup.this, activity_login.class);
                // Passes the video extras to the login screen under the ActDetialsVideo referrer,
                // whatever referrer this screen got.
                i.putExtra("refrens", "ActDetialsVideo");
                i.putExtra("videoid", videoId);
                i.putExtra("title", title);
                i.putExtra("des", description);
                i.putExtra("poster", poster);
                i.putExtra("commentText", commentText);
                i.putExtra("what", origin);
                startActivity(i);
            }
        });
        relBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are saved under the same keys that onCreate reads, so the session values survive
        // the activity being re-created.
        outState.putString(userNameKey, AppConfig.userName);
        outState.putString(stateAccKey, AppConfig.accountState);
        outState.putString(stateDownloadKey, AppConfig.downloadState);
        outState.putString(statePlayKey, AppConfig.playState);
        outState.putString(loginStateKey, AppConfig.loginState);
        outState.putString(tokenKey, AppConfig.token);
        outState.putString(bodyKey, AppConfig.body);
    }

    public void signUp(String url, final String name, final String user, final String pass) {
        Volley.newRequestQueue(this).add(
                new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // response arrives decoded as ISO-8859-1; re-decode it as UTF-8
                            String utf8String = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                            JSONArray jsonArray = new JSONArray(utf8String);
                            // Only the first entry is read. An empty array shows nothing, and the
                            // dialog is simply dismissed.
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObj = jsonArray.getJSONObject(0);
                                String msg = jsonObj.getString("msg");
                                String user_name = jsonObj.getString("user_name");
                                String token = jsonObj.getString("token");
                                String login = jsonObj.getString("login");
                                // Success needs both login "E" and a user_name equal to the one
                                // typed. If the server returns another user name, its msg is shown
                                // and nothing is stored.
                                if (login.equals("E") && user_name.equals(user)) {
                                    AppConfig.userName = user_name;
                                    AppConfig.token = token;
                                    nameEdit.setText("");
                                    userEdit.setText("");
                                    passEdit.setText("");
                                    // The fields are cleared and the user goes on to
                                    // activity_encode. This screen finishes, so back does not
                                    // return to the filled-in form.
                                    Intent i = new Intent(activity_signup.this, activity_encode.class);
                                    startActivity(i);
                                    finish();
                                } else
                                    UiHelper.showMessagePopup(activity_signup.this, signupButton, msg);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(activity_signup.this, getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                        }
                        // Reached after a success, a rejected signup or a parse error, so the
                        // dialog is dismissed in each of these cases.
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Log.d("dsfjkjfki", error + "");
                        Toast.makeText(activity_signup.this, getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // The form values travel in the POST body under name, user_name and pass.
                        Map<String, String> params = new HashMap<>();
                        params.put("name", name);
                        params.put("user_name", user);
                        params.put("pass", pass);
                        return params;
                    }
                }
        );
    }
}
