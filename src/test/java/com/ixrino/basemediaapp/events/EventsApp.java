package com.ixrino.basemediaapp.events;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Taps and waits of the events and More tests; each test signs in as demo and starts from home. */
abstract class EventsApp extends AppTest {

    private ActivityMainView home;

    ActivityMainView home() throws Exception {
        return home != null ? home : (home = (ActivityMainView) signIn("demo", "demo1234"));
    }

    /** Opens the tab at this index and taps the row showing this text; returns the screen or page it starts. */
    Intent tab(int index, String row) throws Exception {
        home().tabHost.getTabWidget().getChildTabViewAt(index).performClick();
        Device.settle();
        return tap(home, row);
    }

    Intent more(String row) throws Exception {
        return tab(4, row);
    }

    /** Waits for the list to show a row with this text, taps it and returns the screen or page it starts. */
    static Intent tap(Activity activity, String row) throws Exception {
        ListView list = activity.findViewById(R.id.more_item_list);
        for (int wait = 0; wait < 60; wait++, Device.settle()) {
            for (int i = 0; i < list.getCount(); i++) {
                if (texts(list.getAdapter().getView(i, null, list)).contains(row)) {
                    list.performItemClick(null, i, i);
                    return next();
                }
            }
        }
        fail(row + " not listed");
        return null;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The next screen the app starts, its own or another app's (a browser page). */
    static Intent next() throws Exception {
        for (int i = 0; i < 60; i++) {
            Device.settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /** The page the screen's web view loaded. */
    static String page(Activity activity) {
        return page(activity.getWindow().getDecorView());
    }

    private static String page(View view) {
        String url = view instanceof WebView ? shadowOf((WebView) view).getLastLoadedUrl() : null;
        for (int i = 0; url == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            url = page(((ViewGroup) view).getChildAt(i));
        }
        return url;
    }

    static String token() {
        return UtilitySharedPreference.getInstance(RuntimeEnvironment.getApplication()).getEncryptedPreference("LOUD_MLM_ACCESS_TOKEN_KEY_PREF_NAME");
    }

    static AlertDialog dialog() throws Exception {
        Device.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static String message() throws Exception {
        AlertDialog dialog = dialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Presses OK (or Try again) on the dialog shown. */
    static void ok() throws Exception {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
    }

    private static NetworkInfo network;

    /** Takes the device off line, or back on line. */
    static void online(boolean on) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        if (network == null) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(on ? network : null);
    }
}
