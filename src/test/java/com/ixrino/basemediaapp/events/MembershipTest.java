/*
 * Opens the membership card on line and waits for its barcode bitmap, which is also saved as a
 * file named after member id 1001. It then reopens the card off line. The same-width image and the
 * not-up-to-date message show that the saved copy is used.
 */
package com.ixrino.basemediaapp.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.utility.AppFolders;
import java.io.File;
import org.junit.Test;

/** The membership card (the member id's barcode from the server); off line, the last card saved. */
public class MembershipTest extends EventsApp {

    @Test
    public void showsTheMembershipCardAndTheSavedOneOffLine() throws Exception {
        Activity card = Device.open(more("Membership"));
        Bitmap barcode = null;
        // Polls up to 30 passes until the image view holds a bitmap.
        for (int i = 0; i < 30 && barcode == null; i++, Device.settle()) {
            BitmapDrawable drawable = (BitmapDrawable) ((ImageView) card.findViewById(R.id.ui_membership_card)).getDrawable();
            barcode = drawable == null ? null : drawable.getBitmap();
        }
        assertNotNull(barcode);
        // The card is kept on disk as 1001.png under AppFolders.getBasePath().
        assertTrue(new File(AppFolders.getBasePath(), "1001.png").isFile());

        online(false);
        card = Device.open(more("Membership"));
        Device.settle();
        // Equal width to the on-line barcode shows the saved card is displayed off line.
        assertEquals(barcode.getWidth(), ((BitmapDrawable) ((ImageView) card.findViewById(R.id.ui_membership_card)).getDrawable()).getBitmap().getWidth());
        // Off line, the member is also told the card may be out of date.
        assertEquals(card.getString(R.string.dlg_msg_membership_info_not_up_to_date), message());
    }
}
