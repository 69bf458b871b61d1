/*
 * Buys a paid course twice through the purchase dialogs against the stub server, first unpaid and
 * then with the server set to report payment. The buy helper runs the whole dialog chain and
 * returns the text of the final answer, and isOpen is checked by step index before and after each
 * purchase.
 */
package com.ixrino.basemediaapp.courses;

import static com.ixrino.basemediaapp.courses.Courses.isOpen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.courses.CourseDetails;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.MlmServer;

/** Buying a course: a paid course shows its price with every step locked; an unpaid purchase keeps them locked, a paid one opens them. */
public class BuyCourseTest extends AppTest {

    private static String buy(CourseDetails details) throws InterruptedException {
        // Buy opens a token dialog; its purchase button leads to a confirm dialog, which is
        // awaited before its buy button is tapped.
        details.buyButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ui_dialog_purchase_token_purchase_btn).performClick();
        Courses.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ui_purchase_confirm_btn_buy) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ui_purchase_confirm_btn_buy).performClick();
        Courses.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog answer = (AlertDialog) ShadowDialog.getLatestDialog();
        // The answer is dismissed and the device settled so the details screen can update before
        // the caller checks the steps.
        answer.dismiss();
        Device.settle();
        return shadowOf(answer).getMessage().toString();
    }

    @Test
    public void buysCourse() throws Exception {
        Activity home = signIn("demo", "demo1234");
        Courses.openList(home);
        CourseDetails details = Courses.open(home, 1);
        assertTrue(Device.visibleTexts(details).containsAll(java.util.List.of("Building Your Business", "$9.99")));
        assertFalse(isOpen(details, 0));

        assertEquals("Payment was not completed: no payment was made for this order.", buy(details));
        assertFalse(isOpen(details, 0));

        // From here the stub server reports the order as paid.
        MlmServer.paid = true;
        assertEquals("Thank you, your purchase is complete.", buy(details));
        // Steps 0 and 3 are now both open.
        assertTrue(isOpen(details, 0) && isOpen(details, 3));
    }
}
