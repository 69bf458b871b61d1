/*
 * Writes random bytes through the encrypted output in two pieces, opening the second in append
 * mode. It then checks the size overhead and decrypts the way the player task does, expecting
 * message 0 and the original bytes. After the file is overwritten with the plain bytes, it must
 * report no overhead and leave the task with message 2.
 */
package com.ixrino.basemediaapp.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import com.ixrino.basemediaapp.common.encryption.EncryptionAndDownloadManager;
import com.ixrino.basemediaapp.player.AsyncDecryptFileForService;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rule: a download resumed by appending decrypts whole; a file saved without encryption is refused. */
@RunWith(RobolectricTestRunner.class)
public class EncryptionTest {

    @Test
    public void resumedDownloadDecryptsWholeAndPlainFileIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File saved = new File(context.getFilesDir(), "saved.mp3");
        File played = new File(context.getFilesDir(), ".hidden/saved.mp3");
        // The odd total of 100,003 is split at 40,001, so neither the whole nor either piece
        // (40,001 and 60,002) is a multiple of 16.
        byte[] content = new byte[100_003];
        // A fixed seed gives the same content on every run.
        new Random(1).nextBytes(content);
        try (OutputStream out = EncryptionAndDownloadManager.openEncryptedOutput(saved, false)) {
            out.write(content, 0, 40_001);
        }
        try (OutputStream out = EncryptionAndDownloadManager.openEncryptedOutput(saved, true)) {
            out.write(content, 40_001, content.length - 40_001);
        }
        // The encrypted file is the plain length plus exactly the overhead that
        // getIncreasedFileSize reports for it.
        assertEquals(content.length + EncryptionAndDownloadManager.getIncreasedFileSize(saved), saved.length());
        assertEquals(0, decrypt(context, saved, played));
        assertArrayEquals(content, Files.readAllBytes(played.toPath()));

        Files.write(saved.toPath(), content);
        assertEquals(0, EncryptionAndDownloadManager.getIncreasedFileSize(saved));
        assertEquals(2, decrypt(context, saved, played));
    }

    /** Decrypts as the player does; returns the message the task is left with. */
    private static int decrypt(Context context, File saved, File played) {
        AsyncDecryptFileForService task = new AsyncDecryptFileForService(context, saved.getPath(), played.getPath());
        // The task is given the full saved length before decryption starts.
        task.setFileSize(saved.length());
        // Calls the decryption directly with the task as its listener, and the task's message is
        // read back once the call returns.
        new EncryptionAndDownloadManager().fixedSizedDecryption(saved.getPath(), played.getPath(), task);
        return task.getWhichMessageToDisplay();
    }
}
