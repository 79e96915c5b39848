/*
 * Runs a three-stage password reset form against one server endpoint, and the field step records
 * which stage the screen is in. Each press of the main button checks the field for the current
 * stage, shows a progress dialog and calls sendStepRequest. That method posts the user name, step
 * number, code and new password; a "T" reply increments step and swaps the visible layout, and any
 * other reply is shown as a toast. Success at the third stage returns to the login screen. The
 * activity also saves and restores the shared AppConfig session strings across recreation, and
 * passes the video extras it was started with back to the login screen when leaving by back.
 */
package ir.raldetia.animovies.ChildActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import ir.raldetia.animovies.Other.NumberFormatter;
import ir.raldetia.animovies.Services.MyService;

import java.util.HashMap;
import java.util.Map;

public class activity_forgetpass extends AppCompatActivity {
    /**
     * Copied from the starting intent only when "refrens" equals "ActDetialsVideo"; onBackPressed
     * forwards them unchanged to the login screen under the same keys.
     */
    String referrer, videoId, videoTitle, videoDescription, posterUrl, whatExtra , commentText;
    EditText userEditText, codeEditText, passEditText;
    LinearLayout userLayout, codeLayout, passLayout;
    Button actionButton, resendButton;
    TextView titleText, countdownText, loginLinkText;
    ProgressDialog progressDialog;
    /**
     * Values from the last main-button press, kept so the resend button can repeat a request with
     * the same URL and user name.
     */
    String requestUrl, userName, forgetCode, newPassword;
    /**
     * 1 asks for the user name, 2 for the code and 3 for the new password; 4 is reached only after
     * a successful step-3 reply and is reset to 1 before leaving.
     */
    int step = 1;
    /**
     * Created each time step 2 is entered; null until then, which is why onDestroy checks it.
     */
    CountDownTimer countdown;

    /**
     * Bundle keys shared by onSaveInstanceState and onCreate; both must use the same strings, and
     * onCreate assigns them before it reads the saved state.
     */
    private String userNameKey, stateAccKey, downloadStateKey, playStateKey, loginStateKey, tokenKey, bodyKey;

    // The server answers "T" on success; every success moves the form on to the next step.
    public void sendStepRequest(final String url, final String user, final String currentStep, final String code, final String pass){
        // A new request queue is built on every call. The posted params come from the method
        // arguments rather than the fields, so the step sent is whatever string the caller passes.
        Volley.newRequestQueue(activity_forgetpass.this).add(new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Any body other than exactly "T" counts as failure and step stays
                        // unchanged, so the same stage can be retried with the same button.
                        if(response.equals("T")) {

                            // The stage checks below are separate ifs, but step holds one value
                            // after this increment, so only one branch runs; a successful step-1
                            // reply makes step 2 and runs just the code-entry branch.
                            step++;
                            if(step == 2){
                                // The number is read from the user field at reply time and passed
                                // through NumberFormatter.toPersianDigits before it goes into the
                                // title.
                                String phoneNumber = NumberFormatter.toPersianDigits(userEditText.getText().toString());
                                titleText.setText("\u06a9\u062f \u062a\u0627\u06cc\u06cc\u062f \u0628\u0631\u0627\u06cc \u0634\u0645\u0627\u0631\u0647   " + phoneNumber + " \u0627\u0631\u0633\u0627\u0644 \u06af\u0631\u062f\u06cc\u062f\n\u06a9\u062f \u062a\u0627\u06cc\u06cc\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f");
                                userLayout.setVisibility(View.GONE);
                                codeLayout.setVisibility(View.VISIBLE);
                                actionButton.setText("\u062a\u0627\u06cc\u06cc\u062f");
                                countdownText.setVisibility(View.VISIBLE);
                                // 120000 ms total with a 1000 ms tick gives about 120 updates, and
                                // millisUntilFinished / 1000 shows whole seconds remaining, e.g. 119500 ms
                                // shows 119.
                                countdown = new CountDownTimer(120000,1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        countdownText.setText("\u062a\u0627 " + millisUntilFinished / 1000 + " \u062b\u0627\u0646\u06cc\u0647 \u062f\u06cc\u06af\u0631 \u067e\u06cc\u0627\u0645 \u06a9\u062f \u062a\u0627\u06cc\u06cc\u062f \u0631\u0627 \u062f\u0631\u06cc\u0627\u0641\u062a \u062e\u0648\u0627\u0647\u06cc\u062f \u06a9\u0631\u062f");
                                    }

                                    @Override
                                    public void onFinish() {
                                        countdownText.setText("\u067e\u06cc\u0627\u0645\u06a9 \u0631\u0627 \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u06a9\u0631\u062f\u0645");
                                        resendButton.setVisibility(View.VISIBLE);
                                    }
                                }.start();
                            }if(step == 3){
                                // Stopping the timer here keeps onFinish from revealing the resend
                                // button after the form has moved on to the password stage.
                                countdown.cancel();
                                countdownText.setVisibility(View.GONE);
                                resendButton.setVisibility(View.GONE);
                                actionButton.setText("\u062a\u063a\u06cc\u06cc\u0631 \u0631\u0645\u0632 \u0648\u0631\u0648\u062f");
                                codeLayout.setVisibility(View.GONE);
                                passLayout.setVisibility(View.VISIBLE);
                            }if(step == 4){
                                Toast.makeText(activity_forgetpass.this, "\u0631\u0645\u0632 \u0648\u0631\u0648\u062f \u062c\u062f\u06cc\u062f \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062b\u0628\u062a \u06af\u0631\u062f\u06cc\u062f", Toast.LENGTH_LONG).show();
                                // Reset before the activity finishes and opens the login screen.
                                step = 1;
                                Intent intent = new Intent(activity_forgetpass.this, activity_login.class);
                                startActivity(intent);
                                finish();
                            }

                        }else{
                            Toast.makeText(activity_forgetpass.this, response, Toast.LENGTH_LONG).show();
                        }

                        // Reached on both the success and the failure branch. The dialog must
                        // already exist: step 1 and resend create a new one, and steps 2 and 3
                        // reuse the last one.
                        progressDialog.dismiss();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Two toasts follow: a generic message from resources, then the Volley error text.
                // step is not changed, so the stage can be retried.
                progressDialog.dismiss();
                Toast.makeText(activity_forgetpass.this, getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                Toast.makeText(activity_forgetpass.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // All four fields go in every request, even those the current stage does not
                // check; an untouched field is sent as an empty string.
                HashMap<String, String> params = new HashMap<>();
                params.put("user_name", user);
                params.put("step", currentStep);
                params.put("code_forget", code);
                params.put("new_pass", pass);
                return params;
            }
        });
    }
    @Override
    public void onBackPressed() {
        // When the screen was opened from the video details path, the login screen is restarted
        // with the same extras so it can return there; in every case this activity then finishes.
        super.onBackPressed();
        if ("ActDetialsVideo".equals(referrer)) {
            Intent intent = new Intent(this, activity_login.class);
            intent.putExtra("refrens", "ActDetialsVideo");
            intent.putExtra("videoid", videoId);
            intent.putExtra("title", videoTitle);
            intent.putExtra("des", videoDescription);
            intent.putExtra("poster", posterUrl);
            intent.putExtra("commentText", commentText);
            intent.putExtra("what", whatExtra);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpass);

        userEditText = findViewById(R.id.EditTxtUser_ActForgetPassword);
        codeEditText = findViewById(R.id.EditTxtCode_ActForgetPassword);
        passEditText = findViewById(R.id.EditTxtPass_ActForgetPassword);

        userLayout = findViewById(R.id.LinUser_ActForgetPassword);
        codeLayout = findViewById(R.id.LinCode_ActForgetPassword);
        passLayout = findViewById(R.id.LinPass_ActForgetPassword);

        actionButton = findViewById(R.id.BtnLogin_ActForgetPassword);
        resendButton = findViewById(R.id.BtnNoGetSms_ActForgetPassword);
        titleText = findViewById(R.id.TxtTitleCode_ActForgetPassword);
        countdownText = findViewById(R.id.TxtNoGetSms__ActForgetPassword);
        loginLinkText = findViewById(R.id.TxtLogin__ActForgetPassword);
        RelativeLayout BackLayout = findViewById(R.id.RelBackActForgetpass);

        // Assigned before the restore block below, which reads with these keys.
        userNameKey = "user_name_Config";
        stateAccKey = "StateAcc_Config";
        downloadStateKey = "state_download_Config";
        playStateKey = "state_play_Config";
        loginStateKey = "LoginState";
        tokenKey = "token_Config";
        bodyKey = "Body";

        // Restore the shared session values after the process was recreated
        if (savedInstanceState != null) {
            AppConfig.userName = savedInstanceState.getString(userNameKey);
            AppConfig.accountState = savedInstanceState.getString(stateAccKey);
            AppConfig.downloadState = savedInstanceState.getString(downloadStateKey);
            AppConfig.playState = savedInstanceState.getString(playStateKey);
            AppConfig.loginState = savedInstanceState.getString(loginStateKey);
            AppConfig.token = savedInstanceState.getString(tokenKey);
            AppConfig.body = savedInstanceState.getString(bodyKey);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            referrer = bundle.getString("refrens");
            if ("ActDetialsVideo".equals(referrer)) {
                videoId = bundle.getString("videoid");
                videoTitle = bundle.getString("title");
                videoDescription = bundle.getString("des");
                posterUrl = bundle.getString("poster");
                whatExtra = bundle.getString("what");
                commentText = bundle.getString("commentText");
            }
        }


        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String user = userEditText.getText().toString();
                String code = codeEditText.getText().toString();
                String pass = passEditText.getText().toString();
                // Only the zero case of these lengths is used, to reject an empty field for the
                // current stage.
                int userLength = userEditText.length();
                int codeLength = codeEditText.length();
                int passLength = passEditText.length();
                // Every stage posts to the same endpoint; the server tells the stages apart only
                // by the step parameter.
                String url = MyService.usersUrl + AppConfig.apiPath + "change_pass";
                // Stored so the resend handler can repeat the request without reading the form
                // again.
                requestUrl = url;
                userName = user;
                forgetCode = code;
                newPassword = pass;

                // Each stage checks only its own field; an empty field shows a toast, and no
                // dialog or request follows.
                if(step == 1){
                    if(userLength == 0){
                        Toast.makeText(activity_forgetpass.this, "\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f", Toast.LENGTH_LONG).show();
                    }else{

                        progressDialog = new ProgressDialog(activity_forgetpass.this);
                        progressDialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u0628\u0631\u0631\u0633\u06cc! \u0644\u0637\u0641\u0627 \u0634\u06a9\u06cc\u0628\u0627 \u0628\u0627\u0634\u06cc\u062f");
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        // step + "" turns the int into its decimal text, so stage 1 sends "1".
                        sendStepRequest(url, user, step + "", code, pass);

                    }
                }else if(step == 2){
                    if(codeLength == 0){
                        Toast.makeText(activity_forgetpass.this, "\u06a9\u062f \u062a\u0627\u06cc\u06cc\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f", Toast.LENGTH_LONG).show();
                    }else{

                        // The dialog created last is shown again at this stage; the reply handler
                        // dismisses it.
                        progressDialog.show();
                        sendStepRequest(url, user, step + "", code, pass);

                    }
                }else if(step == 3){
                    if(passLength == 0){
                        Toast.makeText(activity_forgetpass.this, "\u0631\u0645\u0632 \u0648\u0631\u0648\u062f \u062c\u062f\u06cc\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f", Toast.LENGTH_LONG).show();
                    }else{

                        progressDialog.show();
                        sendStepRequest(url, user, step + "", code, pass);

                    }
                }
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hidden at once so it cannot be pressed twice; it reappears only when a new
                // countdown finishes.
                resendButton.setVisibility(View.GONE);
                progressDialog = new ProgressDialog(activity_forgetpass.this);
                progressDialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u0628\u0631\u0631\u0633\u06cc! \u0644\u0637\u0641\u0627 \u0634\u06a9\u06cc\u0628\u0627 \u0628\u0627\u0634\u06cc\u062f");
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Forcing step back to 1 asks the server for a code again; a "T" reply raises step
                // to 2, reruns the step-2 branch and starts a fresh countdown. The saved fields
                // are set by then, because this button appears only after a countdown that follows
                // an earlier press.
                step = 1;
                sendStepRequest(requestUrl, userName, step + "", forgetCode, newPassword);
            }
        });

        loginLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity is not finished here, so back from the login screen returns to
                // this form.
                Intent intent = new Intent(activity_forgetpass.this, activity_login.class);
                startActivity(intent);
            }
        });

        BackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same path as the system back key, including forwarding the video extras.
                onBackPressed();
            }
        });


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks and onFinish from touching the views of a destroyed activity.
        if (countdown != null) countdown.cancel();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are the shared AppConfig values; onCreate writes them back into AppConfig when it
        // gets a non-null saved state.
        outState.putString(userNameKey, AppConfig.userName);
        outState.putString(stateAccKey, AppConfig.accountState);
        outState.putString(downloadStateKey, AppConfig.downloadState);
        outState.putString(playStateKey, AppConfig.playState);
        outState.putString(loginStateKey, AppConfig.loginState);
        outState.putString(tokenKey, AppConfig.token);
        outState.putString(bodyKey, AppConfig.body);

    }
}
