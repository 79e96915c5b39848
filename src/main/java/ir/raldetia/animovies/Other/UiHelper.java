/*
 * Static UI helpers: wrapping HTML in a night-mode-aware right-to-left stylesheet, saving the
 * night-mode setting, showing text and HTML message popups, and checking storage permission.
 * showWebMessagePopup passes its content through wrapHtmlBody, and both wrapHtmlBody and
 * saveNightMode read the shared AppConfig.nightMode value.
 */
package ir.raldetia.animovies.Other;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.appbook.son.R;

public class UiHelper {


    public static String detailsTag = "detials";
    /**
     * Read by LinkBuilder.buildSignedLink as part of the signing string.
     */
    public static String keyHex = "YOUR_KEY_HEX";

    /**
     * Every branch prepends a stylesheet, dark when AppConfig.nightMode is "1" and light
     * otherwise, then adds whichever body tag the text lacks. Matching ignores case, only the
     * exact "<body>" counts as an opening tag, and "</body" is checked without its ">".
     */
    public static String wrapHtmlBody(String htmlText){
        // Both tags present: only the stylesheet is added.
        if (htmlText.toLowerCase().contains("<body>") && htmlText.toLowerCase().contains("</body")){
            if (AppConfig.nightMode.equals("1")){
                // The stylesheet loads sans.ttf from the app's assets, which suits the asset base
                // URL that showWebMessagePopup uses from API 18.
                htmlText =  "<style type=\"text/css\">@font-face {font-family: CustomFont;src: url(\"file:///android_asset/sans.ttf\")}body {font-family: CustomFont;font-size: medium;text-align: justify;}*{direction: rtl;text-align: justify;background-color:#3F2D5F;color:#fff;}</style>"
                        + htmlText;
            }else {
                htmlText =  "<style type=\"text/css\">@font-face {font-family: CustomFont;src: url(\"file:///android_asset/sans.ttf\")}body {font-family: CustomFont;font-size: medium;text-align: justify;}*{direction: rtl;text-align: justify;background-color:#fff;color:#000;}</style>"
                        + htmlText;
            }
        }else if (htmlText.toLowerCase().contains("<body>") && !htmlText.toLowerCase().contains("</body")){
            // Opening tag only: "</body>" is appended after the text.
            if (AppConfig.nightMode.equals("1")){
                htmlText =  "<style type=\"text/css\">@font-face {font-family: CustomFont;src: url(\"file:///android_asset/sans.ttf\")}body {font-family: CustomFont;font-size: medium;text-align: justify;}*{direction: rtl;text-align: justify;background-color:#3F2D5F;color:#fff;}</style>"
                        + htmlText
                        + "</body>";
            }else {
                htmlText =  "<style type=\"text/css\">@font-face {font-family: CustomFont;src: url(\"file:///android_asset/sans.ttf\")}body {font-family: CustomFont;font-size: medium;text-align: justify;}*{direction: rtl;text-align: justify;background-color:#fff;color:#000;}</style>"
                        + htmlText
                        + "</body>";
            }
        }else if (!htmlText.toLowerCase().contains("<body>") && htmlText.toLowerCase().contains("</body")){
            // Closing tag only: "<body>" is inserted between the stylesheet and the text.
            if (AppConfig.nightMode.equals("1")){
                htmlText =  "<style type=\"text/css\">@font-face {font-family: CustomFont;src: url(\"file:///android_asset/sans.ttf\")}body {font-family: CustomFont;font-size: medium;text-align: justify;}*{direction: rtl;text-align: justify;background-color:#3F2D5F;color:#fff;}</style>"
                        + "<body>"
                        + htmlText;
            }else {
                htmlText =  "<style type=\"text/css\">@font-face {font-family: CustomFont;src: url(\"file:///android_asset/sans.ttf\")}body {font-family: CustomFont;font-size: medium;text-align: justify;}*{direction: rtl;text-align: justify;background-color:#fff;color:#000;}</style>"
                        + "<body>"
                        + htmlText;
            }
        }else {
            // Neither tag: the text is wrapped, e.g. "<p>hi</p>" becomes the stylesheet plus
            // "<body><p>hi</p></body>".
            if (AppConfig.nightMode.equals("1")){
                htmlText =  "<style type=\"text/css\">@font-face {font-family: CustomFont;src: url(\"file:///android_asset/sans.ttf\")}body {font-family: CustomFont;font-size: medium;text-align: justify;}*{direction: rtl;text-align: justify;background-color:#3F2D5F;color:#fff;}</style>"
                        + "<body>"
                        + htmlText
                        + "</body>";
            }else {
                htmlText =  "<style type=\"text/css\">@font-face {font-family: CustomFont;src: url(\"file:///android_asset/sans.ttf\")}body {font-family: CustomFont;font-size: medium;text-align: justify;}*{direction: rtl;text-align: justify;background-color:#fff;color:#000;}</style>"
                        + "<body>"
                        + htmlText
                        + "</body>";
            }
        }
        return htmlText;
    }       //wrapping helpers


    /**
     * Stores nightMode as a string under key "nightmode" in the private "MyPrefers" file; apply()
     * writes in the background, and the concatenation turns a null value into the text "null".
     */
    public static  void saveNightMode(Context context) {
        SharedPreferences settings = context.getSharedPreferences("MyPrefers", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("nightmode", AppConfig.nightMode + "");
        editor.apply();
    }


    /**
     * The message goes into the title view and the second text view is hidden, so only that text
     * and an OK button that dismisses the popup are shown.
     */
    public  static  void showMessagePopup(Context context, View anchor,String message){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popUpView = inflater.inflate(R.layout.popup_show_msg, null);
        final PopupWindow popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.update();

        Button btnOK = popUpView.findViewById(R.id.PopupShowMsg_BtnOk);
        TextView tvTitle = popUpView.findViewById(R.id.PopupShowMsg_TxtTitle);
        TextView tvMsg = popUpView.findViewById(R.id.PopupShowMsg_Txt2);
        tvTitle.setText(message);
        tvMsg.setVisibility(View.GONE);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // MATCH_PARENT in both directions makes the popup cover the whole window it is centred on.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }       //shows message in a dialog
    public  static  void showWebMessagePopup(Context context, View anchor,String htmlMessage){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popUpView = inflater.inflate(R.layout.popup_show_msgweb, null);
        final PopupWindow popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.update();
        Button btnOK = popUpView.findViewById(R.id.PopupShowMsgVW_BtnOk);
        WebView webView = popUpView.findViewById(R.id.PopupShowMsgVW_WV);


        // Below API 18 the content loads without a base URL and with UTF-8 as the default
        // encoding; from API 18 the asset directory is the base URL for resolving the content's
        // URLs, and about:blank becomes the history entry.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            String webContent = UiHelper.wrapHtmlBody(htmlMessage);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.loadData(webContent, "text/html; charset=utf-8", null);
        } else {
            webView.loadDataWithBaseURL("file:///android_asset/",
                    UiHelper.wrapHtmlBody(htmlMessage),
                    "text/html; charset=UTF-8", null, "about:blank");
        }

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);


    }

    public static boolean hasStoragePermission(Context activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Request code 2 identifies this request; the user's answer arrives later in the
                // Activity's onRequestPermissionsResult, so this false only means not yet granted.
                // The Context must be an Activity, or the cast throws ClassCastException.
                ActivityCompat.requestPermissions((Activity) activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }




}
