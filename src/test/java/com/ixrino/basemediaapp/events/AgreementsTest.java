package com.ixrino.basemediaapp.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.activities.agreements.AgreementsActivity;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * sam is shown the agreement at sign-in. Accepting needs his name as signature (letters and digits, any case)
 * and the tick; a skipped agreement comes back the next day, an accepted one does not.
 */
public class AgreementsTest extends EventsApp {

    @Test
    public void acceptsOnlySignedAndTickedAgreementsAndShowsSkippedOnesAgain() throws Exception {
        AgreementsActivity agreement = (AgreementsActivity) signIn("sam", "sam12345");
        assertTrue(Device.visibleTexts(agreement).containsAll(List.of("I have read and accept the Member Terms 2026.", "1 of 1")));
        String[][] refused = {{"", "true", "Please sign the agreement."},
                {"Sam Sponsor", "true", "The signature must match the name shown."},
                {"S.a.m", "false", "Please tick the box to accept the agreement."}};
        for (String[] attempt : refused) {
            agreement.primarySignField.setText(attempt[0]);
            agreement.primaryCheckBox.setChecked(Boolean.parseBoolean(attempt[1]));
            agreement.acceptButton.performClick();
            assertEquals(attempt[2], message());
            dialog().dismiss();
        }
        agreement.skipButton.performClick();
        assertTrue(agreement.isFinishing());
        assertEquals("skipped", status());

        agreement = (AgreementsActivity) Device.open(nextDay());
        agreement.primarySignField.setText("S.a.m");
        agreement.primaryCheckBox.setChecked(true);
        agreement.acceptButton.performClick();
        assertEquals("Thank you for accepting the agreements.", message());
        ok();
        assertTrue(agreement.isFinishing());
        assertEquals("accepted", status());
        assertNull(nextDay());
    }

    /** A day later the member comes back to home; returns the screen it opens over it. */
    private static Intent nextDay() throws Exception {
        UtilitySharedPreference.getInstance(RuntimeEnvironment.getApplication()).savePerefference("AGREEMENTS_EXPIRY_TIME_PREF_NAME", 0L);
        return Device.nextStarted(Device.open(new Intent(RuntimeEnvironment.getApplication(), ActivityMainView.class)));
    }

    /** Sam's status of the agreement in the agreements database. */
    private static String status() throws Exception {
        String tree = new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase-basemedia.json").toPath()));
        return tree.replaceAll(".*\"member-terms-2026\":\\{\"sam-1002\":\"(\\w+)\".*", "$1");
    }
}
