// Stand-in for the Tapsell ad SDK, which no registry serves: ad services are not rebuilt here.
// It only remembers that the application started it, so the app's code runs as it would.
package ir.tapsell.sdk;

import android.content.Context;

public class Tapsell {
    private static String appKey;

    public static void initialize(Context context, String key) {
        appKey = key;
    }

    public static boolean isInitialized() {
        return appKey != null;
    }
}
