/*
 * Runs a three-step password reset against one POST endpoint: it sends the user name to ask for a
 * code, confirms the code, then submits the new password. The shared step field decides which
 * input is checked and which step number is posted. sendPassRequest raises step by one on each "T"
 * reply and swaps the visible input group. Entering step 2 starts a two-minute countdown that
 * shows a resend button when it ends. After step 3 succeeds, the login fragment is shown through
 * the static fields of fragment_1 and step goes back to 1. The click handlers open the progress
 * dialog and the Volley callbacks dismiss it.
 */
package ir.raldetia.animovies.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import ir.raldetia.animovies.Other.NumberFormatter;
import ir.raldetia.animovies.Services.MyService;

import java.util.HashMap;
import java.util.Map;

public class fr_forgetpass_frg1 extends Fragment {

    EditText EditTxtUser;
    EditText EditTxtCode;
    EditText EditTxtPass;
    LinearLayout LinLayoutUser;
    LinearLayout LinLayoutCode;
    LinearLayout LinLayoutPass;
    Button actionButton;
    Button resendButton;
    TextView TxtTitleCode;
    TextView countdownText;
    TextView TxtLogin;
    ProgressDialog progressDialog;


    /**
     * These four fields keep the URL and the inputs from the last main-button click, so the resend
     * button can post them again without reading the inputs.
     */
    String requestUrl;
    String user;
    String code;
    String pass;
    // 1: send user name, 2: confirm code, 3: set new password
    int step=1;
    /**
     * A new timer is built each time the flow enters step 2, and it is cancelled when step 3 is
     * reached.
     */
    CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fr_forgetpass_frg1,container,false);
        EditTxtUser =(EditText)view.findViewById(R.id.EditTxtUser_ActForgetPassword);
        EditTxtCode =(EditText)view.findViewById(R.id.EditTxtCode_ActForgetPassword);
        EditTxtPass =(EditText)view.findViewById(R.id.EditTxtPass_ActForgetPassword);
        LinLayoutUser =(LinearLayout)view.findViewById(R.id.LinUser_ActForgetPassword);
        LinLayoutCode =(LinearLayout)view.findViewById(R.id.LinCode_ActForgetPassword);
        LinLayoutPass =(LinearLayout)view.findViewById(R.id.LinPass_ActForgetPassword);
        actionButton =(Button)view.findViewById(R.id.BtnLogin_ActForgetPassword) ;
        resendButton =(Button)view.findViewById(R.id.BtnNoGetSms_ActForgetPassword) ;
        TxtTitleCode =(TextView)view.findViewById(R.id.TxtTitleCode_ActForgetPassword);
        countdownText =(TextView)view.findViewById(R.id.TxtNoGetSms__ActForgetPassword) ;
        TxtLogin =(TextView)view.findViewById(R.id.TxtLogin__ActForgetPassword);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user_=EditTxtUser.getText().toString();
                String code_=EditTxtCode.getText().toString();
                String pass_=EditTxtPass.getText().toString();
                // Only emptiness is checked below; the length of each field is not otherwise
                // limited.
                int user_length=EditTxtUser.length();
                int code_length=EditTxtCode.length();
                int pass_length=EditTxtPass.length();

                // The URL is rebuilt on every click from MyService.usersUrl, AppConfig.apiPath and
                // "change_pass".
                requestUrl= MyService.usersUrl+ AppConfig.apiPath +"change_pass";
                user=user_;
                code=code_;
                pass=pass_;

                if(step==1)
                {
                    if(user_length==0)
                    {
                        Toast.makeText(getContext(), "نام کاربری را وارد نمایید", Toast.LENGTH_LONG).show();

                    }
                    else{
                        // A new dialog is created only at step 1; steps 2 and 3 reuse this
                        // instance.
                        progressDialog=new ProgressDialog(getContext());
                        progressDialog.setMessage("در حال بررسی! لطفا شکیبا باشید");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // The step is posted as text, for example "1". All four inputs are sent
                        // whatever the step, so unused ones go out as their current text.
                        sendPassRequest(requestUrl,user_,""+step,code_,pass_);
                    }
                }else if(step==2){
                    if(code_length==0)
                    {
                        Toast.makeText(getContext(), "کد تایید را وارد نمایید", Toast.LENGTH_LONG).show();
                    }
                    else{
                        // Steps 2 and 3 show again the progress dialog left over from step 1, or
                        // from the resend button, until a callback dismisses it.
                        progressDialog.show();
                        sendPassRequest(requestUrl,user_,""+step,code_,pass_);
                    }
                }else if(step==3){
                    if(pass_length==0)
                    {
                        Toast.makeText(getContext(), "رمز ورود جدید را وارد نمایید", Toast.LENGTH_LONG).show();
                    }
                    else{
                        progressDialog.show();
                        sendPassRequest(requestUrl,user_,""+step,code_,pass_);
                    }
                }
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the button stops repeated resends until the next countdown ends and shows
                // it again.
                resendButton.setVisibility(View.GONE);
                progressDialog=new ProgressDialog(getContext());
                progressDialog.setMessage("در حال بررسی! لطفا شکیبا باشید");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // This resends the code by repeating step 1 with the values stored at the last
                // main-button click. The success callback then advances the step back to 2, which
                // restarts the timer.
                step=1;

                sendPassRequest(requestUrl,user,""+step,code,pass);
            }
        });

        TxtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // step and the visible input group are left unchanged, so reopening this screen
                // resumes at the same stage.
                FragmentTransaction transaction= fragment_1.fragmentManager.beginTransaction();
                transaction.hide(fragment_1.forgetPassFragment);
                transaction.show(fragment_1.loginFragment);
                transaction.commit();
                fragment_1.currentFragment = fragment_1.loginFragment;
            }
        });
        return view;
    }

    /**
     * The final parameters are captured by getParams below. The same four keys are posted at every
     * step.
     */
    public void sendPassRequest(final String url, final String mUser, final String mStep, final String mCode, final String mPass)
    {
        // A new request queue is created on each call.
        Volley.newRequestQueue(getContext()).add(new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only a body of exactly "T" counts as success. Any other body is shown as
                        // a toast and step stays the same, so the user can retry that step.
                        if(response.equals("T"))
                        {
                            // The increment comes before the checks below, so success at step 1
                            // gives 2 (code screen), at 2 gives 3 (password screen), and at 3
                            // gives 4 (finish).
                            step++;
                            if(step==2)
                            {
                                // The number typed on the first screen is echoed back in Persian
                                // digits.
                                String number= NumberFormatter.toPersianDigits(EditTxtUser.getText().toString());
                                TxtTitleCode.setText("کد تایید برای شماره   "+number+" " +
                                        "ارسال گردید"+"\nکد تایید را وارد نمایید");
                                LinLayoutUser.setVisibility(View.GONE);
                                LinLayoutCode.setVisibility(View.VISIBLE);
                                actionButton.setText("تایید");
                                countdownText.setVisibility(View.VISIBLE);

                                // 120000 ms total with 1000 ms ticks; the displayed seconds are
                                // the truncated millisUntilFinished / 1000, so 119500 ms shows
                                // 119.
                                countDownTimer = new CountDownTimer(120000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        countdownText.setText("تا " + (millisUntilFinished / 1000) + " ثانیه دیگر پیام کد تایید را دریافت خواهید کرد");
                                    }

                                    @Override
                                    public void onFinish() {
                                        countdownText.setText("پیامک را دریافت نکردم");
                                        // A resend posts step 1 again; its success brings step
                                        // back to 2 and builds a fresh timer here.
                                        resendButton.setVisibility(View.VISIBLE);
                                    }
                                };
                                countDownTimer.start();
                            }
                            if(step==3)
                            {
                                // Cancelling stops onFinish from showing the resend button on the
                                // password screen.
                                countDownTimer.cancel();
                                countdownText.setVisibility(View.GONE);
                                resendButton.setVisibility(View.GONE);
                                actionButton.setText("تغییر رمز ورود");
                                LinLayoutCode.setVisibility(View.GONE);
                                LinLayoutPass.setVisibility(View.VISIBLE);
                            }
                            if(step==4){
                                Toast.makeText(getContext(),"رمز ورود جدید با موفقیت ثبت گردید",Toast.LENGTH_LONG).show();
                                FragmentTransaction transaction= fragment_1.fragmentManager.beginTransaction();
                                transaction.hide(fragment_1.forgetPassFragment);
                                transaction.show(fragment_1.loginFragment);
                                transaction.commit();
                                fragment_1.currentFragment = fragment_1.loginFragment;
                                // Resetting to 1 lets the next successful reply be treated as a
                                // step-1 answer.
                                step=1;
                            }
                        }else{
                            Toast.makeText(getContext(), response, Toast.LENGTH_LONG).show();
                        }
                        // The dialog is dismissed after both accepted and rejected replies.
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP failure step is left unchanged. A generic message
                        // is shown, followed by the error's own text.
                        progressDialog.dismiss();
                        Toast.makeText(getContext(),fr_forgetpass_frg1.this.getString(R.string.ErrorMsg),Toast.LENGTH_LONG).show();
                        Toast.makeText(getContext(), error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_name", mUser);
                params.put("step", mStep);
                params.put("code_forget", mCode);
                params.put("new_pass", mPass);
                return params;
            }
        });
    }
}
