package com.ixrino.basemediaapp.media;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.player.AppPlayerService;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the media tests do as the member and the system: tap list rows, run the player service. */
final class Media {

    static ServiceController<AppPlayerService> player;

    /** Any stream or file plays for a minute. */
    static void minuteLongMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The texts of each row of the list. */
    static List<List<String>> rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** The first text of each row. */
    static List<String> titles(Activity activity, int listId) {
        List<String> titles = new ArrayList<>();
        for (List<String> row : rows(activity, listId)) {
            titles.add(row.isEmpty() ? "" : row.get(0));
        }
        return titles;
    }

    static void tap(Activity activity, int listId, String text) throws Exception {
        ListView list = activity.findViewById(listId);
        List<List<String>> rows = rows(activity, listId);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                Device.settle();
                return;
            }
        }
        fail(text + " not in " + rows);
    }

    /** The next intent the app sent to another app (Device.nextStarted follows only the app's own screens). */
    static Intent nextOuterIntent() throws Exception {
        for (int i = 0; i < 20; i++) {
            Device.settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /** Taps the main tab at index and lets its list load. */
    static void openTab(Activity home, int index) throws Exception {
        ((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
        for (int i = 0; i < 5; i++) {
            Device.settle();
        }
    }

    /** Taps the view, which the member must be able to see. */
    static void click(Activity activity, int id) throws Exception {
        View view = activity.findViewById(id);
        assertTrue(activity.getResources().getResourceEntryName(id) + " is not shown", view.isShown());
        view.performClick();
        Device.settle();
    }

    /** Picks the language (attribute) at index in the chip's dialog. */
    static void pickLanguage(Activity home, int index) throws Exception {
        click(home, R.id.language_text_view);
        DialogFragment languages = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        RecyclerView list = languages.requireView().findViewById(R.id.languages_list);
        list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 500, 1000);
        list.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.language_radio).performClick();
        Device.settle();
    }

    /** Gives the device another app that plays streams of the type. */
    static void installPlayerApp(Activity activity, String type) throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW, type);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        ComponentName player = new ComponentName("org.example.player", "org.example.player.Play");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(player, filter);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Hands every intent the app sent to the player service to that service, as the system would. */
    static AppPlayerService runPlayer() throws Exception {
        for (int k = 0; k < 3; k++) {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (player == null) {
                    player = Robolectric.buildService(AppPlayerService.class, i).create();
                }
                player.withIntent(i).startCommand(0, 0);
                if (shadowOf(player.get()).isStoppedBySelf()) {
                    player.destroy();
                    player = null;
                }
            }
            Device.settle();
        }
        return player == null ? null : player.get();
    }
}
