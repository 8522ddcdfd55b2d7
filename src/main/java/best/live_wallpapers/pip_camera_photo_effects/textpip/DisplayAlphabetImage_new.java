/*
 * Builds its picture from MainClass1.pipBitmap, redrawing it with compose on start and after every
 * letter pick. The latest result is kept in composed for the save button. The letter button starts
 * SelectFrames for a result under SELECT_LETTER, and onActivityResult then reads the chosen index
 * from SelectFrames' static field, not from the returned intent, before composing again.
 */
package best.live_wallpapers.pip_camera_photo_effects.textpip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import best.live_wallpapers.pip_camera_photo_effects.GalleryShare2;
import best.live_wallpapers.pip_camera_photo_effects.MainClass1;
import best.live_wallpapers.pip_camera_photo_effects.R;
import best.live_wallpapers.pip_camera_photo_effects.gifpip.SelectFrames;
import best.live_wallpapers.pip_camera_photo_effects.mainpip.Pip_Frames;


/**
 * Alpha PIP: the cropped photo seen through a letter shape, over its own blurred copy. The letter
 * is chosen in SelectFrames (shapetype 2); save writes the composition to AlphaPIP and shares it.
 */
public class DisplayAlphabetImage_new extends Activity {
    /**
     * In the order of SelectFrames' shapetype 2 grid, so SelectFrames.selectedFrame indexes it.
     */
    static final int[] shapeIds = {R.drawable.a1_shapeicon, R.drawable.b1_shapeicon, R.drawable.c1_shapeicon, R.drawable.d1_shapeicon, R.drawable.f1_shapeicon, R.drawable.g1_shapeicon, R.drawable.h1_shapeicon, R.drawable.i1_shapeicon, R.drawable.j1_shapeicon, R.drawable.k1_shapeicon, R.drawable.l1_shapeicon,
            R.drawable.m1_shapeicon, R.drawable.n1_shapeicon, R.drawable.o1_shapeicon, R.drawable.p1_shapeicon, R.drawable.q1_shapeicon, R.drawable.r1_shapeicon, R.drawable.s1_shapeicon, R.drawable.t1_shapeicon, R.drawable.u1_shapeicon, R.drawable.v1_shapeicon, R.drawable.w1_shapeicon,
            R.drawable.x1_shapeicon, R.drawable.y1_shapeicon, R.drawable.z1_shapeicon};
    /**
     * The request code onActivityResult checks to tell a letter pick apart from other results.
     */
    static final int SELECT_LETTER = 561;

    ImageView imageView;
    // Starts at the first letter: selectedFrame may still hold a frame index from Pip_Frames.
    int shapeIndex = 0;
    Bitmap composed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alphabet_image);
        imageView = (ImageView) findViewById(R.id.alphaimage);
        // Runs before the listeners are set, so composed is filled before save can first be
        // tapped. MainClass1.pipBitmap must already be non-null here.
        compose();
        findViewById(R.id.letters).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SelectFrames.class);
                intent.putExtra("shapetype", 2);
                startActivityForResult(intent, SELECT_LETTER);
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves whatever compose produced last, so a cancelled letter pick keeps the
                // previous picture.
                GalleryShare2.saveAndOpen(DisplayAlphabetImage_new.this, composed, "AlphaPIP");
            }
        });
    }

    // The blurred photo, then the photo kept only where the letter is opaque (SRC_IN) drawn on it.
    private void compose() {
        Bitmap photo = MainClass1.pipBitmap;
        int width = photo.getWidth();
        int height = photo.getHeight();
        Rect whole = new Rect(0, 0, width, height);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        // The letter layer takes the photo's size so that both layers line up pixel for pixel.
        Bitmap letter = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(letter);
        // Drawing into the whole rect stretches the letter drawable to the photo's size, ignoring
        // its own aspect ratio.
        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), shapeIds[shapeIndex]), null, whole, paint);
        // With SRC_IN, the photo lands only where the letter has already painted and takes the
        // letter's alpha, so the rest of this layer stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(photo, 0, 0, paint);
        // Cleared because the same paint draws the final two layers, which need normal blending.
        paint.setXfermode(null);

        composed = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(composed);
        // The blurred copy is stretched to the whole rect, so it fills the frame whatever size
        // stackBlur returns.
        canvas.drawBitmap(Pip_Frames.stackBlur(photo, 0.3f, 8), null, whole, paint);
        // Drawn on top of the blur, whose pixels show through wherever the letter layer is
        // transparent.
        canvas.drawBitmap(letter, 0, 0, paint);
        imageView.setImageBitmap(composed);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_LETTER && resultCode == RESULT_OK) {
            // The index must fall within shapeIds' 25 entries, or compose throws.
            shapeIndex = SelectFrames.selectedFrame;
            compose();
        }
    }
}
