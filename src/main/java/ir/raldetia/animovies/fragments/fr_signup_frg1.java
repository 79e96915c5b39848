/*
 * Runs the sign-up form inside fragment_1: it checks the name, mobile and password fields on the
 * device, posts them to the users service, and on success switches to the code-entry fragment. The
 * click handler opens a blocking progress dialog before calling signUp, and signUp's callbacks
 * close it, so the two are meant to be used together. A successful reply stores the returned user
 * name and token in AppConfig, starts fr_encode_frg1's resend countdown and clears the form. Any
 * other reply shows the server message in a popup anchored to the button.
 */
package ir.raldetia.animovies.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class fr_signup_frg1 extends Fragment {
    /**
     * The form views are fields so that signUp's callback can clear them and anchor its popup
     * after the reply.
     */
    private Button signupButton;
    private EditText nameField;
    private EditText userField;
    private EditText passField;
    /**
     * Shown by the click handler and dismissed in signUp's callbacks, so signUp expects it to be
     * set already.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.fr_singup_frg1, container, false);
        getContext().getSharedPreferences("MyPrefers", Context.MODE_PRIVATE);

        nameField = (EditText) rootView.findViewById(R.id.EditTxtName_ActLogin);
        userField = (EditText) rootView.findViewById(R.id.EditTxtUser_ActLogin);
        passField = (EditText) rootView.findViewById(R.id.EditTxtPass_ActLogin);
        signupButton = (Button) rootView.findViewById(R.id.BtnLogin_ActLogin);
        final TextView loginLinkText = (TextView) rootView.findViewById(R.id.TxtContact_ActLogin);
        ImageView imgname = (ImageView)rootView.findViewById(R.id.imgname_fr1_frg1);
        ImageView imguser = (ImageView) rootView.findViewById(R.id.imguser_fr1_frg1);
        ImageView imgpass = (ImageView) rootView.findViewById(R.id.imgpass_fr1_frg1);
        // A night mode of "1" selects the night icon set for the user and password fields.
        if (AppConfig.nightMode.equals("1")) {
            imgname.setImageDrawable( getResources().getDrawable(R.drawable.ic_profile_day));
            imguser.setImageDrawable( getResources().getDrawable(R.drawable.ic_mobile_night));
            imgpass.setImageDrawable( getResources().getDrawable(R.drawable.ic_userpass_night));
        }
        else{
            imgname.setImageDrawable( getResources().getDrawable(R.drawable.ic_profile));
            imguser.setImageDrawable( getResources().getDrawable(R.drawable.ic_mobile_day));
            imgpass.setImageDrawable( getResources().getDrawable(R.drawable.ic_userpass_day));
        }

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                String name,user,pass,url;
                name =""+ nameField.getText();
                user =""+ userField.getText();
                pass =""+ passField.getText();

                url =  MyService.usersUrl + AppConfig.apiPath + "new";

                // The user name must be exactly 11 characters: a 10-digit entry is rejected with
                // the mobile-number toast before any request is made, and length is the only check
                // applied to it.
                if (user.length()==11)
                {
                    // An empty password or name shows the fill-in-all-fields toast, and no request
                    // is sent.
                    if (pass.length()>0 && name.length()>0)
                    {
                        progressDialog = new ProgressDialog(getContext());
                        progressDialog.setMessage("لطفا شکیبا باشید!");
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        signUp(url,name,user,pass);
                    }
                    else
                       Toast.makeText(getContext() ,"لطفا تمام بخش را وارد نمایید" , Toast.LENGTH_LONG).show();
                }
                else
                    Toast.makeText(getContext() ,"شماره موبایل خود را صحیح وارد نمایید" , Toast.LENGTH_LONG).show();
            }
        });

        loginLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Returns to login by hiding whichever child fragment_1 records as current.
                FragmentTransaction transaction = fragment_1.fragmentManager.beginTransaction();
                transaction.hide(fragment_1.currentFragment);
                transaction.show(fragment_1.loginFragment);
                transaction.commit();

                fragment_1.currentFragment = fragment_1.loginFragment;
            }
        });

        return rootView;
    }

    /**
     * Posts name, user_name and pass as form fields to the given url and handles the first object
     * of the JSON array reply.
     */
    public void signUp(String url , final String name, final String user_name,final String pass)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                try {
                    // The same ISO-8859-1 to UTF-8 re-decode used by the profile screen's
                    // requests.
                    response = new String(response.getBytes("ISO-8859-1"), "UTF-8");

                    JSONArray array = new JSONArray(response);
                    // An empty array does nothing apart from closing the dialog.
                    if (array.length() > 0)
                    {
                        JSONObject object = array.getJSONObject(0);
                        String alarm = object.getString("msg");
                        String userName = object.getString("user_name");
                        String token = object.getString("token");
                        String login = object.getString("login");

                        // Success needs login "E" and an echoed user name equal to the one
                        // submitted; any other combination shows the server's msg.
                        if (login.equals("E") && userName.equals(user_name))
                        {
                            //Complete Login
                            AppConfig.userName = userName;
                            AppConfig.token = token;

                            FragmentTransaction transaction = fragment_1.fragmentManager.beginTransaction();
                            // Hides the signup fragment directly rather than whatever
                            // currentFragment names.
                            transaction.hide(fragment_1.signupFragment);
                            transaction.commit();

                            transaction = fragment_1.fragmentManager.beginTransaction();
                            // The code screen is added and shown in one transaction.
                            transaction.attach(fragment_1.encodeFragment);
                            transaction.show(fragment_1.encodeFragment);
                            transaction.commit();
                            fragment_1.currentFragment = fragment_1.encodeFragment;

                            // fr_encode_frg1 exposes static members, so the countdown and the
                            // message are set without holding the instance.
                            fr_encode_frg1.startResendCountdown();
                            fr_encode_frg1.messageView.setText("کد فعال سازی به شماره "+AppConfig.userName+" ارسال گردید");

                            // The fields are cleared only on success, so after a refusal the
                            // entries stay for correction.
                            nameField.setText("");
                            userField.setText("");
                            passField.setText("");
                        }
                        else
                        {
                            UiHelper.showMessagePopup(getContext(),signupButton,alarm);
                        }
                    }

                } catch (Exception e) {
                    // Parse failures and missing fields end up here and show the generic error
                    // toast.
                    e.printStackTrace();
                    Toast.makeText(getContext() ,fr_signup_frg1.this.getString(R.string.ErrorMsg) , Toast.LENGTH_LONG).show();
                }

                // Placed outside the try, so the dialog closes after success, refusal, an empty
                // reply or a parse failure.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.d("dsfjkjfki", ""+error);
                Toast.makeText(getContext() ,fr_signup_frg1.this.getString(R.string.ErrorMsg) , Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("name", name);
                params.put("user_name", user_name);
                params.put("pass", pass);

                return params;
            }
        };

        Volley.newRequestQueue(getContext()).add(stringRequest);
    }
}
