/*
 * View that draws the Live PIP composition in software once MagazineActivity turns isShowingResult
 * on. setImages takes the frame, background and blur, builds the overlay and places the photo;
 * setBackgroundChanges and setForegroundChanges swap only the blur or only the photo. onDraw
 * scales the canvas from frame pixels to the view, draws the blur, the background and the clipped
 * sticker, then draws the view-sized overlay unscaled. Drags are converted from view pixels to
 * frame pixels before they move the sticker. The window bounds are read from MagazineActivity's
 * static fields, so those must be set before a photo is placed.
 */
package best.live_wallpapers.pip_camera_photo_effects.livepip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The picked photo composed the way the live preview draws the camera: the blurred photo fills
 * the view, the background goes over it, the photo sits as a draggable BitmapSticker inside the
 * frame window (MagazineActivity.frameLeft, frameTop, frameRight, frameBottom, in frame pixels) and
 * the frame lies on top. The frame is scaled to the view, so everything inside is laid out in frame
 * pixels. Nothing is drawn unless isShowingResult is set, so the GL preview below shows through.
 */
public class CustomMagazineView extends View {
    public boolean isShowingResult = false;
    /**
     * The frame scaled to the view's size while the result shows; transparent otherwise, as the GL
     * capture holds its own frame layer. Drawn last, over the composition here and over the
     * capture in MagazineActivity.
     */
    public Bitmap overlay;
    private Bitmap frame;
    private Bitmap background;
    private Bitmap blurredPhoto;
    private BitmapSticker sticker;
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private float lastX;
    private float lastY;

    public CustomMagazineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 1 x 1 placeholder keeps the overlay non-null even before the view has a size.
        overlay = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    public void setImages(Bitmap frame, Bitmap background, Bitmap blurredPhoto, Bitmap photo) {
        this.frame = frame;
        this.background = background;
        this.blurredPhoto = blurredPhoto;
        // updateOverlay reads isShowingResult, so the flag must be set before this call for the
        // frame to appear in the overlay.
        updateOverlay();
        setForegroundChanges(photo);
    }

    public void setBackgroundChanges(Bitmap blurredPhoto) {
        this.blurredPhoto = blurredPhoto;
        invalidate();
    }

    /**
     * The photo is scaled to cover the frame window and centred on it.
     */
    public void setForegroundChanges(Bitmap photo) {
        // Each call starts a fresh sticker, so the previous photo's drag offset is dropped.
        sticker = new BitmapSticker(photo);
        float windowWidth = MagazineActivity.frameRight - MagazineActivity.frameLeft;
        float windowHeight = MagazineActivity.frameBottom - MagazineActivity.frameTop;
        // The larger ratio makes the photo cover the window. Example: a 400 x 300 window and an
        // 800 x 800 photo give max(0.5, 0.375) = 0.5, a 400 x 400 photo that overflows vertically
        // and is clipped in onDraw.
        sticker.setScale(Math.max(windowWidth / photo.getWidth(), windowHeight / photo.getHeight()));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size rebuilds the overlay at that size, because the overlay is drawn unscaled at
        // 0, 0.
        updateOverlay();
    }

    private void updateOverlay() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // A fresh, fully transparent bitmap each time, so a frame drawn earlier does not linger
        // once isShowingResult is off.
        overlay = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        if (frame != null && isShowingResult) {
            new Canvas(overlay).drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing until the result shows and both the frame and the sticker exist, which
        // leaves the view transparent.
        if (!isShowingResult || frame == null || sticker == null) {
            return;
        }
        Rect frameRect = new Rect(0, 0, frame.getWidth(), frame.getHeight());
        canvas.save();
        // Example: a 1000 px wide frame in a 500 px wide view scales by 0.5, so all later
        // coordinates can be given in frame pixels.
        canvas.scale(getWidth() / (float) frame.getWidth(), getHeight() / (float) frame.getHeight());
        if (blurredPhoto != null) {
            // A null source rectangle stretches the whole bitmap to frameRect, whatever its own
            // size.
            canvas.drawBitmap(blurredPhoto, null, frameRect, paint);
        }
        if (background != null) {
            canvas.drawBitmap(background, null, frameRect, paint);
        }
        canvas.save();
        // The clip is in frame pixels, so the sticker shows only inside the window. The inner save
        // and restore drop the clip before the outer restore drops the scale.
        canvas.clipRect(MagazineActivity.frameLeft, MagazineActivity.frameTop, MagazineActivity.frameRight, MagazineActivity.frameBottom);
        sticker.draw(canvas);
        canvas.restore();
        canvas.restore();
        // Drawn after both restores, in view pixels, because the overlay is already view-sized.
        canvas.drawBitmap(overlay, 0, 0, null);
    }

    /**
     * Drags the photo inside the window; BitmapSticker.translate keeps the window covered.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isShowingResult || sticker == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The inverse of the draw scale: a 10 px drag in a 500 px view over a 1000 px
                // frame moves the sticker 20 frame pixels. The width ratio is used for both axes.
                float scale = frame.getWidth() / (float) getWidth();
                sticker.translate((event.getX() - lastX) * scale, (event.getY() - lastY) * scale);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                break;
        }
        // Returning true on DOWN keeps the MOVE events coming. While the result is hidden,
        // returning false lets touches reach the views below.
        return true;
    }
}
