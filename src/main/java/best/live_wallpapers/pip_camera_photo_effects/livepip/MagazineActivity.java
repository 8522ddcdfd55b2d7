/*
 * Shows a live camera preview inside a decorative frame over a background, lets the user swap in a
 * gallery photo, and saves and shares the composite. loadFrame fills the static frame bitmaps and
 * frame rectangle, and applyFrame reads them to configure three TextureRenderers on the GL
 * surface, so loadFrame must run first. Each toolbar button only records an action code in
 * pendingAction and starts the shared buttonAnimation; the animation listener's onAnimationEnd
 * performs that action. Captures come back either from the GL renderer through onBitmapReady or
 * from magazineView's drawing cache, and are then written, scanned and handed to the share screen.
 * The camera is opened in onResume and released in onPause through the inner CameraController.
 */
package best.live_wallpapers.pip_camera_photo_effects.livepip;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.transition.Slide;
import android.transition.Transition;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import best.live_wallpapers.pip_camera_photo_effects.GalleryShare2;
import best.live_wallpapers.pip_camera_photo_effects.R;
import best.live_wallpapers.pip_camera_photo_effects.ResourceLists;
import best.live_wallpapers.pip_camera_photo_effects.camera.CameraHelper;
import best.live_wallpapers.pip_camera_photo_effects.renderer.BlurFilterGroup;
import best.live_wallpapers.pip_camera_photo_effects.renderer.CameraRenderController;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.util.Rotation;

/**
 * Implements BitmapCallback so the GL renderer can return a captured frame through onBitmapReady,
 * which is registered with setResultListener in onCreate.
 */
public class MagazineActivity extends AppCompatActivity implements BitmapCallback {


    /**
     * Decoded frame image for the selected index; static, written only by loadFrame and read by
     * applyFrame, the frame thumbnail handler and onActivityResult.
     */
    private static Bitmap currentFrame;
    /**
     * Decoded background (a mask image in common mode), set together with currentFrame by
     * loadFrame.
     */
    private static Bitmap currentBackground;
    /**
     * Frame window edges copied from ResourceLists by loadFrame; applyFrame passes them to
     * updateVertices together with the background bitmap's size.
     */
    public static int frameLeft;
    public static int frameRight;
    public static int frameTop;
    public static int frameBottom;
    GLSurfaceView glSurfaceView;

    /**
     * When true, onActivityResult blurs the picked photo and sends it to magazineView as the
     * background change.
     */
    boolean changeBackground = false;
    /**
     * When true and changeBackground is false, onActivityResult sends the oriented picked photo to
     * magazineView as the foreground change.
     */
    boolean changeForeground = false;
    LinearLayout switchCameraButton;
    LinearLayout flashLayout;
    LinearLayout galleryButton;
    LinearLayout frameButton;
    LinearLayout bottomLayout;
    LinearLayout captureButton;
    /**
     * When true, resumeCamera switches cameraIndex to 0 before opening.
     */
    boolean startWithBackCamera = false;
    LinearLayout framesLayout;
    float density = 1.0f;
    int screenHeight;
    /**
     * Toggled on every camera switch and passed to applyFrame as the flip flag for the camera
     * layer.
     */
    Boolean isFrontFacing = true;
    int screenWidth;
    Activity activity;
    BlurFilterGroup filter;
    CustomMagazineView magazineView;
    RelativeLayout toolbarGrid;
    private CameraController cameraController;
    private boolean frontCamera = false;
    private CameraHelper cameraHelper;
    private CameraRenderController renderController;
    private Animation buttonAnimation;
    /**
     * Degrees reported by cameraHelper for the open camera; set in openCamera and read by
     * applyFrame for the renderer rotation.
     */
    private int cameraOrientation;
    /**
     * Frame index from the launching intent's "position" extra, 0 when absent.
     */
    private int framePosition;
    /**
     * Action code run when buttonAnimation ends: 1 gallery pick, 2 show frame list, 3 capture, 4
     * switch camera, 5 restart camera for the flash setting.
     */
    private int pendingAction;
    private CheckBox flashCheckBox;
    private Uri selectedImageUri;
    private LinearLayout frameThumbsLayout;
    private int displayWidth;
    private int displayHeight;
    /**
     * Last file written by saveBitmap; shareSavedImage builds its URI from it.
     */
    private File savedFile;
    private boolean imageSaved;
    private Dialog permissionDialog;
    private Bitmap resultBitmap;
    /**
     * Thumbnail resource ids copied from ResourceLists according to selectionMode; their positions
     * match the indexes loadFrame expects.
     */
    private int[] frameIds;
    /**
     * Which button asked for storage permission, 1 gallery or 2 capture, so
     * onRequestPermissionsResult can pick the matching action code.
     */
    private int permissionRequestSource;
    private LinearLayout loadingLayout;

    /**
     * Blurs with the RenderScript blur intrinsic into a new ARGB_8888 bitmap of the same size,
     * leaving the input untouched; the intrinsic accepts radii above 0 up to 25, and the callers
     * here pass 15.
     */
    @TargetApi(17)
    public static Bitmap blurBitmap(Context context, Bitmap image, float BLUR_RADIUS) {
        Bitmap outputBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(),Bitmap.Config.ARGB_8888);
        RenderScript renderScript = RenderScript.create(context);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, image);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);
        blurScript.setRadius(BLUR_RADIUS);
        blurScript.setInput(tmpIn);
        blurScript.forEach(tmpOut);
        // The blur writes into the output allocation, so its pixels reach outputBitmap only
        // through this copy.
        tmpOut.copyTo(outputBitmap);

        // Destroying the RenderScript context releases it; a new one is created on every call.
        renderScript.destroy();


        return outputBitmap;
    }

    /**
     * Rotates about the origin, and createBitmap sizes the result to the rotated bounds, so 90
     * degrees on a 400 by 300 bitmap yields 300 by 400; the final true turns on filtering.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

    }

    /**
     * Only the three pure rotations are handled; mirrored orientations, a missing tag and a path
     * that cannot be read return the bitmap unchanged.
     */
    public static Bitmap orientBitmap(Bitmap bitmap, String selectedImagePath) throws IOException {
        ExifInterface ei;
        try {
            ei = new ExifInterface(selectedImagePath);
        } catch (IOException e) {
            return bitmap;
        }
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateBitmap(bitmap, 90);

            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateBitmap(bitmap, 180);

            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateBitmap(bitmap, 270);

            case ExifInterface.ORIENTATION_NORMAL:
            default:
                return bitmap;
        }
    }

    /**
     * The parameter screenHeight shadows the field of the same name; the log line at the end
     * prints the fields, not the parameter.
     */
    private Camera.Size chooseSupportedPreviewSize(int screenHeight, Camera.Parameters parameters) {

        // Target width is the smaller of screenWidth and the parameter, for example 1080 for a
        // 1080 by 1920 pair.
        int optimalSize = this.screenWidth > screenHeight ? screenHeight : this.screenWidth;


        List<Camera.Size> supportedSizes = parameters.getSupportedPreviewSizes();

        for(Camera.Size size: supportedSizes) {
            Log.d("Size","Width "+size.width +"Height "+ size.height);
        }

        // An empty preview size list yields null.
        if (supportedSizes.size() <= 0) {
            return null;
        }

        int position = 0;
        // The first two entries decide the list order, and a single entry counts as ascending.
        // Ascending: walk to the first width at or above optimalSize, then step back one, giving
        // the largest width strictly below it. For widths 320, 640, 1280, 1920 and optimalSize
        // 1080 the walk stops at 1280 and returns 640. If every width is below, the last entry is
        // returned. Descending: the first width at or below optimalSize, else the last entry.
        if(supportedSizes.size() < 2 || supportedSizes.get(0).width<=supportedSizes.get(1).width && supportedSizes.get(0).height<=supportedSizes.get(1).height) {
            while (position < supportedSizes.size() && supportedSizes.get(position).width < optimalSize) {
                position++;
            }

            if (position > 0) {
                position--;
            }
        }
        else{

            while (position < supportedSizes.size() - 1 && supportedSizes.get(position).width > optimalSize) {
                position++;
            }
        }

        Log.d("Size","Width Selected "+supportedSizes.get(position).width+" ScreenWidth "+this.screenWidth +" Height "+supportedSizes.get(position).height+" ScreenHeight "+this.screenHeight);

        return supportedSizes.get(position);
    }

    /**
     * Uses external storage when it is mounted and the app's files directory otherwise, writes a
     * JPEG at quality 90 under PIPCameraPhotoEffects/FramePip, then asks the media scanner to
     * index it and opens the share screen.
     */
    private void saveBitmap(Bitmap bitmap) {
        File file;
        String root = "";
        boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDPresent) {
            file = Environment.getExternalStorageDirectory();
        } else {
            file = getFilesDir();
        }
        root = file.getAbsolutePath();

        File myDir = new File(root + "/PIPCameraPhotoEffects/FramePip/");
        // mkdirs returns false when the folders already exist, and its result is not checked; a
        // real failure surfaces when the stream is opened below.
        myDir.mkdirs();
        Random generator = new Random();
        // Name uses a random number from 0 to 9999, drawn again while a file has that name.
        do {
            savedFile = new File(myDir, "livepip-" + generator.nextInt(10000) + ".jpg");
        } while (savedFile.exists());
        // try-with-resources closes the stream on both success and failure before the catch runs.
        try (FileOutputStream cos = new FileOutputStream(savedFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, cos);
            cos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing is scanned or shared for a picture that was not written.
            Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
            return;
        }

        // The scan runs asynchronously and its callback only logs, so shareSavedImage starts
        // without waiting for it.
        MediaScannerConnection.scanFile(this,
                new String[]{savedFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
        shareSavedImage();
    }

    /**
     * index must be valid for every array of the selected set, since all six lookups use it
     * directly.
     */
    private void loadFrame(int index) {

        // selectionMode picks between the common and the magazine resource sets; the same test in
        // onCreate chooses the thumbnails.
        if (LivePIPSelectionWithAds.selectionMode.equals("common")) {
            frameRight = ResourceLists.commonFrameRights[index];
            frameLeft = ResourceLists.commonFrameLefts[index];
            frameTop = ResourceLists.commonFrameTops[index];
            frameBottom = ResourceLists.commonFrameBottoms[index];
            // In common mode the background comes from maskIds and the frame from frameIds; the
            // magazine branch uses magazineBackgrounds and imageIds instead.
            currentBackground = BitmapFactory.decodeResource(this.getResources(), ResourceLists.maskIds[index]);


            currentFrame = BitmapFactory.decodeResource(getResources(), ResourceLists.frameIds[index]);

        } else {
            frameRight = ResourceLists.magazineFrameRights[index];
            frameLeft = ResourceLists.magazineFrameLefts[index];
            frameTop = ResourceLists.magazineFrameTops[index];
            frameBottom = ResourceLists.magazineFrameBottoms[index];
            currentBackground = BitmapFactory.decodeResource(this.getResources(), ResourceLists.magazineBackgrounds[index]);
            currentFrame = BitmapFactory.decodeResource(getResources(), ResourceLists.imageIds[index]);


        }
        System.out.println("hhhhhhhhhhhh        "+currentBackground.getHeight()+"  "+currentBackground.getWidth());
        System.out.println("hhhhhhhhhhhh      22222222  "+currentFrame.getHeight()+"  "+currentFrame.getWidth());
        System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxx                "+currentBackground+"     "+currentFrame+" "+frameRight+" "+frameLeft+" "+frameTop+" "+frameBottom);
    }

    /**
     * Both paths request READ and WRITE storage with request code 0, which
     * onRequestPermissionsResult matches.
     */
    @TargetApi(16)
    private void requestStoragePermission() {
        // If the user has denied the permission before, explain why it is needed
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {


            permissionDialog = new Dialog(this);
            permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            permissionDialog.setContentView(R.layout.permissions_dialog);

            // The three views come from the permissions_dialog layout; setContentView above must
            // run first or these lookups find nothing.
            TextView notnow = (TextView) permissionDialog.findViewById(R.id.notnow);
            TextView dialogText = (TextView) permissionDialog.findViewById(R.id.dialogtext);
            TextView continuee = (TextView) permissionDialog.findViewById(R.id.continue1);

            dialogText.setText("To Save images and get Photos on your device, allow PIP Camera Photo Effects to Access photos");
            notnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getApplicationContext(), "Sorry.. Images cannot be saved, please allow storage permission in app settings, to see images", Toast.LENGTH_LONG).show();
                    permissionDialog.dismiss();
                }
            });
            continuee.setOnClickListener(new View.OnClickListener() {
                @TargetApi(16)
                @Override
                public void onClick(View view) {
                    // Ask for the permission
                    ActivityCompat.requestPermissions(MagazineActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    permissionDialog.dismiss();
                }
            });


            permissionDialog.show();

        }
        else {
            // Otherwise request the permission directly
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    /**
     * Builds the live preview: renderer 1 draws the frame image, renderer 2 the
     * background, renderer 3 the camera feed blended and masked into the frame rectangle.
     */
    public void applyFrame(Bitmap backgroundBitmap, Bitmap frame, boolean isFrontCamera) {

        // The GL surface and the overlay view are resized first to the frame image's aspect ratio.
        resizePreview(frame.getWidth(), frame.getHeight());
        System.out.println("hhhhhhhhhhhh      333333333  "+frame.getHeight()+"  "+frame.getWidth());

        TextureRenderer textureRenderer1 = new TextureRenderer();
        TextureRenderer textureRenderer2 = new TextureRenderer();
        TextureRenderer textureRenderer3 = new TextureRenderer();
        textureRenderer3.premultiplied = true;
        textureRenderer3.aspectFit = true;

        textureRenderer1.setBitmap(frame);

        // Rectangle order passed to updateVertices is left, top, right, bottom.
        float[] com = new float[4];
        com[0] = frameLeft;
        com[1] = frameTop;
        com[2] = frameRight;
        com[3] = frameBottom;


        System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxx            3333    "+currentBackground+"     "+isFrontCamera+" "+frameRight+" "+frameLeft+" "+frameTop+" "+frameBottom);
        textureRenderer3.orientation = cameraOrientation;
        textureRenderer3.flipped = isFrontCamera;
        Log.d("Tag","Orientation "+textureRenderer3.flipped);
        textureRenderer3.viewWidth = screenWidth;
        textureRenderer3.viewHeight = screenHeight;
        // The rectangle is given against the background bitmap's width and height.
        textureRenderer3.updateVertices(com,backgroundBitmap.getWidth(),backgroundBitmap.getHeight());

        renderController.setFilter(filter);

        // The camera layer rotation uses cameraOrientation as set by the most recent openCamera.
        renderController.renderer.setRotation(Rotation.fromInt(cameraOrientation));

        System.out.println("       "+textureRenderer3.flipped +" "+cameraOrientation);

        textureRenderer2.setBitmap(backgroundBitmap);
        // The background layer is drawn with flipped set, while the frame layer keeps its default.
        textureRenderer2.flipped = true;
        renderController.renderer.layersVisible = true;
        // All three layers are handed over together; the layersVisible flag is set just before
        // this.
        renderController.setRenderParams(textureRenderer1, textureRenderer2, textureRenderer3);
    }

    /**
     * Both views get 90 percent of screenWidth and a height from the given aspect ratio, so the
     * overlay stays aligned with the GL surface; for screenWidth 1080 and an 800 by 1000 frame the
     * width is 972 and the height 972 / 0.8 = 1215.
     */
    public void resizePreview(int osWidth, int osHeight) {
        float aspectRatio1 = osWidth * 1.0f / osHeight;
        glSurfaceView.getLayoutParams().width = (int) (screenWidth * .9f);
        glSurfaceView.getLayoutParams().height = (int) ((int) (screenWidth * .9f) * 1.0f / aspectRatio1);
        glSurfaceView.requestLayout();

        System.out.println("aaaaaaaaaaaa          "+aspectRatio1);
        magazineView.getLayoutParams().width = (int) (screenWidth * .9f);
        magazineView.getLayoutParams().height = (int) ((int) (screenWidth * .9f) * 1.0f / aspectRatio1);
        magazineView.requestLayout();
    }

    /**
     * The camera is switched first because openCamera updates cameraOrientation, which applyFrame
     * then reads for the new camera.
     */
    public void switchCameraAndReapply() {
        cameraController.switchCamera();
        isFrontFacing = !isFrontFacing;
        applyFrame(currentBackground, currentFrame, isFrontFacing);

    }




    /**
     * Reopening the same camera reapplies parameters, and openCamera reads flashCheckBox to choose
     * torch or off, so this is how a flash toggle takes effect.
     */
    public void restartCamera() {
        cameraController.restartCamera();
    }

    /**
     * Request code 10 is the gallery pick started by action 1; any other code or a non-OK result
     * only shows the toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 10) {
            {
                selectedImageUri = data.getData();
                // The camera controls are hidden because the picked photo takes the camera's
                // place.
                switchCameraButton.setVisibility(View.GONE);
                flashLayout.setVisibility(View.GONE);
                try {

                    if (changeBackground) {
                        magazineView.setBackgroundChanges(blurBitmap(MagazineActivity.this, orientBitmap(BitmapDecoder.decodeSampledBitmap(this, selectedImageUri, screenWidth, screenHeight), getRealPathFromUri(selectedImageUri)), 15f));

                    } else if (changeForeground) {
                        magazineView.setForegroundChanges(orientBitmap(BitmapDecoder.decodeSampledBitmap(this, selectedImageUri, screenWidth, screenHeight), getRealPathFromUri(selectedImageUri)));
                    } else {
                        magazineView.isShowingResult = true;
                    }

                    // setImages receives the frame, the background, a blurred copy of the photo
                    // and an oriented copy; each copy decodes the URI again with
                    // decodeSampledBitmap.
                    magazineView.setImages(currentFrame, currentBackground, blurBitmap(MagazineActivity.this, orientBitmap(BitmapDecoder.decodeSampledBitmap(this, selectedImageUri, screenWidth, screenHeight), getRealPathFromUri(selectedImageUri)), 15f), orientBitmap(BitmapDecoder.decodeSampledBitmap(this, selectedImageUri, screenWidth, screenHeight), getRealPathFromUri(selectedImageUri)));
                } catch (IOException e) {
                    e.printStackTrace();
                }


                // Hiding the GL surface leaves magazineView's composite visible; onBackPressed
                // reverses this.
                glSurfaceView.setVisibility(View.GONE);
            }

        } else {
            Toast.makeText(this, "No Image Loaded", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the first column of the URI's row as a document id, keeps the text after its last
     * colon, so "image:42" becomes "42", then looks that id up in MediaStore to get the DATA file
     * path.
     */
    public String getRealPathFromUri(Uri contentUri) {

        Cursor cursor = null;
        try {

            cursor = this.getContentResolver().query(contentUri, null, null, null, null);
            cursor.moveToFirst();
            String document_id = cursor.getString(0);
            document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
            cursor.close();

            cursor = this.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();

            return path;
        } catch (Exception e)
        {
            if (cursor != null) cursor.close();
            // Any failure, including an empty cursor, falls back to the URI string itself, which
            // orientBitmap cannot read and leaves unrotated.
            return contentUri.toString();
        }


    }

    /**
     * Back works in three stages: close the frame list, then leave the photo result and return to
     * the live camera, and only then finish the activity.
     */
    @Override
    public void onBackPressed() {
        if (framesLayout.getVisibility() == View.VISIBLE) {
            framesLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.layout_right));
            framesLayout.setVisibility(View.INVISIBLE);
            bottomLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.layout_up));
            bottomLayout.setVisibility(View.VISIBLE);

        } else if (magazineView.isShowingResult) {
            glSurfaceView.setVisibility(View.VISIBLE);
            magazineView.isShowingResult = false;
            // Clearing the overlay to transparent keeps an old foreground out of the next capture,
            // since onBitmapReady draws the overlay over every saved image.
            magazineView.overlay.eraseColor(0);
            switchCameraButton.setVisibility(View.VISIBLE);
            flashLayout.setVisibility(View.VISIBLE);
            magazineView.invalidate();
        } else {
            glSurfaceView.setVisibility(GLSurfaceView.GONE);
            magazineView.setVisibility(CustomMagazineView.GONE);
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why both requests come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);


        if (Build.VERSION.SDK_INT >= 21) {
            Transition transition = new Slide();
            transition.setDuration(500);
            getWindow().setEnterTransition(transition);
        }

        setContentView(R.layout.activity_magazine);

        loadingLayout = (LinearLayout) findViewById(R.id.loadinggg);
        loadingLayout.setVisibility(View.VISIBLE);

        // The loading layout is hidden after a fixed 1200 ms, whatever state loading is in.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.INVISIBLE) ;
            }
        },1200);

        framePosition = getIntent().getIntExtra("position", 0);
        flashCheckBox = (CheckBox) findViewById(R.id.flash);
        density = getResources().getDisplayMetrics().density;
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // displayWidth and displayHeight come from the display metrics, while screenWidth and
        // screenHeight below come from getSize on the same default display.
        displayWidth = displayMetrics.widthPixels;
        displayHeight = displayMetrics.heightPixels;

        Point size = new Point();
        display.getSize(size);
        activity = this;
        screenWidth = size.x;
        screenHeight = size.y;


        glSurfaceView = (GLSurfaceView) findViewById(R.id.mag_glsurface);

        cameraController = new CameraController();
        cameraHelper = new CameraHelper(this);
        filter = new BlurFilterGroup();
        renderController = new CameraRenderController(this);
        renderController.setGlView(glSurfaceView);

        magazineView = (CustomMagazineView) findViewById(R.id.custom_mag);

        switchCameraButton = (LinearLayout) findViewById(R.id.mag_switch_camera);
        frameButton = (LinearLayout) findViewById(R.id.mag_frame_btn);
        galleryButton = (LinearLayout) findViewById(R.id.mag_gallery_btn);
        captureButton = (LinearLayout) findViewById(R.id.mag_capture_btn);
        flashLayout = (LinearLayout) findViewById(R.id.flashLayout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomlayout);
        framesLayout = (LinearLayout) findViewById(R.id.d_frame);
        frameThumbsLayout = (LinearLayout) findViewById(R.id.pip_linear);
        toolbarGrid = (RelativeLayout) findViewById(R.id.toolbar_grid);

        // Common mode shows toolbarGrid and uses thumbIds; any other mode hides it and uses
        // maskThumbIds.
        if (LivePIPSelectionWithAds.selectionMode.equals("common")) {
            toolbarGrid.setVisibility(View.VISIBLE);
            frameIds = new int[ResourceLists.thumbIds.length];
            System.arraycopy(ResourceLists.thumbIds, 0, frameIds, 0, ResourceLists.thumbIds.length);
        } else {
            toolbarGrid.setVisibility(View.INVISIBLE);
            frameIds = new int[ResourceLists.maskThumbIds.length];
            System.arraycopy(ResourceLists.maskThumbIds, 0, frameIds, 0, ResourceLists.maskThumbIds.length);
        }

        // One clickable ImageView per thumbnail is added to the horizontal strip, with Glide
        // loading each drawable by resource id.
        for (int index = 0; index < frameIds.length; index++) {

            ImageView frameImageView = new ImageView(this.getApplicationContext());
            Glide.with(getApplicationContext()).load(Integer.valueOf(frameIds[index])).into(frameImageView);
            frameImageView.setPadding(5, 0, 1, 0);
            frameThumbsLayout.addView(frameImageView);

            // The params exist only after addView, which gives the child the layout's default
            // params; reading them before would return null.
            ViewGroup.LayoutParams rlp = frameImageView.getLayoutParams();

            if (LivePIPSelectionWithAds.selectionMode.equals("common")) {

                // Common thumbnails are square at displayWidth / 4.8, so 225 pixels on a 1080 wide
                // display; magazine thumbnails get displayWidth / 7, 154 pixels there, and keep
                // the default height.
                rlp.width = (int) (displayWidth / 4.8);
                rlp.height = (int) (displayWidth / 4.8);

            } else {
                rlp.width = displayWidth / 7;
            }

            frameImageView.setLayoutParams(rlp);
            // A final copy of the loop index is captured by the click listener.
            final int finalIndex = index;
            frameImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadFrame(finalIndex);

                    // While a gallery photo is shown the photo is recomposited with the new frame;
                    // otherwise the live preview is rebuilt.
                    if (magazineView.isShowingResult) {
                        try {
                            magazineView.setImages(currentFrame, currentBackground, blurBitmap(MagazineActivity.this.getApplicationContext(), orientBitmap(BitmapDecoder.decodeSampledBitmap(MagazineActivity.this.getApplicationContext(), selectedImageUri, screenWidth, screenHeight), getRealPathFromUri(selectedImageUri)), 15f), orientBitmap(BitmapDecoder.decodeSampledBitmap(MagazineActivity.this.getApplicationContext(), selectedImageUri, screenWidth, screenHeight), getRealPathFromUri(selectedImageUri)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        applyFrame(currentBackground, currentFrame, isFrontFacing);
                    }
                }
            });
        }

        // All buttons share one Animation and one listener, so the code stored in pendingAction
        // decides what onAnimationEnd does; the other buttons' animations are cleared first.
        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction = 2;

                galleryButton.clearAnimation();
                captureButton.clearAnimation();
                switchCameraButton.clearAnimation();
                flashCheckBox.clearAnimation();
                frameButton.startAnimation(buttonAnimation);
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionRequestSource = 1;
                // Both storage permissions must be granted; otherwise the permission flow starts
                // and no animation runs.
                int readPermission = ActivityCompat.checkSelfPermission(MagazineActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                int writePermission = ActivityCompat.checkSelfPermission(MagazineActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
                    pendingAction = 1;
                    frameButton.clearAnimation();
                    captureButton.clearAnimation();
                    switchCameraButton.clearAnimation();
                    flashCheckBox.clearAnimation();
                    galleryButton.startAnimation(buttonAnimation);
                } else {
                    requestStoragePermission();
                }


            }
        });



        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionRequestSource = 2;
                int readPermission = ActivityCompat.checkSelfPermission(MagazineActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                int writePermission = ActivityCompat.checkSelfPermission(MagazineActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
                    pendingAction = 3;
                    frameButton.clearAnimation();
                    galleryButton.clearAnimation();
                    switchCameraButton.clearAnimation();
                    flashCheckBox.clearAnimation();
                    captureButton.startAnimation(buttonAnimation);
                } else {
                    requestStoragePermission();
                }
            }
        });

        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction = 4;
                frameButton.clearAnimation();
                galleryButton.clearAnimation();
                captureButton.clearAnimation();
                flashCheckBox.clearAnimation();
                switchCameraButton.startAnimation(buttonAnimation);
            }
        });

        flashCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction = 5;
                frameButton.clearAnimation();
                galleryButton.clearAnimation();
                captureButton.clearAnimation();
                switchCameraButton.clearAnimation();
                flashCheckBox.startAnimation(buttonAnimation);
            }
        });

        // Frames captured by the renderer come back through onBitmapReady.
        renderController.renderer.setResultListener(this);



        // The click handlers read this field at click time, so assigning it after they are
        // registered still works.
        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.buttonsanim11);
        buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent i;
                switch (pendingAction) {

                    case 1:
                        // The flash box is unchecked before leaving for the gallery.
                        flashCheckBox.setChecked(false);
                        i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, 10);
                        break;
                    case 2:
                        bottomLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.down));
                        bottomLayout.setVisibility(View.INVISIBLE);
                        framesLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.leftanim));
                        framesLayout.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        // With a photo shown, the capture is magazineView's drawing cache;
                        // otherwise a render is requested and the static captureRequested flag
                        // set, and the frame reaches onBitmapReady through the result listener.
                        if (magazineView.isShowingResult) {
                            magazineView.setDrawingCacheEnabled(true);
                            onBitmapReady(magazineView.getDrawingCache());
                        } else {
                            renderController.requestRender();
                            CameraRenderController.captureRequested = true;
                        }
                        break;
                    case 4:
                        switchCameraAndReapply();
                        break;
                    case 5:
                        restartCamera();

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // loadFrame must precede applyFrame because applyFrame reads the static bitmaps and
        // rectangle it sets.
        loadFrame(framePosition);
        applyFrame(currentBackground, currentFrame, isFrontFacing);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Copies the captured image into a new ARGB_8888 bitmap and draws magazineView.overlay on top
     * at the same origin without scaling; a null bitmap is ignored.
     */
    @Override
    public void onBitmapReady(Bitmap bmp) {
        if (bmp != null) {
            resultBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawBitmap(bmp, 0, 0, null); //Background
            canvas.drawBitmap(magazineView.overlay, 0, 0, null); //Foreground

            runOnUiThread(new NoOpRunnable());
            // saveBitmap writes the file, starts the media scan and opens the share screen.
            saveBitmap(resultBitmap);

        }
    }

    @Override
    protected void onPause() {
        // The camera is released here and reopened in onResume, so another app can use it while
        // this one is paused.
        cameraController.pauseCamera();

        super.onPause();
    }

    /**
     * Request code 0 comes from requestStoragePermission; other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 0) {

            // Exactly two results are expected, matching the two permissions requested, and both
            // must be granted.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Only pendingAction is set here, mapped from the button that asked; nothing is
                // started by this method.
                if (permissionRequestSource ==1)
                {
                    pendingAction = 1;
                }
                else if (permissionRequestSource == 2)
                {
                    pendingAction = 3;
                }

            } else {
                Toast.makeText(this.getApplicationContext(), "Sorry.. Images cannot be Saved, please allow storage permission in app settings, to see images", Toast.LENGTH_LONG).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {

        cameraController.resumeCamera();

        super.onResume();
    }

    /**
     * Above API 22 the URI comes from the FileProvider with this app's authority, otherwise it is
     * a file URI; read and write access is granted to every package that resolves the intent, and
     * the URI string is passed as the "uripath" extra.
     */
    private void shareSavedImage() {
        imageSaved = true;
        Intent openBoard = new Intent(getApplicationContext(), GalleryShare2.class);

        Uri uri;
        if (Build.VERSION.SDK_INT > 22) {

            uri = FileProvider.getUriForFile(getApplicationContext(), "best.live_wallpapers.pip_camera_photo_effects.fileprovider", savedFile);
        }
        else
        {
            uri = Uri.fromFile(savedFile);
        }
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(openBoard, PackageManager.MATCH_DEFAULT_ONLY);

        for(ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
        }

        openBoard.putExtra("uripath",uri.toString());
        startActivity(openBoard);
    }

    /**
     * Wraps android.hardware.Camera: opening configures preview size, focus and flash, then hands
     * the camera to renderController; cameraIndex starts at 1.
     */
    private class CameraController {
        private int cameraIndex = 1;
        private Camera camera;

        private void openCamera(int id) {
            camera = tryOpenCamera(id);

            // When opening fails the field stays null, and releaseCamera treats null as nothing to
            // release.
            if (camera == null) {
                Toast.makeText(MagazineActivity.this, "Camera already in use", Toast.LENGTH_SHORT).show();
                return;
            }

            Camera.Parameters cameraParams = camera.getParameters();

            Camera.Size optimalSize = chooseSupportedPreviewSize(screenWidth, cameraParams);

            cameraParams.setPreviewSize(optimalSize.width, optimalSize.height);

            if (cameraParams.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            if (supportsFlash(cameraParams)) {
                // Torch mode follows the flash checkbox, which is why toggling it leads to
                // restartCamera.
                cameraParams.setFlashMode(flashCheckBox.isChecked() ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            }

            camera.setParameters(cameraParams);

            // The renderer gets the preview size read back from the camera after setParameters.
            renderController.renderer.setPreviewSize(camera.getParameters().getPreviewSize());

            int orientation = cameraHelper.getCameraOrientation(MagazineActivity.this, cameraIndex);
            cameraOrientation = cameraHelper.getCameraOrientation((MagazineActivity.this), cameraIndex);
            CameraHelper.CameraInfo cameraInfo = new CameraHelper.CameraInfo();
            cameraHelper.getCameraInfo(cameraIndex, cameraInfo);

            // The facing reported by cameraHelper decides the renderer's horizontal flip.
            frontCamera = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

            renderController.renderer.flipHorizontal = frontCamera;

            renderController.startCamera(camera, orientation, frontCamera, false);
        }

        /**
         * Flash counts as supported when the mode list contains FLASH_MODE_ON; a null list means
         * no flash.
         */
        private boolean supportsFlash(Camera.Parameters params) {
            List<String> flashModes = params.getSupportedFlashModes();
            if (flashModes == null) {
                return false;
            }
            for (String flashMode : flashModes) {
                if (Camera.Parameters.FLASH_MODE_ON.equals(flashMode)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Any exception while opening is logged and turned into a null return.
         */
        private Camera tryOpenCamera(int id) {

            Camera camera = null;
            try {
                camera = cameraHelper.openCamera(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return camera;
        }

        /**
         * The preview callback is cleared before release, and the field is set to null so a second
         * call does nothing.
         */
        private void releaseCamera() {
            if (camera == null) {
                return;
            }
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }

        public void resumeCamera() {
            if (startWithBackCamera) {
                cameraIndex = 0;
            }

            openCamera(cameraIndex);
        }

        public void pauseCamera() {

            releaseCamera();

        }

        public void switchCamera() {

            releaseCamera();
            // The index wraps around the camera count, so with two cameras it goes 1, 0, 1, and
            // with one camera it stays 0.
            cameraIndex = (cameraIndex + 1) % cameraHelper.getNumberOfCameras();
            openCamera(cameraIndex);
        }

        /**
         * Releasing and reopening the same index reapplies all parameters, including the flash
         * mode.
         */
        public void restartCamera() {

            releaseCamera();
            openCamera(cameraIndex);
        }
    }

    class NoOpRunnable implements Runnable {

        @Override
        public void run() {

        }
    }
}
