/*
 * Hosts the account area: five static child fragments share one container in the activity's
 * support fragment manager and are switched by hiding one and showing another. Each child is added
 * once and hidden, and then either the profile or the login child is shown, depending on
 * AppConfig.loginState. currentFragment records the visible child, and the switches here and in
 * the sibling fragments read or update it, so it must always name an added fragment.
 */
package ir.raldetia.animovies.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.appbook.son.R;

import ir.raldetia.animovies.Other.AppConfig;

public class fragment_1 extends Fragment {
    /**
     * Static so the sibling fragments can begin transactions on the same manager; it is set in
     * onCreateView.
     */
    public static FragmentManager fragmentManager;
    public static Fragment loginFragment = new fr_login_frg1();
    public static Fragment signupFragment = new fr_signup_frg1();
    public static Fragment profileFragment = new fr_profile_frg1();
    public static Fragment forgetPassFragment = new fr_forgetpass_frg1();
    public static Fragment encodeFragment = new fr_encode_frg1();
    

    /**
     * Starts as signupFragment, which the first onCreateView adds before hiding currentFragment.
     */
    public static Fragment currentFragment = signupFragment;

    private String prefsName = "MyPrefers";

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.fragment_1, container, false);

        // The host must be an AppCompatActivity or this cast throws; the activity's manager, not a
        // child manager, owns these fragments.
        fragmentManager = ((AppCompatActivity) getContext()).getSupportFragmentManager();

        // The isAdded() check stops the same instance being added twice when this view is created
        // again.
        // Each child gets its own tag, "1" to "5".
        if (!signupFragment.isAdded())
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.main_containerFrg1, signupFragment, "1");
            transaction.hide(signupFragment);
            transaction.commit();
        }

        if (!loginFragment.isAdded())
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.main_containerFrg1, loginFragment, "2");
            transaction.hide(loginFragment);
            transaction.commit();
        }

        if (!fragment_1.profileFragment.isAdded())
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.main_containerFrg1, fragment_1.profileFragment, "3");
            transaction.hide(fragment_1.profileFragment);
            transaction.commit();
        }

        if (!forgetPassFragment.isAdded())
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.main_containerFrg1, forgetPassFragment, "4");
            transaction.hide(forgetPassFragment);
            transaction.commit();
        }

        if (!encodeFragment.isAdded())
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.main_containerFrg1, encodeFragment, "5");
            transaction.hide(encodeFragment);
            transaction.commit();
        }

        getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // A "T" login state shows the profile; any other value, including the "F" set on exit,
        // shows the login fragment.
        if (AppConfig.loginState.equals("T"))
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(currentFragment);
            transaction.show(fragment_1.profileFragment);
            transaction.commit();
            currentFragment = fragment_1.profileFragment;
        }
        else
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(currentFragment);
            transaction.show(loginFragment);
            transaction.commit();
            currentFragment = loginFragment;
        }
        return rootView;
    }
}
