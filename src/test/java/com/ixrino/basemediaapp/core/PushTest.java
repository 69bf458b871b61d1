/*
 * Sends push bodies into the push service and runs the connectivity job directly to check
 * registration and notification handling. Before sign-in, a push posts nothing and the job
 * registers nothing; after sign-in the member id is registered, and the job restores it if it is
 * removed. A pushed audio's notification opens a loader that starts the main view and the audio's
 * detail; a gift push opens the gift screen, and the earlier audio notification still opens its
 * audio.
 */
package com.ixrino.basemediaapp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.common.JobSchedulerService;
import com.ixrino.basemediaapp.common.utility.pushnotification.SNSPushService;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Push registration, and a pushed audio and a gift opened from their notifications; the job run on connectivity. */
public class PushTest extends Screens {

    /**
     * An audio push: type 20 naming one sku.
     */
    static final String AUDIO = "{\"ntype\":20,\"alert\":\"New audio\",\"extra\":{\"sku_id\":\"A101\"}}";

    /**
     * A gift push: type 50, sub type 1, one gift sku and the sender's member id.
     */
    static final String GIFT = "{\"ntype\":50,\"alert\":\"A gift\",\"extra\":{\"sub_nType\":1,\"skus\":[\"GFT-VID-001\"],\"sender_id\":\"1002\"}}";

    static void push(String body) {
        // Hands the body over as the intent extra "body" and runs one start command.
        Robolectric.buildService(SNSPushService.class, new Intent().putExtra("body", body)).create().startCommand(0, 1);
    }

    static void runJob() {
        // Calls the job's start directly with no job parameters, as if connectivity had returned.
        Robolectric.buildService(JobSchedulerService.class).create().get().onStartJob(null);
    }

    @Test
    public void registersOnSignInAndOpensAPushedAudio() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences client = app.getSharedPreferences("cloud_mobile_client", 0);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Job 12 is already scheduled at startup to run on any network.
        assertEquals(JobInfo.NETWORK_TYPE_ANY, app.getSystemService(JobScheduler.class).getPendingJob(12).getNetworkType());
        push(AUDIO);
        runJob();
        // With no member signed in, the push posts no notification and the job writes no
        // registration.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertFalse(client.contains("customData"));

        signIn("demo", "demo1234");
        assertTrue(client.getString("customData", "").contains("\"memberId\":\"1001\""));
        assertTrue(client.contains("endpointArn"));
        client.edit().remove("customData").commit();
        // With customData removed, running the job registers the member again.
        runJob();
        assertTrue(client.getString("customData", "").contains("\"memberId\":\"1001\""));

        push(AUDIO);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals("New audio", shadowOf(posted.get(0)).getContentTitle());
        Activity loader = Device.open(shadowOf(posted.get(0).contentIntent).getSavedIntent());
        Intent detail = Device.nextStarted(loader);
        // Besides the detail intent, the loader also starts the main view.
        assertEquals(ActivityMainView.class.getName(), shadowOf(loader).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Device.visibleTexts(Device.follow(detail)).contains("Leading with Purpose"));

        // A gift push before the gift screens were ever opened: the gift's details come with it.
        push(GIFT);
        loader = Device.open(shadowOf(posted("A gift").contentIntent).getSavedIntent());
        Intent next = Device.nextStarted(loader);
        // The loader may start the main view more than once, so intents are skipped until the
        // first one that is not the main view.
        while (next.getComponent().getClassName().equals(ActivityMainView.class.getName())) {
            next = Device.nextStarted(loader);
        }
        assertTrue(Device.visibleTexts(Device.open(next)).contains("Gift: Success Stories"));

        // The audio's notification, posted before the gift's, still opens the audio.
        loader = Device.open(shadowOf(posted("A101").contentIntent).getSavedIntent());
        assertTrue(Device.visibleTexts(Device.open(Device.nextStarted(loader))).contains("Leading with Purpose"));
    }

    /** The posted notification showing the text; notifications have random ids, so their order is not kept. */
    static Notification posted(String text) {
        for (Notification posted : shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications()) {
            // valueOf turns a missing content text into "null", so that notification is skipped
            // instead of throwing.
            if (text.equals(String.valueOf(shadowOf(posted).getContentText()))) {
                return posted;
            }
        }
        throw new AssertionError("no notification " + text);
    }
}
