package com.ixrino.basemediaapp;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import com.ixrino.basemediaapp.activities.LoginActivity;
import com.ixrino.basemediaapp.activities.SplashActivity;
import java.net.Socket;
import java.nio.file.Paths;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubs.server.StandIns;

/** Base of the tests that run the app: the server stand-ins are up, the app starts as from its launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    @Before
    public void startStandIns() throws Exception {
        try (Socket ignored = new Socket("127.0.0.1", StandIns.MLM_PORT)) {
            return;
        } catch (java.io.IOException notRunning) {
            StandIns.start(Paths.get("stubs/server/data"));
        }
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    /** Launches the app from its launcher and follows it to the screen it rests on. */
    protected Activity launch() throws Exception {
        return Device.follow(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    /** Launches the app and signs in on the login screen; returns the screen reached. */
    protected Activity signIn(String user, String password) throws Exception {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.ui_login_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.ui_login_password)).setText(password);
        login.findViewById(R.id.ui_login_btn).performClick();
        Intent next = Device.nextStarted(login);
        return next == null ? login : Device.follow(next);
    }
}
