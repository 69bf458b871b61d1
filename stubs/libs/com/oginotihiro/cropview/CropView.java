// Stands in for com.oginotihiro.cropview.CropView (image crop view): shows the image with the crop
// frame (the largest centred square when asSquare, else the whole image); getOutput crops to it.
package com.oginotihiro.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropView extends ImageView {
    private final Paint paint = new Paint();
    private Bitmap bitmap;
    private Rect crop;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
    }

    public Extensions of(Uri source) {
        return new Extensions(source);
    }

    public class Extensions {
        private final Uri source;
        private boolean square;

        Extensions(Uri source) {
            this.source = source;
        }

        public Extensions asSquare() {
            square = true;
            return this;
        }

        public void initialize(Context context) {
            try (InputStream in = context.getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.e("CropView", "cannot read " + source, e);
                return;
            }
            int w = bitmap.getWidth(), h = bitmap.getHeight(), side = Math.min(w, h);
            crop = square ? new Rect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2) : new Rect(0, 0, w, h);
            setImageBitmap(bitmap);
        }
    }

    public Bitmap getOutput() {
        // The frame set in initialize is final, because this stub has no touch handling, unlike
        // the library's view, where the user moves and zooms the image under the frame.
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (crop != null) {
            RectF frame = new RectF(crop);
            getImageMatrix().mapRect(frame);
            frame.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(frame, paint);
        }
    }
}
