// Stands in for com.yalantis.ucrop.UCropActivity: shows the source with the largest centred frame
// of the asked aspect ratio; OK crops the bitmap to that frame, writes it to the output Uri as JPEG
// and returns RESULT_OK with the output Uri; back cancels.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    private Bitmap source;
    private Rect crop;
    private final Paint paint = new Paint();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        try (InputStream in = getContentResolver().openInputStream(extras.getParcelable(UCrop.INPUT))) {
            source = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("UCropActivity", "cannot read the image", e);
            // A read failure ends with no result, so the caller sees RESULT_CANCELED, where the
            // library would return UCrop.RESULT_ERROR with the error.
            finish();
            return;
        }
        int width = source.getWidth(), height = source.getHeight();
        float ratio = extras.getFloat(UCrop.ASPECT_X, width) / extras.getFloat(UCrop.ASPECT_Y, height);
        int w = Math.min(width, Math.round(height * ratio));
        int h = Math.min(height, Math.round(w / ratio));
        crop = new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        final boolean grid = extras.getBoolean(UCrop.SHOW_CROP_GRID, true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);

        getWindow().setStatusBarColor(extras.getInt(UCrop.STATUS_BAR_COLOR, Color.BLACK));
        TextView toolbar = new TextView(this);
        toolbar.setText(extras.getString(UCrop.TOOLBAR_TITLE));
        toolbar.setTextColor(Color.WHITE);
        toolbar.setTextSize(20);
        toolbar.setPadding(32, 32, 32, 32);
        toolbar.setBackgroundColor(extras.getInt(UCrop.TOOLBAR_COLOR, Color.DKGRAY));
        ImageView image = new ImageView(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                RectF frame = new RectF(crop);
                getImageMatrix().mapRect(frame);
                frame.offset(getPaddingLeft(), getPaddingTop());
                canvas.drawRect(frame, paint);
                for (int i = 1; grid && i < 3; i++) {
                    float x = frame.left + frame.width() * i / 3, y = frame.top + frame.height() * i / 3;
                    canvas.drawLine(x, frame.top, x, frame.bottom, paint);
                    canvas.drawLine(frame.left, y, frame.right, y, paint);
                }
            }
        };
        image.setImageBitmap(source);
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> save(extras.getParcelable(UCrop.OUTPUT)));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.BLACK);
        layout.addView(toolbar);
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(done);
        setContentView(layout);
    }

    private void save(Uri output) {
        // The frame stays as computed in onCreate, because this stub has no gestures, so the user
        // cannot move, scale or rotate the image as the library allows.
        Bitmap cropped = Bitmap.createBitmap(source, crop.left, crop.top, crop.width(), crop.height());
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Only the output Uri is returned; the library's result also carries the crop's aspect
            // ratio, size and offset.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.OUTPUT, output));
        } catch (IOException e) {
            // A write failure still finishes without setting a result, so the caller gets
            // RESULT_CANCELED rather than the library's RESULT_ERROR.
            Log.e("UCropActivity", "cannot write the crop", e);
        }
        finish();
    }
}
