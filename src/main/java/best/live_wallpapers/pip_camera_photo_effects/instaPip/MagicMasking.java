/*
 * Activity that hosts the Insta PIP effect editor. onCreate sizes the ImageBlurGLSurfaceView1 to a
 * screen-wide square, hands it MainClass1.pipBitmap and the handler, and connects a horizontal
 * EffectAdapter strip to it. Picking an effect and tapping save both only request a render. For
 * save, the static EffectRenderer.saveRequested flag asks the renderer to capture, and the handler
 * then saves EffectRenderer.resultBitmap. onResume and onPause are forwarded so the GL view
 * follows the activity.
 */
package best.live_wallpapers.pip_camera_photo_effects.instaPip;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import best.live_wallpapers.pip_camera_photo_effects.GalleryShare2;
import best.live_wallpapers.pip_camera_photo_effects.MainClass1;
import best.live_wallpapers.pip_camera_photo_effects.R;
import best.live_wallpapers.pip_camera_photo_effects.instaPip.effects.EffectAdapter;
import best.live_wallpapers.pip_camera_photo_effects.instaPip.effects.EffectCreator;
import best.live_wallpapers.pip_camera_photo_effects.instaPip.effects.EffectRenderer;
import best.live_wallpapers.pip_camera_photo_effects.instaPip.effects.ImageBlurGLSurfaceView1;


/**
 * Insta PIP: the cropped photo drawn through the effect picked from the strip. Save asks the
 * renderer for a capture, which arrives as message 1 and is written to InstaPIP, then shared.
 */
public class MagicMasking extends Activity {
    /**
     * The GL view's size, which EffectRenderer.captureFrame reads: a square as wide as the screen.
     */
    public static int screenWidth;
    /**
     * Set equal to screenWidth in onCreate.
     */
    public static int screenHeight;

    ImageBlurGLSurfaceView1 glView;

    /**
     * Bound to the main looper, so saving and sharing, which use the activity, run on the UI
     * thread whatever thread sends message 1.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                GalleryShare2.saveAndOpen(MagicMasking.this, EffectRenderer.resultBitmap, "InstaPIP");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_masking);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // A 1080 px wide screen gives a 1080 x 1080 view and capture.
        screenHeight = screenWidth;
        glView = (ImageBlurGLSurfaceView1) findViewById(R.id.glview);
        ViewGroup.LayoutParams params = glView.getLayoutParams();
        params.width = screenWidth;
        params.height = screenHeight;
        glView.setLayoutParams(params);
        // Reads MainClass1.pipBitmap, so that static must hold the photo before this screen opens.
        glView.initialize(this, MainClass1.pipBitmap, handler);

        EffectAdapter effectAdapter = new EffectAdapter(EffectCreator.getEffectNames(), glView);
        glView.setEffectAdapter(effectAdapter);
        RecyclerView effectList = (RecyclerView) findViewById(R.id.effectlist);
        effectList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        effectList.setAdapter(effectAdapter);

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is static and is read when the renderer next draws; requestRender makes
                // sure that draw happens even when nothing else changed.
                EffectRenderer.saveRequested = true;
                glView.requestRender();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        glView.onResume();
    }

    @Override
    protected void onPause() {
        // GLSurfaceView needs its onPause and onResume called along with the activity's so its
        // render thread stops and restarts with it.
        glView.onPause();
        super.onPause();
    }
}
