/*
 * Keeps one bitmap placed by its center and draws it on a Canvas, rotated and scaled about that
 * center. The constructor centers it in MagazineActivity's static frame bounds and keeps those
 * bounds as pan limits. translate moves the center and then snaps it so the scaled edges do not
 * come inside the frame, using the same scale that draw applies.
 */
package best.live_wallpapers.pip_camera_photo_effects.livepip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

public class BitmapSticker {
    public float alpha = 1f;
    float minX;
    float maxX;
    float minY;
    float maxY;
    private Bitmap bitmap;
    float baseScale = 1.0f;
    private Paint paint;
    private float scale = 1.0f;
    private float rotation;
    float centerX;
    float centerY;
    float left;
    float top;

    public BitmapSticker(Bitmap bitmap) {
        paint = new Paint();
        this.bitmap = bitmap;
        centerX = (MagazineActivity.frameLeft + MagazineActivity.frameRight) / 2;
        centerY = (MagazineActivity.frameTop + MagazineActivity.frameBottom) / 2;
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);

        minX = MagazineActivity.frameLeft;
        maxX = MagazineActivity.frameRight;
        minY = MagazineActivity.frameTop;
        maxY = MagazineActivity.frameBottom;

    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void translate(float x, float y)
    {
        centerX += x;
        centerY += y;

        // If the scaled left edge is at or right of minX it goes back onto minX; e.g. frame
        // 0..400, width 600, scale 1: centerX 350 gives edge 50, so centerX becomes 300.
        if(centerX-0.5*bitmap.getWidth() *scale>= minX)
        {
            centerX = (float) (minX+ 0.5*bitmap.getWidth() *scale);
        }

        // Reduces to maxX minus half the scaled width; if the scaled bitmap is narrower than the
        // frame both checks fire and this one wins, leaving the right edge on maxX.
        if(centerX+0.5*bitmap.getWidth() *scale<= maxX)
        {
            centerX = (float) (centerX + (maxX-centerX-0.5*bitmap.getWidth() *scale));
        }
        if(centerY-0.5*bitmap.getHeight() *scale>= minY)
        {
            centerY = (float) (minY+ 0.5*bitmap.getHeight() *scale);
        }

        if(centerY+0.5*bitmap.getHeight() *scale <= maxY)
        {
            centerY = (float) (centerY + (maxY-centerY-0.5*bitmap.getHeight() *scale));
        }
        Log.d("check", "cx: " + centerX + " cy: " + centerY);
    }

    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.save();
            canvas.rotate(rotation, centerX, centerY);
            canvas.scale(scale, scale, centerX, centerY);
            // Uses the unscaled size because the canvas is already scaled about the center, so the
            // bitmap stays centered at any scale.
            left = centerX - 0.5f * bitmap.getWidth();
            top = centerY - 0.5f * bitmap.getHeight();


            canvas.drawBitmap(bitmap, left,
                    top,
                    paint);
            canvas.restore();
            Log.d("check", "cx: " + centerX + " cy: " + centerY);
        }
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
