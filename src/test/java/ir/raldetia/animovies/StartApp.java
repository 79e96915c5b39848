package ir.raldetia.animovies;


import ir.raldetia.animovies.ChildActivity.activity_splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.StandInServer;

/**
 * The start command (see README): the stand-in server and the app, launched from activity_splash
 * as a launcher would, left to run on its own for start.seconds (default 20). Each screen it
 * reaches is printed, and its picture saved under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The finally block frees the port even when the app throws.
        StandInServer server = new StandInServer(StandInServer.portOfAppUrl()).start();
        try {
            AppHost host = new AppHost();
            host.pictures = new File("target/screens");
            host.startApp();
            // The run length comes from the start.seconds system property, so 20 gives 20000 ms.
            host.run(Long.getLong("start.seconds", 20) * 1000);
        } finally {
            server.stop();
        }
    }
}
