/*
 * Drives activities under Robolectric the way the system would. open builds an activity from an
 * intent's component and takes it through its lifecycle. nextStarted runs the main looper until
 * the activity asks for another one, and follow chains the two until no further activity starts.
 * settle is the pause used between steps. visibleTexts and png read the screen that follow ends
 * on, as text and as an image.
 */
package com.ixrino.basemediaapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Does the device's part for the start command and the job tests: opens activities as the system would. */
public final class Device {

    private Device() {
    }

    /** Opens the activity of the intent, then each activity it opens in turn; returns the one that stays. */
    public static Activity follow(Intent intent) throws Exception {
        Activity activity = open(intent);
        // Each pass asks the newest activity, so a chain A to B to C ends on C.
        for (Intent next = nextStarted(activity); next != null; next = nextStarted(activity)) {
            activity = open(next);
        }
        return activity;
    }

    public static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        Activity activity = controller.get();
        // An activity that finishes in onCreate skips start, resume and visible, but the looper
        // still settles so its pending work runs.
        if (!activity.isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        settle();
        return activity;
    }

    /** Lets the main looper, its timers and the background tasks run until the app opens an activity or rests. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        // 60 rounds advance the main looper clock by 12 s in total (60 × 200 ms) and sleep at
        // least 3 s of real time (60 × 50 ms).
        for (int i = 0; i < 60; i++) {
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents without a component, such as implicit ones, are passed over, since open
            // needs a class name.
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    public static void settle() throws InterruptedException {
        // idleFor moves the paused main looper clock 200 ms ahead and runs due timers. The real
        // sleep lets background threads post their results, which the final idle then runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown also checks the ancestors, so a hidden parent hides its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static void png(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // Measures and lays out at the decor's current size, so the picture matches the window. A
        // width or height of 0 makes createBitmap throw.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates missing parent folders; an existing file is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
