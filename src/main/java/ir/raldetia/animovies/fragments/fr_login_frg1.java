/*
 * Shows the login form, checks the phone number and password locally, and posts them to the
 * "login" endpoint. A successful reply is a JSON array whose first object fills the static session
 * fields of AppConfig. The user name and token are then saved to the "MyPrefers" preferences, and
 * the container held in fragment_1 switches to the profile fragment. That fragment is detached and
 * reattached first so it is rebuilt. A reply marked "E" opens an activation dialog, and any other
 * reply shows the server message. The sign-up and forgot-password links swap fragments through the
 * same static fragment_1 fields. The progress dialog opened on click is dismissed by either Volley
 * callback.
 */
package ir.raldetia.animovies.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import ir.raldetia.animovies.Other.DialogHelper;
import ir.raldetia.animovies.Other.UiHelper;
import ir.raldetia.animovies.Services.MyService;
import ir.raldetia.animovies.activity_main;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class fr_login_frg1 extends Fragment {

    SharedPreferences mSharedPreferences;

    private EditText textUser;
    private EditText textPass;
    private Button btnLogin;
    private ProgressDialog progressDialog;
    /**
     * The same preference file name is used when the view is created and when the token is saved
     * after login.
     */
    private String prefersName = "MyPrefers";

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_login_frg1, container, false);

        mSharedPreferences =getContext().getSharedPreferences(prefersName,Context.MODE_PRIVATE);
        textUser = (EditText) view.findViewById(R.id.EditTxtUser_FrLoginFrg1);
        textPass = (EditText) view.findViewById(R.id.EditTxtPass_FrLoginFrg1);
        btnLogin = (Button) view.findViewById(R.id.BtnLogin_FrLoginFrg1);
        TextView textSignUp = (TextView) view.findViewById(R.id.TxtSignup_FrLoginFrg1);
        TextView textTel = (TextView)view.findViewById(R.id.TxtTele_FrLoginFrg1);
        TextView textForgetPass = (TextView) view.findViewById(R.id.TxtForgetPass_FrLoginFrg1);
        ImageView userIcon = (ImageView) view.findViewById(R.id.imguser_fr1_frg1);
        ImageView passIcon = (ImageView) view.findViewById(R.id.imgpass_fr1_frg1);

        // A nightMode of "1" selects the night icons; any other value, including empty, gives the
        // day icons.
        if(AppConfig.nightMode.equals("1"))
        {
            userIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_mobile_night));
            passIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_userpass_night));
        }
        else{
            userIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_mobile_day));
            passIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_userpass_day));
        }
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with "" turns the Editable into a String.
                String user = "" + textUser.getText();
                String pass = "" + textPass.getText();
                String Url = MyService.usersUrl+ AppConfig.apiPath+"login";

                String Msg;
                // The user name must be exactly 11 characters, so 10 or 12 characters are
                // rejected. The password is only required to be non-empty.
                if (user.length() == 11) {
                    if (pass.length() > 0) {
                        progressDialog = new ProgressDialog(getContext());
                        progressDialog.setMessage("لطفا شکیبا باشید!");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        sendLoginRequest(Url, user, pass);
                        // Returning here skips the toast; both failure branches fall through with
                        // Msg set.
                        return;
                    } else {
                        Msg = "لطفا تمام بخش را وارد نمایید";
                    }
                } else {
                    Msg = "شماره موبایل خود را صحیح وارد نمایید";
                }
                Toast.makeText(getContext(), Msg, Toast.LENGTH_LONG).show();
            }
        });


        textSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding and showing run as two separate transactions, committed in that order.
                FragmentTransaction transaction1= fragment_1.fragmentManager.beginTransaction();
                transaction1.hide(fragment_1.loginFragment);
                transaction1.commit();

                FragmentTransaction transaction2= fragment_1.fragmentManager.beginTransaction();
                transaction2.show(fragment_1.signupFragment);
                transaction2.commit();
                fragment_1.currentFragment = fragment_1.signupFragment;
            }
        });
        textTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiHelper.showMessagePopup(getContext(),v,getResources().getString(R.string.ContactTel));
            }
        });
        textForgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction1= fragment_1.fragmentManager.beginTransaction();
                transaction1.hide(fragment_1.loginFragment);
                transaction1.show(fragment_1.forgetPassFragment);
                transaction1.commit();
                fragment_1.currentFragment = fragment_1.forgetPassFragment;
            }
        });
        return view;
    }

    public void sendLoginRequest(final String url, final String mUser, final String mPass)
    {
        // Only the URL is logged, not the credentials.
        Log.d("frlogin","Data: "+ url);
        Volley.newRequestQueue(getContext()).add(new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {
                            // re-decode the response body as UTF-8
                            String ResponseData=new String(response.getBytes("ISO-8859-1"),"UTF-8");

                            // The body must be a JSON array. Only its first object is read, and a
                            // malformed body or an empty array throws into the catch below.
                            JSONArray array = new JSONArray(ResponseData);
                            JSONObject object = array.getJSONObject(0);

                            // "T" means logged in, "E" leads to the activation dialog, and
                            // anything else just shows msg.
                            String Login = object.getString("login");
                            String Msg = object.getString("msg");

                            if(Login.equals("T"))
                            {
                                // Every key is read before any AppConfig field is written. A
                                // missing key throws into the catch and leaves the session fields
                                // unchanged.
                                String Tosal = object.getString("tosal");
                                String StateAccount = object.getString("stete_account");
                                String Name = object.getString("name");
                                String Sal = object.getString("sal");
                                String Token = object.getString("token");
                                String successMsg = object.getString("msg");
                                // The value is discarded, but the call still throws if the key is
                                // absent.
                                object.getString("state_user");
                                String  User_Name = object.getString("user_name");
                                String UpTime = object.getString("uptime");


                                // The session values are kept in static AppConfig fields for the
                                // rest of the process.
                                AppConfig.token = Token;
                                AppConfig.accountSalary = Tosal;
                                AppConfig.accountState = StateAccount;
                                AppConfig.name = Name;
                                AppConfig.sal = Sal;
                                AppConfig.userName=User_Name;

                                AppConfig.loginState = "T";
                                AppConfig.uptime=UpTime;
                                mSharedPreferences =getContext().getSharedPreferences(prefersName,Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = mSharedPreferences.edit();
                                // The number typed by the user is saved, not the user_name
                                // returned by the server. apply() writes asynchronously.
                                editor.putString("username", mUser);
                                editor.putString("t", Token);
                                editor.apply();
                                // The keyboard is hidden using the login button's window token.
                                hideKeyboard();

                                FragmentTransaction transaction1= fragment_1.fragmentManager.beginTransaction();
                                // Detaching and then reattaching destroys and recreates the
                                // profile fragment's view, so it is rebuilt with the new AppConfig
                                // values.
                                transaction1.detach(fragment_1.profileFragment);
                                transaction1.commit();

                                FragmentTransaction transaction2= fragment_1.fragmentManager.beginTransaction();
                                transaction2.attach(fragment_1.profileFragment);
                                transaction2.commit();

                                FragmentTransaction transaction3= fragment_1.fragmentManager.beginTransaction();
                                // This hides whichever fragment fragment_1.currentFragment points
                                // to, then makes the profile fragment current.
                                transaction3.hide(fragment_1.currentFragment);
                                transaction3.show(fragment_1.profileFragment);
                                transaction3.commit();
                                fragment_1.currentFragment = fragment_1.profileFragment;

                                // A message of zero or one character is not shown.
                                if(successMsg.length()> 1)
                                {
                                    UiHelper.showMessagePopup(getContext(),btnLogin,successMsg);
                                }

                                // The favourites tab of the main activity, once added, is refreshed
                                // the same way, so it reflects the logged-in state.
                                if(activity_main.tab5Attached)
                                {
                                    FragmentTransaction transaction4= activity_main.fragmentManager.beginTransaction();
                                    transaction4.detach(activity_main.tab5Fragment);
                                    transaction4.commit();

                                    FragmentTransaction transaction5= activity_main.fragmentManager.beginTransaction();
                                    transaction5.attach(activity_main.tab5Fragment);
                                    transaction5.commit();
                                }
                            }
                            else if(Login.equals("E")){
                                // The code screen posts this number when it asks for a new code.
                                AppConfig.userName = mUser;
                                // The activation dialog is anchored to the login button and shows
                                // the server's msg.
                                DialogHelper.showActivateDialog(getContext(),btnLogin, Msg);
                            }
                            else{
                                if(Msg.length()>1)
                                {
                                    UiHelper.showMessagePopup(getContext(),btnLogin, Msg);
                                }
                            }
                        } catch (Exception e) {
                            // Any parsing or key error ends here with a generic message; the
                            // dialog is still dismissed after the catch.
                            e.printStackTrace();
                            Toast.makeText(getContext(),fr_login_frg1.this.getString(R.string.ErrorMsg),Toast.LENGTH_LONG).show();
                        }
                        // Runs after every branch and after the catch, so the non-cancelable
                        // dialog is always closed once a reply arrives.
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP failure, no session state is touched.
                        progressDialog.dismiss();
                        Toast.makeText(getContext(),fr_login_frg1.this.getString(R.string.ErrorMsg),Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley posts these two fields as the form-encoded body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_name", mUser);
                params.put("pass", mPass);
                return params;
            }
        });
    }

    /**
     * Needs btnLogin to be attached to a window for its token to close the soft keyboard.
     */
    void hideKeyboard()
    {
        InputMethodManager inputManager =(InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(btnLogin.getWindowToken(), 0);
    }
}
