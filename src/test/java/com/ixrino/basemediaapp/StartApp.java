package com.ixrino.basemediaapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import com.ixrino.basemediaapp.activities.LoginActivity;
import java.io.File;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.StandIns;

/**
 * The start command (README): starts the server stand-ins, then launches the app from its launcher as a device
 * would, following each activity it opens. With -Dstart.user and -Dstart.password it signs in on the login screen.
 * It prints the visible texts of the screen it reaches and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIns.start(Paths.get("stubs/server/data"));
        try {
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity screen = Device.follow(launch);
            String user = System.getProperty("start.user");
            if (user != null && screen instanceof LoginActivity) {
                ((EditText) screen.findViewById(R.id.ui_login_user_name)).setText(user);
                ((EditText) screen.findViewById(R.id.ui_login_password)).setText(System.getProperty("start.password", ""));
                screen.findViewById(R.id.ui_login_btn).performClick();
                Intent next = Device.nextStarted(screen);
                if (next != null) {
                    screen = Device.follow(next);
                }
            }
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            for (String text : Device.visibleTexts(screen)) {
                System.out.println("  " + text);
            }
            Device.png(screen, new File("target/start.png"));
            System.out.println("Picture: target/start.png");
        } finally {
            StandIns.stop();
        }
    }
}
