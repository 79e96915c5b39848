/*
 * Application subclass that initializes the Tapsell SDK with its app key when the process starts.
 */
package ir.raldetia.animovies.Other;

import android.app.Application;

import ir.tapsell.sdk.Tapsell;

public class TapsellApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        Tapsell.initialize(this, "YOUR_TAPSELL_APP_KEY");
    }
}
