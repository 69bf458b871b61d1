/*
 * Helpers shared by the library tests. They sign in once, walk the tab host and list views as a
 * member would, find rows by exact trimmed text, and read or close the dialog on top. Each step
 * settles the device a fixed number of times after acting, so callers can assert straight away.
 * The server helpers call the local server over HTTP as the demo member, logging in afresh for
 * every request and returning the response's data element.
 */
package com.ixrino.basemediaapp.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.fragments.audios.AudioChannelFragment;
import com.ixrino.basemediaapp.fragments.base.AppCommonDetailFragment;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StandIns;

/** Steps a member takes in the library jobs, and the server stand-in's view of a member. */
abstract class Library extends AppTest {

    /**
     * The main screen, set by the first openAudio call or by a test that signs in itself; more()
     * and the tests' taps on detail buttons read it, so it must be set before they run.
     */
    ActivityMainView home;

    /**
     * Calls Device.settle the given number of times in a row; callers pick larger counts where one
     * step sets off further ones, such as server calls.
     */
    static void idle(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            Device.settle();
        }
    }

    /** Signs in as demo (once) and opens the audio titled title through the channel rows of the audios tab. */
    AppCommonDetailFragment openAudio(String title, String... channels) throws Exception {
        // Sign-in happens on the first call only; later calls reuse the same main screen.
        if (home == null) {
            home = (ActivityMainView) signIn("demo", "demo1234");
            idle(10);
        }
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        // Settles after switching to tab 0 so the switch takes effect before the fragment check.
        idle(2);
        // Backs out of any detail or sub-list until the channel fragment is current, so the
        // channel path always starts from the root; this loop does not end if that fragment never
        // returns.
        while (!(home.getCurrentFragment() instanceof AudioChannelFragment)) {
            home.onBackPressed();
            idle(1);
        }
        // Channels are tapped in order, so nested ones are given outermost first, for example
        // Business Basics and then Finance.
        for (String channel : channels) {
            tap(home.findViewById(R.id.ui_audios_channel_audio_chanel_list), channel);
        }
        tap(home.findViewById(R.id.ui_audios_parent_mp3MusicList), title);
        // Tapping the title should leave the detail fragment current; the cast fails if it does
        // not.
        return (AppCommonDetailFragment) home.getCurrentFragment();
    }

    /** Opens the More row titled title and returns the screen it starts. */
    Activity more(String title) throws Exception {
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        // Tab 4 holds the More list, and settling lets it show before the tap.
        idle(2);
        tap(home.findViewById(R.id.more_item_list), title);
        return Device.follow(Device.nextStarted(home));
    }

    static void tap(ListView list, String text) throws Exception {
        int row = row(list, text);
        // Builds a fresh row view and passes the row index as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle(3);
    }

    /**
     * Asks the adapter rather than the ListView's children, so rows scrolled off screen are found
     * too; the first match wins.
     */
    static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (has(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        // A missing row fails the test with the text it looked for.
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first search for a TextView whose trimmed text equals the given text exactly; a
     * partial match does not count.
     */
    static boolean has(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return true;
        }
        // The instanceof check in the loop condition ends the loop at once for a plain View.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (has(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The showing dialog last opened, or null. */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog back, skipping any already dismissed.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The message of the showing alert last opened, which is then closed. */
    static String message() throws Exception {
        // Settles first so that an alert posted by the last step is showing.
        idle(3);
        Dialog dialog = dialog();
        // A dialog that is not an AlertDialog gives null but is still dismissed.
        CharSequence text = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : null;
        if (dialog != null) {
            dialog.dismiss();
        }
        return text == null ? null : text.toString();
    }

    /** Types text (when not null) into the showing dialog's field and taps its positive button. */
    static void answer(String text) throws Exception {
        // Expects the top dialog to be an AlertDialog whose custom view is the EditText itself.
        AlertDialog dialog = (AlertDialog) dialog();
        if (text != null) {
            ((EditText) shadowOf(dialog).getView()).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(5);
    }

    /** The stand-in's answer to GET path for demo. */
    static JsonElement server(String path) throws Exception {
        return server(path, null);
    }

    /** The stand-in's answer to path (a POST of form when not null) for demo. */
    static JsonElement server(String path, String form) throws Exception {
        // Every call logs in again as demo and takes the token from response.data.access_token.
        String token = read(post(open("oauth/login"), "client_id=basemedia-android&client_secret=basemedia-secret&username=demo&password=demo1234"))
                .getAsJsonObject().getAsJsonObject("response").getAsJsonObject("data").get("access_token").getAsString();
        HttpURLConnection call = open(path);
        call.setRequestProperty("Authorization", "Bearer " + token);
        // Only the top-level data member is returned; for a POST the form is written before the
        // response is read.
        return read(form == null ? call : post(call, form)).getAsJsonObject().get("data");
    }

    /** The key's value in each object of the stand-in's list at path. */
    static List<String> values(String path, String key) throws Exception {
        List<String> values = new ArrayList<>();
        // Expects data to be an array of objects that each hold the key; a missing key throws.
        for (JsonElement item : server(path).getAsJsonArray()) {
            values.add(item.getAsJsonObject().get(key).getAsString());
        }
        return values;
    }

    private static HttpURLConnection post(HttpURLConnection connection, String form) throws Exception {
        // With output enabled, HttpURLConnection sends the request as a POST, and the form is
        // written and the stream closed before any read.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    private static HttpURLConnection open(String path) throws Exception {
        // Every call goes to the loopback address on StandIns.MLM_PORT.
        return (HttpURLConnection) new URL("http://127.0.0.1:" + StandIns.MLM_PORT + "/" + path).openConnection();
    }

    private static JsonElement read(HttpURLConnection connection) throws Exception {
        // Reads the whole body as UTF-8; an error status makes getInputStream throw.
        return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
