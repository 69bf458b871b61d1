package com.ixrino.basemediaapp.docs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.ActivityMainView;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** The member's taps for the docs-area tests, and the stand-in files they compare with. */
final class Docs {

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the row showing text; returns the screen it opens. */
    static Activity tap(Activity screen, int listId, String text) throws Exception {
        AdapterView<?> list = screen.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shows(row, text)) {
                list.performItemClick(row, i, i);
                return Device.open(Device.nextStarted(screen));
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Opens the row of the More tab of the home screen. */
    static Activity more(Activity home, String row) throws Exception {
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(ActivityMainView.MORE_TAG_NAME);
        Device.settle();
        return tap(home, R.id.more_item_list, row);
    }

    /** Lets the app work until the condition holds (or gives up). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            Device.settle();
        }
    }

    static byte[] s3(String bucketAndKey) throws Exception {
        return Files.readAllBytes(Paths.get("stubs/server/data/s3", bucketAndKey));
    }
}
