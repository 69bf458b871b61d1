/*
 * Checks the Documents screen reached through the More tab: which titles the document bucket
 * yields, and what a download leaves on the device. A downloaded document reaches the viewer as a
 * path whose bytes match the bucket object. The copy kept for the list does not start with the PDF
 * header, and the detail button then reads Open and reopens the same path. A document deleted from
 * the bucket must end in an error dialog with no screen started. The viewer given a missing path
 * must close with a toast.
 */
package com.ixrino.basemediaapp.docs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import com.ixrino.basemediaapp.AppTest;
import com.ixrino.basemediaapp.Device;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.courses.DocumentDisplayActivity;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.model.shareddata.SharedDocumentData;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The document list from the document bucket; a download is kept encrypted and opens decrypted in the viewer. */
public class DocumentsTest extends AppTest {

    @Test
    public void downloadsKeepsEncryptedAndOpensDocuments() throws Exception {
        Activity home = signIn("demo", "demo1234");
        Activity list = Docs.more(home, "Documents");
        Docs.until(() -> Device.visibleTexts(list).contains("Product Guide.pdf"));
        assertTrue(Device.visibleTexts(list).contains("Member Handbook.pdf"));
        assertFalse(Device.visibleTexts(list).contains("Profile Success Checklist.pdf"));

        Activity detail = Docs.tap(list, R.id.ui_list_albumsList, "Product Guide.pdf");
        Button button = detail.findViewById(R.id.ui_document_detail_btn);
        assertEquals("Download", button.getText().toString());
        button.performClick();
        Intent viewer = Device.nextStarted(detail);
        assertEquals(DocumentDisplayActivity.class.getName(), viewer.getComponent().getClassName());
        byte[] pdf = Docs.s3("basemedia-documents/documents/Product Guide.pdf");
        assertArrayEquals(pdf, Files.readAllBytes(new File(viewer.getStringExtra("filePath")).toPath()));
        byte[] kept = Files.readAllBytes(new File(SharedDocumentData.getInstance().getDocumentList().get(1).getLocalFilePath()).toPath());
        // A PDF file begins with the bytes %PDF, so a kept copy that begins otherwise is not
        // stored as the plain PDF.
        assertNotEquals("%PDF", new String(kept, 0, 4));
        assertEquals("Open", button.getText().toString());
        button.performClick();
        // The second tap hands the viewer the same path as the first download did.
        assertEquals(viewer.getStringExtra("filePath"), Device.nextStarted(detail).getStringExtra("filePath"));

        // A document missing from the bucket: the download fails with a try-again message and opens nothing.
        SMUtility.getAWSInstance(home).deleteObject("basemedia-documents", "documents/Member Handbook.pdf");
        detail = Docs.tap(list, R.id.ui_list_albumsList, "Member Handbook.pdf");
        detail.findViewById(R.id.ui_document_detail_btn).performClick();
        Docs.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // No screen may start once the download has failed.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(home.getString(R.string.error_msg_unable_to_download_file),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The viewer given a file that is not there says so and closes.
        Activity broken = Device.open(new Intent(home, DocumentDisplayActivity.class).putExtra("filePath", "/none.pdf"));
        assertTrue(broken.isFinishing());
        assertEquals(home.getString(R.string.error_msg_document_not_opened), ShadowToast.getTextOfLatestToast());
    }
}
