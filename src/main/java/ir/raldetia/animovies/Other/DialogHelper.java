/*
 * Shows full-screen yes/no popups from the popup_yes_no layout that lead the user to account
 * activation. Both methods inflate the same layout, put the title in its message view, let No
 * dismiss and relabel Yes. They differ only in the Yes action: showActivateDialog swaps the login
 * fragment for the encode fragment in place and asks fr_encode_frg1 to resend the code, while
 * showResendDialog opens activity_encode with a resend flag.
 */
package ir.raldetia.animovies.Other;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.appbook.son.R;

import ir.raldetia.animovies.ChildActivity.activity_encode;
import ir.raldetia.animovies.fragments.fr_encode_frg1;
import ir.raldetia.animovies.fragments.fragment_1;

public class DialogHelper {

    public static  void showActivateDialog(final Context context, View anchor, String title){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View popUpView = inflater.inflate(R.layout.popup_yes_no, null);
        final PopupWindow popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // Focusable, so the popup receives touches and key presses such as Back instead of the
        // view beneath it.
        popupWindow.setFocusable(true);
        popupWindow.update();

        final Button btnYes = popUpView.findViewById(R.id.PopupBuyAcc_BtnOk);
        final Button btnNo = popUpView.findViewById(R.id.PopupBuyAcc_BtnNo);
        TextView txtMsg = popUpView.findViewById(R.id.PopupBuyAcc_TxtMsg);


        txtMsg.setText(title);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Overrides the layout's own label for the Yes button with the activation text.
        btnYes.setText("فعال سازی");
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Relies on fragment_1's static fragmentManager, loginFragment and encodeFragment
                // being set before the click; the hide, show and currentFragment update belong
                // together so fragment_1's record matches what is visible.
                FragmentTransaction transaction = fragment_1.fragmentManager.beginTransaction();
                transaction.hide(fragment_1.loginFragment);
                transaction.show(fragment_1.encodeFragment);
                transaction.commit();
                fragment_1.currentFragment = fragment_1.encodeFragment;


                // The code request uses the popup's Context and runs after the fragment swap.
                fr_encode_frg1.requestResendCode(context);

                popupWindow.dismiss();
            }
        });
        // The anchor only supplies the window to attach to; the popup is centred with zero offset.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public static  void showResendDialog(final Context context, View anchor, String title){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View popUpView = inflater.inflate(R.layout.popup_yes_no, null);
        final PopupWindow popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.update();

        final Button btnYes = popUpView.findViewById(R.id.PopupBuyAcc_BtnOk);
        final Button btnNo = popUpView.findViewById(R.id.PopupBuyAcc_BtnNo);
        TextView txtMsg = popUpView.findViewById(R.id.PopupBuyAcc_TxtMsg);


        txtMsg.setText(title);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        btnYes.setText("فعال سازی");
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(context, activity_encode.class);
                // Passes the resend extra as the string "T" for activity_encode to read.
                intent.putExtra("resend", "T");
                context.startActivity(intent);

                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }


}
