/*
 * Walks from Events to the member's registrations and then to single tickets. It covers the photo
 * pick and crop, the background upload, the ticket download and opening, a ticket not yet
 * available, and a spouse's card. Screens are started through intents that next() picks up and
 * Device.open runs. Waits are bounded loops of Device.settle that stop early once the expected
 * text or drawable appears.
 */
package com.ixrino.basemediaapp.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.adapters.EventRegistrationPageAdapter;
import com.yalantis.ucrop.UCropActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The member's event registrations, with photo, membership cards and ticket PDFs. */
public class EventTicketTest extends EventsApp {

    @Test
    public void addsPhotoThenDownloadsAndOpensTheTicket() throws Exception {
        Activity events = Device.open(more("Events"));
        // The registrations button starts its own screen, which next() returns.
        events.findViewById(R.id.ui_events_registrations).performClick();
        Activity registrations = Device.open(next());
        Activity ticket = Device.open(tap(registrations, "Leadership Summit 2030"));
        // The ticket shows the member's name, the ticket type and its price.
        assertTrue(Device.visibleTexts(ticket).containsAll(java.util.List.of("Demo Member", "Summit General Admission", "$149.00")));

        // No photo yet: the app asks for one; the member picks it from the gallery and crops it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Choosing the gallery entry of the photo dialog must start an ACTION_PICK intent.
        Intent pick = next();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A PNG from the repository is returned as the picked image.
        Uri photo = Uri.fromFile(new File("stubs/server/data/s3/basemedia-images/audios/101.png").getAbsoluteFile());
        // Handing the pick result to the ticket screen makes it start the crop screen.
        shadowOf(ticket).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent cropping = next();
        // UCropActivity is built from the app's own crop intent so its real result can be fed
        // back.
        Activity crop = Robolectric.buildActivity(UCropActivity.class, cropping).setup().get();
        ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        // The crop's result code and intent go back to the ticket screen as if UCrop had returned
        // them.
        shadowOf(ticket).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // The upload shows nothing on screen, so a fixed count of passes is the only wait.
        for (int i = 0; i < 20; i++) {
            Device.settle(); // the upload runs in the background, with nothing on screen
        }
        // A background on the membership card shows the cropped photo was applied.
        assertNotNull(ticket.findViewById(R.id.ui_event_registration_membership_card).getBackground());
        // The ticket opens only once the photo is on the server: first tap downloads it, the next opens it.
        Button download = ticket.findViewById(R.id.ui_event_registration_download);
        download.performClick();
        // The first tap downloads the ticket. The label turning to View Ticket marks the download
        // as done, waited for up to 30 passes.
        for (int i = 0; i < 30 && !download.getText().toString().equals("View Ticket"); i++) {
            Device.settle();
        }
        download.performClick();
        Intent pdf = next();
        // The second tap opens the downloaded file in DocumentDisplayActivity, passing its path as
        // the filePath extra.
        assertEquals("com.ixrino.basemediaapp.activities.courses.DocumentDisplayActivity", pdf.getComponent().getClassName());
        File file = new File(pdf.getStringExtra("filePath"));
        // The file must carry the event's ticket name and start with the PDF header.
        assertTrue(file.getName(), file.getName().equals("summit-20301001.pdf") && new String(Files.readAllBytes(file.toPath())).startsWith("%PDF"));

        // A ticket not yet on S3: the check comes back (no error in the background) and Download says it is not ready.
        Activity retreat = Device.open(tap(registrations, "Leadership Retreat 2030"));
        // Waits until the ticket check's progress dialog is gone.
        for (int i = 0; i < 20 && dialogTexts().contains("Checking ticket…"); i++) {
            Device.settle();
        }
        assertFalse(dialogTexts().contains("Checking ticket…"));
        download = retreat.findViewById(R.id.ui_event_registration_download);
        // The label stays Download because the check found no ticket.
        assertEquals("Download", download.getText().toString());
        download.performClick();
        for (int i = 0; i < 20 && !dialogTexts().contains("The ticket is not available. Please try again later."); i++) {
            Device.settle();
        }
        // The failure text is passed as the assertion message so a mismatch shows what the dialogs
        // held.
        assertTrue(dialogTexts().toString(), dialogTexts().contains("The ticket is not available. Please try again later."));

        // Registered with a spouse: the spouse's tab shows the card of member 1001_spouse.
        ViewPager pager = Device.open(tap(registrations, "Family Gala 2030")).findViewById(R.id.ui_event_registration_tabs_viewpager);
        // Tab 1 is the spouse's page.
        pager.setCurrentItem(1);
        // The card is read from the adapter's fragment at the same index, and its background loads
        // asynchronously.
        View card = ((EventRegistrationPageAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.ui_event_registration_membership_card);
        for (int i = 0; i < 20 && card.getBackground() == null; i++) {
            Device.settle();
        }
        assertNotNull(card.getBackground());
    }

    /**
     * Collects the texts of every dialog still showing, not just the latest, so a message is found
     * whichever dialog was shown last.
     */
    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).forEach(d -> texts.addAll(texts(d.getWindow().getDecorView())));
        return texts;
    }
}
