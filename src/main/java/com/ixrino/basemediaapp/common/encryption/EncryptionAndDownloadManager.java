package com.ixrino.basemediaapp.common.encryption;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.asynctasks.AsyncDecryptFile;
import com.ixrino.basemediaapp.common.utility.DebugHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Saved media is kept encrypted: a header ("SMV1" and an 8-byte nonce) followed by the content in
 * AES/CTR under a per-install key, so a partial download can be resumed by appending.
 */
public class EncryptionAndDownloadManager {

    private static final byte[] MAGIC = {'S', 'M', 'V', '1'};
    private static final int HEADER_SIZE = MAGIC.length + 8;
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Bytes the encrypted file holds beyond its content: the header size, or 0 when the file is
     * missing or not encrypted.
     */
    public static long getIncreasedFileSize(File file) throws IOException {
        return readHeader(file) == null ? 0 : HEADER_SIZE;
    }

    /**
     * A stream that encrypts into the file. With append, an encrypted file is continued where it
     * ends; otherwise the file is started anew.
     */
    public static OutputStream openEncryptedOutput(File file, boolean append) throws IOException {
        byte[] header = append ? readHeader(file) : null;
        try {
            if (header != null) {
                Cipher encrypt = cipher(Cipher.ENCRYPT_MODE, header, file.length() - HEADER_SIZE);
                return new CipherOutputStream(new FileOutputStream(file, true), encrypt);
            }
            header = new byte[HEADER_SIZE];
            RANDOM.nextBytes(header);
            System.arraycopy(MAGIC, 0, header, 0, MAGIC.length);
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(header);
                return new CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE, header, 0));
            } catch (IOException | GeneralSecurityException | RuntimeException e) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
                throw e;
            }
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Decrypts the saved file into outputPath in fixed-size chunks, reporting progress to the
     * task. A file without the header is reported as message 2 (very old file); a failure or a
     * forced stop as message 3. A missing file (an unsaved step, to stream) stays message 0.
     */
    public void fixedSizedDecryption(String sourcePath, String outputPath, AsyncDecryptFile task) {
        try {
            if (!new File(sourcePath).exists()) {
                return;
            }
            byte[] header = readHeader(new File(sourcePath));
            if (header == null) {
                task.setWhichMessageToDisplay(2);
                return;
            }
            new File(outputPath).getParentFile().mkdirs();
            long total = Math.max(1, task.getFileSize() - HEADER_SIZE);
            long done = 0;
            byte[] buffer = new byte[64 * 1024];
            Cipher decrypt = cipher(Cipher.DECRYPT_MODE, header, 0);
            try (InputStream in = new CipherInputStream(skipHeader(sourcePath), decrypt);
                 OutputStream out = new FileOutputStream(outputPath)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (task.isForceStop()) {
                        task.setWhichMessageToDisplay(3);
                        return;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    task.updateProgress((int) (done * 100 / total));
                }
            }
        } catch (IOException | GeneralSecurityException e) {
            DebugHelper.printAndTrackException(e);
            task.setWhichMessageToDisplay(3);
        }
    }

    private static InputStream skipHeader(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        in.skip(HEADER_SIZE);
        return in;
    }

    private static byte[] readHeader(File file) throws IOException {
        if (!file.exists()) {
            return null;
        }
        byte[] header = new byte[HEADER_SIZE];
        try (InputStream in = new FileInputStream(file)) {
            boolean valid = in.read(header) == HEADER_SIZE
                    && Arrays.equals(Arrays.copyOf(header, MAGIC.length), MAGIC);
            return valid ? header : null;
        }
    }

    /**
     * AES/CTR positioned at the given content offset.
     */
    private static Cipher cipher(int mode, byte[] header, long offset) throws GeneralSecurityException {
        byte[] iv = ByteBuffer.allocate(16).put(header, MAGIC.length, HEADER_SIZE - MAGIC.length)
                .putLong(offset / 16).array();
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(mode, key(), new IvParameterSpec(iv));
        cipher.update(new byte[(int) (offset % 16)]);
        return cipher;
    }

    /**
     * The install's key, created on first use and kept in private preferences.
     */
    private static synchronized SecretKeySpec key() {
        SharedPreferences prefs = AppMediaApplication.getInstance().getSharedPreferences("vault", Context.MODE_PRIVATE);
        String key = prefs.getString("key", null);
        if (key == null) {
            byte[] bytes = new byte[16];
            RANDOM.nextBytes(bytes);
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            prefs.edit().putString("key", key).commit();
        }
        return new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES");
    }
}
