/*
 * Sends feedback from the More tab. It checks that blank text gets a message and that a denied
 * phone-state permission gets another. Once the permission is granted, the feedback is sent and
 * the screen finishes. The server side is then checked by reading the static feedback field of
 * stubs.server.EventsMoreRoutes through reflection.
 */
package com.ixrino.basemediaapp.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.EditText;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import java.lang.reflect.Field;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback reaches the server; blank text or a refused phone-state permission sends nothing. */
public class FeedbackTest extends EventsApp {

    @Test
    public void sendsFeedbackOnceWrittenAndPermitted() throws Exception {
        Activity feedback = Device.open(more("Feedback"));
        // Sending with the field empty only shows a message.
        feedback.findViewById(R.id.ui_feedback_send_btn).performClick();
        assertEquals("Please write your feedback.", message());
        ((EditText) feedback.findViewById(R.id.ui_feedback_text)).setText("Loved the summit webcast");
        feedback.findViewById(R.id.ui_feedback_send_btn).performClick();
        String[] permission = {Manifest.permission.READ_PHONE_STATE};
        // With text present, sending first asks for READ_PHONE_STATE.
        assertEquals(permission[0], shadowOf(feedback).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered by calling the callback directly with request code 1.
        feedback.onRequestPermissionsResult(1, permission, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("The phone state permission is needed to send feedback.", message());

        // After the grant, pressing send again goes through without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        feedback.findViewById(R.id.ui_feedback_send_btn).performClick();
        // The screen finishing marks the send as done, waited for up to 20 passes.
        for (int i = 0; i < 20 && !feedback.isFinishing(); i++) {
            Device.settle();
        }
        assertEquals("Thank you, your feedback was sent.", ShadowToast.getTextOfLatestToast());
        Field stored = Class.forName("stubs.server.EventsMoreRoutes").getDeclaredField("feedback");
        stored.setAccessible(true);
        String received = stored.get(null).toString();
        // The received body must hold the member id 1001 next to the exact text typed.
        assertTrue(received, received.contains("\"member_id\":\"1001\",\"feedback\":\"Loved the summit webcast\""));
    }
}
