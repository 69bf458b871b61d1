// Stands in for com.yalantis.ucrop.UCrop (image crop library): builds the Intent for UCropActivity
// and reads its result.
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class UCrop {
    static final String INPUT = "com.yalantis.ucrop.InputUri";
    static final String OUTPUT = "com.yalantis.ucrop.OutputUri";
    static final String ASPECT_X = "com.yalantis.ucrop.AspectRatioX";
    static final String ASPECT_Y = "com.yalantis.ucrop.AspectRatioY";
    static final String STATUS_BAR_COLOR = "com.yalantis.ucrop.StatusBarColor";
    static final String TOOLBAR_COLOR = "com.yalantis.ucrop.ToolbarColor";
    static final String TOOLBAR_TITLE = "com.yalantis.ucrop.UcropToolbarTitleText";
    static final String SHOW_CROP_GRID = "com.yalantis.ucrop.ShowCropGrid";

    private final Bundle extras = new Bundle();

    public static UCrop of(Uri source, Uri destination) {
        UCrop crop = new UCrop();
        crop.extras.putParcelable(INPUT, source);
        crop.extras.putParcelable(OUTPUT, destination);
        return crop;
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(ASPECT_X, x);
        extras.putFloat(ASPECT_Y, y);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    public void start(Context context, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(context, UCropActivity.class).putExtras(extras), requestCode);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(OUTPUT);
    }

    public static class Options {
        final Bundle bundle = new Bundle();

        public void setStatusBarColor(int color) {
            bundle.putInt(STATUS_BAR_COLOR, color);
        }

        public void setToolbarColor(int color) {
            bundle.putInt(TOOLBAR_COLOR, color);
        }

        public void setToolbarTitle(String title) {
            bundle.putString(TOOLBAR_TITLE, title);
        }

        public void setShowCropGrid(boolean show) {
            bundle.putBoolean(SHOW_CROP_GRID, show);
        }
    }
}
