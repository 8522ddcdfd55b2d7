/*
 * Crop screen driven entirely by intent extras. It decodes the file and hands the bitmap and
 * aspect to the nested CropView; on save it asks CropView for the boxed pixels, rescales them if
 * asked and overwrites the same file. CropView keeps the box in image pixels and converts between
 * image and view pixels with one fit scale, recomputed on every draw and touch, so it follows any
 * view size. The result intent carries the path back, because the file itself holds the crop.
 */
package best.live_wallpapers.pip_camera_photo_effects.mainpip.layout_Crop.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import best.live_wallpapers.pip_camera_photo_effects.R;

import java.io.FileOutputStream;

/**
 * Crop screen. Shows the image at "image-path" with a box of aspect "aspectX":"aspectY" that the
 * user drags over it. Save writes the boxed part (scaled to "outputX" x "outputY" when "scale" is
 * set) back to "image-path" as JPEG and returns RESULT_OK; cancel returns RESULT_CANCELED. An
 * image that cannot be decoded ends the screen canceled.
 */
public class CropImage extends Activity {
    private String imagePath;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("image-path");
        // Declared final so the save listener can read them.
        final boolean scale = intent.getBooleanExtra("scale", false);
        final int outputX = intent.getIntExtra("outputX", 0);
        final int outputY = intent.getIntExtra("outputY", 0);
        // A missing path skips decoding and is treated like an unreadable file.
        Bitmap bitmap = imagePath == null ? null : decode(imagePath);
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropView = (CropView) findViewById(R.id.crop_view);
        // A missing aspect extra gives 0, which CropView treats as the image's own aspect.
        cropView.setImage(bitmap, intent.getIntExtra("aspectX", 0), intent.getIntExtra("aspectY", 0));
        findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap crop = cropView.getCrop();
                // Rescaling needs the flag and both sizes positive; otherwise the crop is written
                // at its own pixel size. A target aspect other than the box's stretches the image.
                if (scale && outputX > 0 && outputY > 0) {
                    crop = Bitmap.createScaledBitmap(crop, outputX, outputY, true);
                }
                try {
                    // Overwrites the source file in place, so the caller finds the crop at the
                    // path it sent.
                    FileOutputStream out = new FileOutputStream(imagePath);
                    // JPEG quality 90 out of 100.
                    crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    // Set only after the stream is closed, so RESULT_OK means the write finished.
                    setResult(RESULT_OK, new Intent().putExtra("image-path", imagePath));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure to write is reported to the caller as a cancel.
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });
    }

    // Decodes at a power-of-two sample size so that the longer side stays within 2048 pixels.
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only pass fills outWidth and outHeight without allocating pixels. If it fails,
        // both are -1, the loop below stops at once and the second decode returns null, which
        // onCreate handles.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Example: for a 5000 x 3000 photo, 5000 / 1 and 5000 / 2 exceed 2048 but 5000 / 4 = 1250
        // does not, so the photo decodes at 1250 x 750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Draws the image fitted to the view and the crop box over it; a drag moves the box, which
     * stays inside the image. The box is kept in image pixels.
     */
    public static class CropView extends View {
        private Bitmap bitmap;
        /**
         * box is in image pixels; shown is the image's rectangle in view pixels, reused by every
         * draw.
         */
        private RectF box = new RectF();
        private RectF shown = new RectF();
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float lastX, lastY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(Color.WHITE);
        }

        // The box starts centred at four fifths of the largest box of that aspect; an aspect of 0
        // takes the image's own.
        void setImage(Bitmap bitmap, int aspectX, int aspectY) {
            this.bitmap = bitmap;
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            if (aspectX > 0 && aspectY > 0) {
                // Cross-multiplied to avoid dividing: true when the image is wider than the
                // aspect, so height limits the box. Example: a 1000 x 600 image at 1:1 gives w =
                // 600, and the four-fifths step then makes a 480 x 480 box at left 260, top 60.
                if (w * aspectY > h * aspectX) {
                    w = h * aspectX / aspectY;
                } else {
                    h = w * aspectY / aspectX;
                }
            }
            w = w * 4 / 5;
            h = h * 4 / 5;
            box.set((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, (bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2);
            invalidate();
        }

        Bitmap getCrop() {
            Rect rect = new Rect();
            box.round(rect);
            // Rounding can push an edge one pixel past the image; intersect trims it so
            // createBitmap stays in bounds.
            rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        }

        private float viewScale() {
            // The smaller ratio fits the whole image inside the view: a 2000 x 1000 image in a
            // 1000 x 1000 view gives 0.5.
            return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null) {
                return;
            }
            float s = viewScale();
            // Centres the fitted image, leaving equal margins on the axis with spare room.
            float left = (getWidth() - bitmap.getWidth() * s) / 2;
            float top = (getHeight() - bitmap.getHeight() * s) / 2;
            shown.set(left, top, left + bitmap.getWidth() * s, top + bitmap.getHeight() * s);
            canvas.drawBitmap(bitmap, null, shown, null);
            // Each box edge is mapped from image to view as offset + edge x s.
            canvas.drawRect(left + box.left * s, top + box.top * s, left + box.right * s, top + box.bottom * s, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (bitmap == null) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float s = viewScale();
                // Dividing by s turns a finger move in view pixels into image pixels.
                float dx = (event.getX() - lastX) / s;
                float dy = (event.getY() - lastY) / s;
                // Clamping the step keeps the box inside the image, and the box never changes size
                // because it is only offset. At left 0, a move of -30 becomes 0.
                dx = Math.max(-box.left, Math.min(bitmap.getWidth() - box.right, dx));
                dy = Math.max(-box.top, Math.min(bitmap.getHeight() - box.bottom, dy));
                box.offset(dx, dy);
                invalidate();
            }
            // Updated on every action, so ACTION_DOWN sets the start point before the first MOVE.
            lastX = event.getX();
            lastY = event.getY();
            // Returning true keeps the rest of the gesture coming to this view.
            return true;
        }
    }
}
