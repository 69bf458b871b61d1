// Stands in for com.oginotihiro.cropview.CropUtil: writes the cropped bitmap as JPEG.
package com.oginotihiro.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

public class CropUtil {
    public static void saveOutput(Context context, Uri output, Bitmap bitmap, int quality) {
        try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            Log.e("CropUtil", "cannot write " + output, e);
        }
    }
}
