/*
 * Drives the account profile screen: it shows login data held in static AppConfig fields,
 * refreshes that data from the users service, checks the messages service for a newer app version
 * and sends taps to other screens. onCreateView must run first, because it fills the static prefs
 * and view fields that the static login and hideKeyboard methods write through. login posts the
 * stored user name and token, then copies the first JSON object of the reply into AppConfig,
 * SharedPreferences and the views. Exit clears that state and switches the fragment_1 container
 * back to the login fragment. Both network calls go through Volley, whose callbacks run on the
 * main thread, so they may touch views directly.
 */
package ir.raldetia.animovies.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import ir.raldetia.animovies.ChildActivity.activity_account_list;
import ir.raldetia.animovies.ChildActivity.activity_show_news;
import ir.raldetia.animovies.ChildActivity.activity_tikets;
import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Other.NumberFormatter;
import ir.raldetia.animovies.Other.UiHelper;
import ir.raldetia.animovies.Services.MyService;
import ir.raldetia.animovies.activity_main;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class fr_profile_frg1 extends Fragment {

     /**
      * A new dialog is made on each update check and closed by the response path that runs; it is
      * non-cancelable, so the user waits for the reply.
      */
     ProgressDialog progressDialog;
     /**
      * Kept as a field because the update-check popups are anchored to this row after the response
      * arrives.
      */
     RelativeLayout updateAppLayout;

    /**
     * Static so the static login method can save credentials; it is assigned in onCreateView and
     * is null until then.
     */
    public static SharedPreferences prefs;
    public static String prefsName = "MyPrefers";
    /**
     * Static view references let login update the screen without an instance; they point at the
     * views of the most recently inflated layout.
     */
    public static TextView  exitText , salaryText ,stateText , nameText ,updateText;
    public static RelativeLayout buyAccLayout;
    public static LinearLayout accountBoxLayout;

    /**
     * Asks the server for the latest version record and shows either the server's update message
     * or the no-update string, with a blocking dialog open meanwhile.
     */
    private void checkForUpdate(final Context context)
    {
        try{
            // Built from getContext(), while the callbacks use the context argument; the update
            // row passes getContext(), so both are the same context there.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("لطفا شکیبا باشید!");
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The request posts user_name and token as form fields, like login.
            String url = MyService.messagesUrl + AppConfig.apiPath + "appupdate";
            Log.d("ddddsdkjsf" , url);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response) {
                    try
                    {
                        // Re-decode the response body as UTF-8
                        response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                        try
                        {
                            JSONArray array = new JSONArray(response);

                            // An empty array means there is no version record, so the dialog is
                            // closed and no message is shown.
                            if (array.length() <= 0)
                            {
                                progressDialog.dismiss();
                                return;
                            }

                            // Only the first record is read, and it must carry both version and
                            // msg or no popup appears.
                            JSONObject object = array.getJSONObject(0);
                            try
                            {
                                String code = object.getString("version");
                                String msg = object.getString("msg");

                                // Numeric comparison with the built-in version code: a server
                                // version of "12" against versionCode 10 shows the update popup,
                                // while "10" shows the no-update text; a non-numeric version
                                // throws, is caught just below, and no popup appears.
                                if (Integer.parseInt(code)>AppConfig.versionCode)
                                {
                                    UiHelper.showWebMessagePopup(getContext(),updateAppLayout,msg);
                                }
                                else
                                {
                                    UiHelper.showMessagePopup(getContext(),updateAppLayout,context.getResources().getString(R.string.NoUpdate));
                                }
                            }catch (Exception e){ e.printStackTrace();}
                            // Reached after the inner catch as well, so the dialog closes whether
                            // or not a popup was shown.
                            progressDialog.dismiss();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }catch (Exception e){    e.printStackTrace();    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error shows the generic error toast and releases the
                    // blocking dialog.
                    Toast.makeText(context,""+context.getResources().getString(R.string.ErrorMsg),Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            })
            {
                @Override
                protected Map<String, String> getParams()
                {
                    Map<String, String> params = new HashMap<>();

                    params.put("user_name", AppConfig.userName);
                    params.put("token", AppConfig.token);

                    return params;
                }
            };

            Volley.newRequestQueue(context).add(stringRequest);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Depends on exitText having been found in onCreateView, because its window token identifies
     * the window whose soft keyboard is closed.
     */
    public static void hideKeyboard(Context context)
    {
        InputMethodManager imm = ((InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(exitText.getWindowToken(), 0);
    }

    /**
     * Refreshes the account without a password: it posts the user name and token already in
     * AppConfig, and on a "T" login it rewrites the session fields, the profile views and the
     * saved credentials.
     */
    public static void login(final Context context)
    {
        String url =  MyService.usersUrl + AppConfig.apiPath + "login";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // When a response names no charset, Volley's StringRequest decodes the body as
                    // ISO-8859-1, so turning the chars back into the same bytes and decoding them
                    // as UTF-8 recovers the Persian text.
                    response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    JSONArray array = new JSONArray(response);

                    try {
                        // An empty array throws here and is caught, so nothing is changed.
                        JSONObject object = array.getJSONObject(0);
                        String login = object.getString("login");
                        String alarm = object.getString("msg");
                        // Both download flags come from the same field, and they are updated
                        // before the "T" check, so a refused login still changes them.
                        AppConfig.downloadState = object.getString("StateDownload");
                        AppConfig.stateDownload2 = object.getString("StateDownload");

                        // Any value other than "T" counts as a refusal, and the server's msg is
                        // shown as a toast.
                        if (login.equals("T"))
                        {
                            String tosal,stete_account,name,sal,token,uptime;
                            // Token and account values are read into locals first, so a missing
                            // field throws before AppConfig.token or the account fields are
                            // overwritten; user_name, however, is stored before uptime is read.
                            tosal = object.getString("tosal");
                            stete_account = object.getString("stete_account");
                            name = object.getString("name");
                            sal = object.getString("sal");
                            token = object.getString("token");
                            // Values not used, but a missing field aborts the login
                            object.getString("msg");
                            object.getString("state_user");
                            AppConfig.userName = object.getString("user_name");
                            uptime = object.getString("uptime");

                            //Complete Login
                            AppConfig.token = token;
                            AppConfig.accountSalary = tosal;
                            AppConfig.accountState = stete_account;
                            AppConfig.name = name;
                            AppConfig.sal = sal;
                            // Marks profile as the visible child so the next hide in fragment_1 or
                            // on exit targets it; no fragment transaction is made here.
                            fragment_1.currentFragment = fragment_1.profileFragment;
                            AppConfig.loginState = "T";

                            AppConfig.uptime = uptime;

                            nameText.setText(AppConfig.name);

                            String stateLabel = "";
                            if (AppConfig.accountState.equals("T"))
                            {
                                stateLabel = "فعال";
                                // Copies the salary text's colors so an active state matches the
                                // other values and undoes any expired color set earlier.
                                stateText.setTextColor(salaryText.getTextColors());
                            }
                            else
                            {
                                stateLabel = "منقضی شده";
                                stateText.setTextColor(context.getResources().getColor(R.color.Mongazi));

                                // An expired account shows a balance of zero: a tosal of "30" with
                                // stete_account "F" is displayed as 0 in Persian digits.
                                AppConfig.accountSalary = "0";
                            }

                            stateText.setText(NumberFormatter.toPersianDigits(""+stateLabel));
                            salaryText.setText(NumberFormatter.toPersianDigits(""+AppConfig.accountSalary));
                            updateText.setText(NumberFormatter.toPersianDigits(""+uptime));
                            // Saves the name and token under the keys "username" and "t"; apply
                            // writes them asynchronously.
                            SharedPreferences.Editor editor = fr_profile_frg1.prefs.edit();
                            editor.putString("username", AppConfig.userName);
                            editor.putString("t", token);
                            editor.apply();
                            hideKeyboard(context);
                        }
                        else
                        {
                            Toast.makeText(context,""+alarm,Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) { e.printStackTrace(); }
                } catch (Exception e) { e.printStackTrace(); }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Nothing is retried, and the state and salary rows keep the in-progress text set
                // by the update-account click.
                Toast.makeText(context,""+context.getResources().getString(R.string.ErrorMsg),Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("user_name", AppConfig.userName);
                params.put("token", AppConfig.token);

                return params;
            }
        };

        Volley.newRequestQueue(context).add(stringRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.fr_profile_frg1, container, false);
        // Assigned before any listener can fire, because exit and login write through this static
        // reference.
        prefs = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        exitText = (TextView) rootView.findViewById(R.id.TxtExit_FrProfile);
        salaryText = (TextView) rootView.findViewById(R.id.TxtSalAcc);
        stateText = (TextView) rootView.findViewById(R.id.TxtStateAcc);
        nameText = (TextView) rootView.findViewById(R.id.TxtName_FrgProfile);
        updateText = (TextView) rootView.findViewById(R.id.TxtUpdate_FrgProfile);
        RelativeLayout updateAccountLayout = (RelativeLayout) rootView.findViewById(R.id.RelUpdateAcc_FrgProfile);
        RelativeLayout supportLayout = (RelativeLayout) rootView.findViewById(R.id.RelSupport_FrProfile);
        RelativeLayout helpLayout = (RelativeLayout) rootView.findViewById(R.id.RelHelMahak_FrProfile);
        RelativeLayout requestFilmLayout = (RelativeLayout) rootView.findViewById(R.id.RelReqFilm_FrProfile);
        updateAppLayout = (RelativeLayout) rootView.findViewById(R.id.RelUpdateApp_FrProfile);
        RelativeLayout moarefiLayout = (RelativeLayout) rootView.findViewById(R.id.RelMoarefi_FrProfile);
        RelativeLayout telLayout = (RelativeLayout) rootView.findViewById(R.id.RelTel_FrProfile);
        buyAccLayout = (RelativeLayout) rootView.findViewById(R.id.RelBuyAcc_FrProfileFrg1);
        accountBoxLayout = (LinearLayout) rootView.findViewById(R.id.LinBoxShowAcc_FrgProfile);

        // Blanks the saved username and the in-memory session fields, then swaps fragment_1's
        // visible child to the login fragment.
        exitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("username", "");
                editor.apply();

                //Complete Exit
                AppConfig.userName = "";
                AppConfig.name = "";
                AppConfig.accountSalary = "";
                AppConfig.loginState = "F";

                // Uses fragment_1's static manager and hides whichever child is recorded as
                // current, so currentFragment must name an added fragment.
                FragmentTransaction transaction = fragment_1.fragmentManager.beginTransaction();
                transaction.hide(fragment_1.currentFragment);
                transaction.show(fragment_1.loginFragment);
                transaction.commit();

                fragment_1.currentFragment = fragment_1.loginFragment;

                // Detach and re-attach the favourites tab (tab 5) so it is rebuilt
                if (activity_main.tab5Attached)
                {
                    transaction = activity_main.fragmentManager.beginTransaction();
                    transaction.detach(activity_main.tab5Fragment);
                    transaction.commit();

                    // The attach goes in a second transaction, committed after the detach, so the
                    // favourites fragment's view is recreated and picks up the logged-out state.
                    transaction = activity_main.fragmentManager.beginTransaction();
                    transaction.attach(activity_main.tab5Fragment);
                    transaction.commit();
                }
            }
        });

        updateAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The placeholder text stays until a successful login reply rewrites these rows.
                stateText.setText("در حال دریافت");
                salaryText.setText("در حال دریافت");
                login(getContext());
            }
        });

        buyAccLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // An empty user name means nobody is signed in, so the account list is not opened.
                if (!AppConfig.userName.equals("")) {
                    Intent intent = new Intent(getContext(), activity_account_list.class);
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(getContext(),"شما هنوز وارد حساب کاربری نشده اید",Toast.LENGTH_LONG).show();
                }
            }
        });

        supportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The support row and the film-request row open the same tickets screen.
                Intent intent = new Intent(getContext(),activity_tikets.class);
                startActivity(intent);
            }
        });

        requestFilmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(getContext(),activity_tikets.class);
                startActivity(intent);
            }
        });

        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The help, moarefi and tel rows open one news screen and differ only in the
                // Refrens extra they pass.
                Intent intent = new Intent(getContext(),activity_show_news.class);
                intent.putExtra("Refrens","mahak");
                startActivity(intent);
            }
        });

        updateAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkForUpdate(getContext());
            }
        });

        moarefiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(getContext(),activity_show_news.class);
                intent.putExtra("Refrens","moarefi");
                startActivity(intent);
            }
        });

        telLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(getContext(),activity_show_news.class);
                intent.putExtra("Refrens","share");
                startActivity(intent);
            }
        });

        // If either download flag is "T", the purchase row and account box are revealed; otherwise
        // they keep the visibility set in the layout.
        if (AppConfig.downloadState.equals("T") || AppConfig.stateDownload2.equals("T"))
        {
            buyAccLayout.setVisibility(View.VISIBLE);
            accountBoxLayout.setVisibility(View.VISIBLE);
        }

        String stateLabel = "";
        // Follows the same display rule as login, using cached AppConfig values; an active state
        // leaves the text color from the layout.
        if (AppConfig.accountState.equals("T")) stateLabel = "فعال";
        else
        {
            stateLabel = "منقضی شده";
            stateText.setTextColor(getContext().getResources().getColor(R.color.Mongazi));
            // Overwrites the shared AppConfig value as well as the displayed text.
            AppConfig.accountSalary = "0";
        }

        stateText.setText(NumberFormatter.toPersianDigits(stateLabel));
        salaryText.setText(NumberFormatter.toPersianDigits(AppConfig.accountSalary));
        nameText.setText(NumberFormatter.toPersianDigits(AppConfig.name));
        updateText.setText(NumberFormatter.toPersianDigits(AppConfig.sal));
        updateText.setText(NumberFormatter.toPersianDigits(AppConfig.uptime));

        return rootView;
    }

}
