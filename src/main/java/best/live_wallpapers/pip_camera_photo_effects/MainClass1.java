/*
 * Serves as the home screen of the picture-in-picture app. It builds a fullscreen layout, loads
 * one native ad, sizes and tints the drawer and button icons from the display width, and wires
 * every click. Buttons that need storage, plus the camera for the live screens, record
 * pendingAction and then either go ahead or call checkPermissions; onRequestPermissionsResult
 * resumes that action once access is granted. A picked photo travels from pickImageFromGallery
 * (request 1) into tempPhotoFile, through cropSelectedImage (request 101), and is decoded into the
 * static pipBitmap. It then gets a pageType from selectedPipType and is passed to showAdThenOpen
 * and openSelectedActivity. pageType must be set before showAdThenOpen runs, and the interstitial
 * state lives in static fields of MainActivity.
 */
package best.live_wallpapers.pip_camera_photo_effects;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import best.live_wallpapers.pip_camera_photo_effects.floatingactionbutton.FloatingActionButton;
import best.live_wallpapers.pip_camera_photo_effects.gifpip.GifPIPSelectionWithAds;
import best.live_wallpapers.pip_camera_photo_effects.instaPip.MagicMasking;
import best.live_wallpapers.pip_camera_photo_effects.livepip.LivePIPSelectionWithAds;
import best.live_wallpapers.pip_camera_photo_effects.mainpip.Pip_Frames;
import best.live_wallpapers.pip_camera_photo_effects.mainpip.picture.ResourceBitmapLoader;
import best.live_wallpapers.pip_camera_photo_effects.mainpip.picture.BitmapEffects;
import best.live_wallpapers.pip_camera_photo_effects.mainpip.layout_Crop.crop.CropImage;
import best.live_wallpapers.pip_camera_photo_effects.saved_details.Creation_Main;
import best.live_wallpapers.pip_camera_photo_effects.textpip.DisplayAlphabetImage_new;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Main Class, contains buttons to start activities
 */
public class MainClass1 extends Activity {

   /*
    Variables to start loading File Descriptor
  */
    static FileDescriptor imageFileDescriptor;
  /**
   * Both are public static, so they outlive this activity instance and can be reached from other
   * classes. pipBitmap is assigned under request codes 6 and 101 in onActivityResult, while
   * secondBitmap is assigned only on the request 6 path on API 19 and up.
   */
  public static Bitmap pipBitmap, secondBitmap;

  // To start the respective activity
  private int pageType;
  /**
   * Holds "magazine" or "common", depending on which live button was pressed last.
   * openSelectedActivity sends it as the TYPE extra, but only for pageType 6.
   */
  private String liveType;
  // Native Ads
  FrameLayout adPlaceholder;
  /**
   * Both are looked up in loadNativeAds, which onCreate calls before any ad can load. The two
   * populate methods then show the attribution label and hide the loading label.
   */
  TextView adAttributionView, adLoadingView;
  // Pending Actions
  int pendingAction = 0;
  // Selected Pip Type
  int selectedPipType = 0;
  // Selected Image Uri
  Uri selectedImageUri;
  // Navigation Drawer
  int screenWidth, screenHeight;
  /**
   * Opened by the navigation icon and closed by each drawer entry, always with drawerContent as
   * the target view.
   */
  private DrawerLayout drawerLayout;
  RelativeLayout drawerContent;
  LinearLayout homeNavLayout, rateNavLayout, shareNavLayout, moreNavLayout,
      app1NavLayout, app2NavLayout, app3NavLayout, app4NavLayout;
  ImageView homeNavIcon, rateNavIcon, shareNavIcon, moreNavIcon;
  TextView homeNavText, rateNavText, shareNavText, moreNavText;
  // Dialog to show permissions
  Dialog permissionsDialog;
  // Display Height and Width
  int displayHeight, displayWidth;
  // Temporary File
  private File tempPhotoFile;
  // Animation
  Animation buttonsAnimation;

  // Main Linear Layouts
  LinearLayout createPipLayout, singlePipLayout, alphaPipLayout,
      creationsLayout, moreAppsLayout, gifPipLayout, magazinePipLayout, shareLayout,
      moreLayout;
  // Floating Action Buttons
  FloatingActionButton createPipButton, singlePipButton, alphaPipButton, creationsButton,
      moreAppsButton, gifPipButton, magazinePipButton, shareButton, moreButton;
  // Floating Halfad Layout
  RelativeLayout halfAdLayout;

 /*
      Rounds down to a power of two, at least 1.
   */

  private static int toPowerOfTwo(double order) {
    // The value is floored and only its highest set bit is kept. For example, 6.7 becomes 6 and
    // then 4, and 8.0 stays 8. Any order below 1 floors to 0, which has no set bit, so the method
    // returns 1.
    int power = Integer.highestOneBit((int) Math.floor(order));
    return (power == 0) ? 1 : power;
  }

  /* Computes the sample size for the given target size */
  private int computeSampleSize(BitmapFactory.Options options, int targetSize) {
    // The longer side is divided by the target and rounded. For example, 4000x3000 with a target
    // of 1000 gives 4, and 2500 gives 2.5, which rounds to 3. BitmapFactory treats values of 1 or
    // less as 1 and rounds other values down to a power of two. So 3 decodes at half size, and a
    // 400-pixel image (0) decodes at full size.
    int outHeight = options.outHeight;
    int outWidth = options.outWidth;
    int scaleFactor;
    // A square image takes the width branch; both branches give the same value in that case.
    if (outWidth >= outHeight) {
      scaleFactor = Math.round((float) outWidth / targetSize);
    } else {
      scaleFactor = Math.round((float) outHeight / targetSize);
    }
    System.out.println("scaleFactor:" + scaleFactor);
    return scaleFactor;
  }

    /*
        Returns Bitmap from the given resource id
     */

  /**
   * Gets the Bitmap from the given resource
   */
  public static Bitmap getBitmapFromResource(Context context, int vectorDrawableId) {
    Bitmap bitmap = null;
    Drawable vectorDrawable;
    // Below API 21 the drawable passes through DrawableCompat.wrap and mutate(), so setBounds below
    // does not change state shared with other drawables from the same resource.
    if (Build.VERSION.SDK_INT < 21) {
      vectorDrawable = DrawableCompat.wrap(
          ContextCompat.getDrawable(context, vectorDrawableId)).mutate();
    } else {
      vectorDrawable = ContextCompat.getDrawable(context, vectorDrawableId);
    }
    // The bitmap is as large as the drawable's intrinsic size. A drawable that reports no
    // intrinsic size (-1) makes Bitmap.createBitmap throw IllegalArgumentException.
    bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
        vectorDrawable.getIntrinsicHeight(),
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    // Setting the bounds to the whole canvas draws the drawable at 1:1 over the bitmap, with no
    // scaling.
    vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    vectorDrawable.draw(canvas);
    return bitmap;
  }

  /**
   * Crops the transparent border of the given image
   */
  public static Bitmap cropTransparentBorder(Bitmap image) {
    int picHeight = image.getHeight();
    int picWidth = image.getWidth();
    // The minimums start at the full size and the margins at the full width or height, so the
    // first content pixel found shrinks all four.
    int minX = picWidth;
    int minY = picHeight;
    int rightMargin = picWidth;
    int bottomMargin = picHeight;
    // Every pixel is read with getPixel, which costs width times height calls. Only an exact
    // Color.TRANSPARENT (0) counts as empty, so a pixel with zero alpha but non-zero colour bits
    // still counts as content.
    for (int x = 0; x < picWidth; x++)
      for (int y = 0; y < picHeight; y++)
        if (image.getPixel(x, y) != Color.TRANSPARENT) {
          if (x < minX)
            minX = x;
          if (picWidth - x - 1 < rightMargin)
            rightMargin = picWidth - x - 1;
          if (y < minY)
            minY = y;
          if (picHeight - y - 1 < bottomMargin)
            bottomMargin = picHeight - y - 1;
        }
    // Example: a 10x10 image whose content fills columns 2 to 5 gives minX 2 and rightMargin
    // 10-5-1 = 4, so the width is 10-2-4 = 4, covering columns 2 to 5. A fully transparent image
    // leaves minX at picWidth and gives a negative width, which Bitmap.createBitmap rejects with
    // IllegalArgumentException.
    return Bitmap.createBitmap(image, minX, minY, picWidth - minX - rightMargin,
        picHeight - minY - bottomMargin);
  }

    /*
      Loads the Bitmap, scaled down for the screen
     */

  /**
   * Loads the Bitmap from the given path, scaled down for the screen
   */
  private Bitmap loadScaledBitmap(String path) {
    // The first decode reads only the image size. The sample size is computed from that size, and
    // then the image is decoded a second time.
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    // The target is 400 only when the display is exactly 320x480 and 1000 on every other display.
    // Example: a 4000x3000 photo gives 10 on the small screen, which BitmapFactory lowers to 8 for
    // a 500x375 result. On other screens it gives 4, for a 1000x750 result.
    if (displayWidth == 320 && displayHeight == 480) {
      options.inSampleSize = computeSampleSize(options, 400);
      System.out.println("options.inSampleSize : iff" + options.inSampleSize);
    } else {
      options.inSampleSize = computeSampleSize(options, 1000);
      System.out.println("options.inSampleSize : else" + options.inSampleSize);
    }
    // Without this reset the second decode would again fill in only the size fields and return no
    // pixels.
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeFile(path, options);
  }

   /*
          Shares the app
     */

  /**
   * Shares this app
   */
  private void shareApp() {
    String title = getString(R.string.share_title);
    String prefix = getString(R.string.share_text_prefix);
    String content = getString(R.string.share_text_content);
    // The title becomes the subject and the prefix plus content becomes the body. The chooser is
    // labelled with the activity's own title.
    Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("text/plain");
    share.putExtra(Intent.EXTRA_SUBJECT, title);
    share.putExtra(Intent.EXTRA_TEXT, prefix + content);
    startActivity(Intent.createChooser(share, getTitle()));
  }

  /**
   * Populates the Native App Install Ads
   */
  private void populateAppInstallAd(NativeAppInstallAd adApp,
                                    NativeAppInstallAdView adView) {
    // Each asset view is registered with the ad view before it is filled. setNativeAd is called at
    // the end, so the SDK knows which views belong to the ad.
    adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
    adView.setImageView(adView.findViewById(R.id.appinstall_image));
    adView.setBodyView(adView.findViewById(R.id.appinstall_body));
    adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
    adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
    adView.setPriceView(adView.findViewById(R.id.appinstall_price));
    adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
    ((TextView) adView.getHeadlineView()).setText(adApp.getHeadline());
    ((TextView) adView.getBodyView()).setText(adApp.getBody());
    ((Button) adView.getCallToActionView()).setText(adApp.getCallToAction());
    ((ImageView) adView.getIconView()).setImageDrawable(
        adApp.getIcon().getDrawable());
    List<NativeAd.Image> images = adApp.getImages();
    // Only the first image is shown. With an empty list the image view keeps whatever the inflated
    // layout had.
    if (images.size() > 0) {
      ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
    }
    // A missing price or rating uses INVISIBLE rather than GONE, so the layout keeps its space and
    // the other views do not shift.
    if (adApp.getPrice() == null) {
      adView.getPriceView().setVisibility(View.INVISIBLE);
    } else {
      adView.getPriceView().setVisibility(View.VISIBLE);
      ((TextView) adView.getPriceView()).setText(adApp.getPrice());
    }
    if (adApp.getStarRating() == null) {
      adView.getStarRatingView().setVisibility(View.INVISIBLE);
    } else {
      ((RatingBar) adView.getStarRatingView())
          .setRating(adApp.getStarRating().floatValue());
      adView.getStarRatingView().setVisibility(View.VISIBLE);
    }
    // Attribution is shown and the loading label hidden only once an ad has actually filled the
    // view.
    adView.setNativeAd(adApp);
    adAttributionView.setVisibility(View.VISIBLE);
    adLoadingView.setVisibility(View.GONE);
  }

  /**
   * Populates the Native Content Ads
   */
  private void populateContentAd(NativeContentAd adContent,
                                 NativeContentAdView adView) {
    // This follows the same pattern as the app install ad, except that a logo and an advertiser
    // name take the place of the icon, price and stars.
    adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
    adView.setImageView(adView.findViewById(R.id.contentad_image));
    adView.setBodyView(adView.findViewById(R.id.contentad_body));
    adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
    adView.setLogoView(adView.findViewById(R.id.contentad_logo));
    adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
    ((TextView) adView.getHeadlineView()).setText(adContent.getHeadline());
    ((TextView) adView.getBodyView()).setText(adContent.getBody());
    ((TextView) adView.getCallToActionView()).setText(adContent.getCallToAction());
    ((TextView) adView.getAdvertiserView()).setText(adContent.getAdvertiser());
    List<NativeAd.Image> images = adContent.getImages();
    if (images.size() > 0) {
      ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
    }
    // A missing logo hides its view with INVISIBLE and keeps the space.
    NativeAd.Image logoImage = adContent.getLogo();
    if (logoImage == null) {
      adView.getLogoView().setVisibility(View.INVISIBLE);
    } else {
      ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
      adView.getLogoView().setVisibility(View.VISIBLE);
    }
    adView.setNativeAd(adContent);
    adAttributionView.setVisibility(View.VISIBLE);
    adLoadingView.setVisibility(View.GONE);
  }

  /**
   * Copys the stream
   */
  public static void copyStream(InputStream input, OutputStream output) throws IOException {
    byte[] buffer = new byte[1024];
    int bytesRead;
    // Data is copied in chunks of up to 1024 bytes until read returns -1 at the end of the stream.
    // Neither stream is closed here; the caller owns both, and onActivityResult closes them with
    // try-with-resources.
    while ((bytesRead = input.read(buffer)) != -1) {
      output.write(buffer, 0, bytesRead);
    }
  }

  /**
   * Obtains Image From Gallery
   */
  private void pickImageFromGallery() {
    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    // Request code 1 brings the picked image back to onActivityResult, which copies it into
    // tempPhotoFile.
    startActivityForResult(photoPickerIntent, 1);
  }

    /*
          Start Crop Image Acitvity
     */

  /**
   * Crops the selected Image
   */
  private void cropSelectedImage() {
    // The crop screen gets the tempPhotoFile path, a 1:1 aspect ratio and a 400x400 output size.
    Intent intent = new Intent(getApplicationContext(), CropImage.class);
    intent.putExtra("image-path", tempPhotoFile.getPath());
    intent.putExtra("scale", true);
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    intent.putExtra("outputX", 400);
    intent.putExtra("outputY", 400);
    // Under request code 101, onActivityResult decodes the image from tempPhotoFile, so the crop
    // step works on that same path.
    startActivityForResult(intent, 101);
  }

    /*
        Check Permissions
     */

  /**
   * Checks for Permissions
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  private void checkPermissions() {
    // The rationale flag is true for a permission the user has denied before without choosing
    // never to be asked. In that case the explanation dialog comes first; otherwise the system
    // prompt is shown at once.
    if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(MainClass1.this,
        android.Manifest.permission.READ_EXTERNAL_STORAGE)
        || android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(MainClass1.this,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        || android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(MainClass1.this,
        android.Manifest.permission.CAMERA)) {
      permissionsDialog = new Dialog(MainClass1.this);
      permissionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      permissionsDialog.setContentView(R.layout.permissions_dialog);
      TextView notNow = (TextView) permissionsDialog.findViewById(R.id.notnow);
      TextView dialogText = (TextView) permissionsDialog.findViewById(R.id.dialogtext);
      dialogText
          .setText("To Get Photos from your device or to Access Camera, allow PIP Camera Photo Effects to Access photos and Camera");
      TextView allow = (TextView) permissionsDialog.findViewById(R.id.continue1);
      // Choosing "not now" only shows a toast. pendingAction keeps its value, and nothing opens
      // until a later grant.
      notNow.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Toast.makeText(MainClass1.this.getApplicationContext(),
              "Sorry.. Images cannot be retrieved and captured, please allow storage and Camera permission in app settings, to see images and take photos",
              Toast.LENGTH_LONG).show();
          permissionsDialog.dismiss();
        }
      });
      allow.setOnClickListener(new View.OnClickListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onClick(View v) {
          // Request code 0 and this three-permission order must match onRequestPermissionsResult,
          // which expects exactly three results.
          android.support.v4.app.ActivityCompat.requestPermissions(MainClass1.this,
              new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                  android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                  android.Manifest.permission.CAMERA}, 0);
          permissionsDialog.dismiss();
        }
      });
      permissionsDialog.show();
    } else {
      // The same code 0 and the same three permissions as the dialog path, so both paths end in
      // the same result handler.
      android.support.v4.app.ActivityCompat.requestPermissions(MainClass1.this,
          new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
              android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
              android.Manifest.permission.CAMERA}, 0);
    }
  }

  /**
   * Starts interstitial ad and starts the activity
   */
  private void showAdThenOpen() {
    // The listener is replaced on every call. Its callback counts the ad, restarts adTimer, passes
    // a new request built from R.string.device_id to interstitialAd.loadAd, and then opens the page.
    // pageType must therefore be set before this method runs.
    if (MainActivity.interstitialAd != null) {
      MainActivity.interstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdClosed() {
          super.onAdClosed();
          MainActivity.adCount++;
          MainActivity.adTimer.start();
          AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(
              R.string.device_id)).build();
          MainActivity.interstitialAd.loadAd(adRequest);
          openSelectedActivity();
        }
      });
    }
    // With skipFirstAd false, an ad is offered only while adCount is 0. With skipFirstAd true, one
    // is offered only once adCount is above 0. Within this class adCount only grows, in
    // onAdClosed. So with skipFirstAd false, the first eligible click shows an ad and later clicks
    // open the page directly while adCount stays above 0.
    if ((!MainActivity.skipFirstAd && MainActivity.adCount == 0)
        || (MainActivity.skipFirstAd && MainActivity.adCount > 0)) {
      if (MainActivity.interstitialAd == null) {
        openSelectedActivity();
        return;
      }
      // When interstitialAd.isLoaded() returns true, show() is called and the method returns. The
      // page then opens only from the callback set above, not from the line at the end.
      if (MainActivity.interstitialAd.isLoaded()) {
        MainActivity.interstitialAd.show();
        return;
      }
      // An ad that has not loaded yet does not hold up navigation. Control falls through, and the
      // page opens at once.
      System.out.println("Ads Shows");
    }
    openSelectedActivity();
  }

  /**
   * Opens the selected activity
   */
  private void openSelectedActivity() {
    Intent i = null;
    // 1 opens Pip_Frames, 2 Creation_Main, 3 GifPIPSelectionWithAds, 4 DisplayAlphabetImage_new, 5
    // MagicMasking and 6 LivePIPSelectionWithAds with the TYPE extra. Any other value, including
    // the initial 0, leaves i null, so nothing starts.
    switch (pageType) {
      case 1:
        i = new Intent(getApplicationContext(), Pip_Frames.class);
        break;
      case 2:
        i = new Intent(getApplicationContext(), Creation_Main.class);
        break;
      case 3:
        i = new Intent(getApplicationContext(), GifPIPSelectionWithAds.class);
        break;
      case 4:
        i = new Intent(getApplicationContext(),
            DisplayAlphabetImage_new.class);
        break;
      case 5:
        i = new Intent(getApplicationContext(), MagicMasking.class);
        break;
      case 6:
        i = new Intent(getApplicationContext(), LivePIPSelectionWithAds.class);
        i.putExtra("TYPE", liveType);
        break;
    }
    if (i != null) {
      startActivity(i);
    }
  }

  /**
   * Loads Native Ads
   */
  private void loadNativeAds() {
    // These lookups need the content view, so this method must run after setContentView.
    adAttributionView = (TextView) findViewById(R.id.adattrid);
    adLoadingView = (TextView) findViewById(R.id.adload);
    adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
    AdLoader.Builder builder =
        new AdLoader.Builder(this,
            getString(R.string.admob_content_unit_id));
    // Either format may arrive. Each listener inflates its own layout and replaces whatever the
    // placeholder held.
    builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
      @Override
      public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
        // Show the app install ad.
        NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
            .inflate(R.layout.ad_app_install, null);
        populateAppInstallAd(appInstallAd, adView);
        adPlaceholder.removeAllViews();
        adPlaceholder.addView(adView);
      }
    }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
      @Override
      public void onContentAdLoaded(NativeContentAd contentAd) {
        // Show the content ad.
        NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
            .inflate(R.layout.ad_content, null);
        populateContentAd(contentAd, adView);
        adPlaceholder.removeAllViews();
        adPlaceholder.addView(adView);
      }
    });
    // With an empty failure handler, the loading label keeps whatever visibility the connectivity
    // check below set.
    AdListener adListener = new AdListener() {
      @Override
      public void onAdFailedToLoad(int errorCode) {
        // Load failures are ignored
      }
    };
    AdLoader adLoader = builder.withAdListener(adListener).build();
    adLoader.loadAd(new AdRequest.Builder().build());
    // The request has already been sent. The connectivity check only decides whether the loading
    // label shows or the whole placeholder is hidden. getActiveNetworkInfo returns null when there
    // is no active network, which counts as offline here.
    final ConnectivityManager nMgr = (ConnectivityManager) getApplicationContext()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo nInfo = nMgr.getActiveNetworkInfo();
    if (nInfo != null && nInfo.isConnectedOrConnecting()) {
      adLoadingView.setVisibility(View.VISIBLE);
    } else {
      adLoadingView.setVisibility(View.GONE);
      adPlaceholder.setVisibility(View.GONE);
    }
  }

    /*
          Loads the bitmap from the uri
     */

  /**
   * Loads the selected Bitmap from the Uri
   */
  public Bitmap loadBitmapFromUri(Uri uri) throws IOException {
    // The first stream is used up by the bounds-only decode, so a second stream is opened below
    // for the real decode.
    InputStream input = getContentResolver().openInputStream(uri);
    BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
    onlyBoundsOptions.inJustDecodeBounds = true;
    onlyBoundsOptions.inDither = true;//optional
    onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
    BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
    input.close();
    // A size of -1 means the content could not be decoded as an image, so the method returns null.
    if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1)) {
      return null;
    }
    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    // toPowerOfTwo(1.0) is 1, so the image is decoded at full size.
    bitmapOptions.inSampleSize = toPowerOfTwo(1.0);
    bitmapOptions.inDither = true;//optional
    bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
    input = getContentResolver().openInputStream(uri);
    Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
    input.close();
    return bitmap;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
    // A result of RESULT_OK for 222 finishes this activity. This check is not chained with the
    // ones below, but 222 matches none of them.
    if ((requestCode == 222) && (resultCode == RESULT_OK)) {
      finish();
    }
    // The picked content is copied into tempPhotoFile and then cropped. A cancelled pick returns
    // no intent, and the resulting exception is caught and printed, so no crop starts.
    if (requestCode == 1) {
      try (InputStream inputStream = getContentResolver().openInputStream(imageReturnedIntent.getData());
           FileOutputStream fileOutputStream = new FileOutputStream(tempPhotoFile)) {
        copyStream(inputStream, fileOutputStream);
        cropSelectedImage();
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (requestCode == 6) {
      try {
        // Below API 19 the image is read with loadBitmapFromUri; from API 19 up it is decoded from
        // a read-only file descriptor that is closed afterwards.
        if (Build.VERSION.SDK_INT < 19) {
          selectedImageUri = imageReturnedIntent.getData();
          try {
            pipBitmap = loadBitmapFromUri(selectedImageUri);
          } catch (IOException e) {
            e.printStackTrace();
          }
        } else {
          selectedImageUri = imageReturnedIntent.getData();
          ParcelFileDescriptor parcelFileDescriptor;
          try {
            parcelFileDescriptor = getContentResolver().openFileDescriptor(selectedImageUri, "r");
            imageFileDescriptor = parcelFileDescriptor.getFileDescriptor();
            pipBitmap = BitmapFactory.decodeFileDescriptor(imageFileDescriptor);
            secondBitmap = BitmapFactory.decodeFileDescriptor(imageFileDescriptor);
            parcelFileDescriptor.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (requestCode == 101) {
      try {
        // The crop result is processed only while ResourceLists.connected is false.
        if (!ResourceLists.connected) {
          pipBitmap = loadScaledBitmap(tempPhotoFile.getPath());
          System.out.println("PIP..." + selectedPipType);
          if (pipBitmap != null) {
            // The button that set selectedPipType picks the page. 1 (create) opens page 1, 2
            // (alpha) opens page 4, and anything else, including 0 from the single button, opens
            // page 5.
            if (selectedPipType == 1) {
              pageType = 1;
            } else if (selectedPipType == 2) {
              pageType = 4;
            } else {
              pageType = 5;
            }
            showAdThenOpen();
          } else {
            // When the decode fails, only a toast appears and no page opens.
            Toast.makeText(getApplicationContext(), "Error In Image", Toast.LENGTH_SHORT).show();
          }
          ResourceLists.connected = false;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Main Activity Class, create buttons and manages click listeners
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature has to run before setContentView, or Android throws an
    // AndroidRuntimeException.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_main_ddd);
    // This runs right after setContentView because loadNativeAds looks up views in this layout.
    loadNativeAds();
    // Initialize Half Ad
    halfAdLayout = (RelativeLayout) findViewById(R.id.half_ad);
    // Without a network, the half ad area is hidden entirely.
    if (!ResourceLists.isNetworkConnected(getApplicationContext())) {
      halfAdLayout.setVisibility(View.GONE);
    }

    // Get Screen Dimensions
    DisplayMetrics displayMetrics = new DisplayMetrics();
    // displayWidth drives every icon and button size below. Both display values also feed the
    // exact 320x480 check in loadScaledBitmap.
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    displayHeight = displayMetrics.heightPixels;
    displayWidth = displayMetrics.widthPixels;

    // Get screen width and height
    DisplayMetrics homeDisplayMetrics = getApplicationContext().getResources().getDisplayMetrics();
    screenWidth = homeDisplayMetrics.widthPixels;
    screenHeight = homeDisplayMetrics.heightPixels;

    // Initialize Navigation Drawer and its layouts
    // Initialize Drawer Layout
    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    drawerContent = (RelativeLayout) findViewById(R.id.drawerll);

    final ImageView navigationIcon = (ImageView) findViewById(R.id.navigationnn);
    navigationIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The icon spins three full turns (1080 degrees) over 500 ms while the drawer opens.
        navigationIcon
            .animate()
            .rotationBy(1080)
            .setDuration(500);
        drawerLayout.openDrawer(drawerContent);
      }
    });


    // Initialize Navigation Items
    homeNavLayout = (LinearLayout) findViewById(R.id.homel);
    rateNavLayout = (LinearLayout) findViewById(R.id.ratel);
    shareNavLayout = (LinearLayout) findViewById(R.id.sharel);
    moreNavLayout = (LinearLayout) findViewById(R.id.morel);
    app1NavLayout = (LinearLayout) findViewById(R.id.app1);
    app2NavLayout = (LinearLayout) findViewById(R.id.app2);
    app3NavLayout = (LinearLayout) findViewById(R.id.app3);
    app4NavLayout = (LinearLayout) findViewById(R.id.app4);
    // Initialize Navigation Icons and Texts
    homeNavIcon = (ImageView) findViewById(R.id.home_l);
    rateNavIcon = (ImageView) findViewById(R.id.rate_l);
    shareNavIcon = (ImageView) findViewById(R.id.share_l);
    moreNavIcon = (ImageView) findViewById(R.id.more_l);
    homeNavText = (TextView) findViewById(R.id.homet);
    rateNavText = (TextView) findViewById(R.id.ratet);
    shareNavText = (TextView) findViewById(R.id.sharet);
    moreNavText = (TextView) findViewById(R.id.moret);

    /* Navigation Layout Click Listeners */
    homeNavLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        drawerLayout.closeDrawer(drawerContent);
      }
    });
    rateNavLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        drawerLayout.closeDrawer(drawerContent);
        // The market URI opens this app's store page; the drawer is closed first.
        Uri uri = Uri
            .parse("market://details?id=best.live_wallpapers.pip_camera_photo_effects");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(goToMarket);
      }
    });
    shareNavLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        drawerLayout.closeDrawer(drawerContent);
        shareApp();
      }
    });
    // Unlike the other entries, this one starts the store search before closing the drawer.
    moreNavLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Uri uri = Uri.parse("market://search?q=pub:Example%20Studio&hl=en");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(goToMarket);
        drawerLayout.closeDrawer(drawerContent);
      }
    });
    app1NavLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        drawerLayout.closeDrawer(drawerContent);
        Uri uri = Uri
            .parse("market://details?id=best.live_wallpapers.face_projector_photo_frames");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(goToMarket);
      }
    });

    app2NavLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        drawerLayout.closeDrawer(drawerContent);
        Uri uri = Uri
            .parse("market://details?id=best.live_wallpapers.name_on_birthday_cake_pro");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(goToMarket);
      }
    });

    app3NavLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        drawerLayout.closeDrawer(drawerContent);
        Uri uri = Uri
            .parse("market://details?id=best.live_wallpapers.name_on_birthday_cake");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(goToMarket);
      }
    });
    app4NavLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        drawerLayout.closeDrawer(drawerContent);
        Uri uri = Uri
            .parse("market://details?id=best.live_wallpapers.photo_drops_live_wallpaper");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(goToMarket);
      }
    });
    /* Set Icons to Navigation Layouts */
    BitmapEffects bitmapEffects = new BitmapEffects();
    Bitmap originalBitmap, iconBitmap;
    ImageView[] navIcons = {homeNavIcon, rateNavIcon, shareNavIcon,
        moreNavIcon};
    int[] iconResources = {R.raw.home, R.raw.rate, R.raw.share,
        R.raw.more};
    // Icon sizes come from displayWidth. On a 1080-pixel-wide screen, displayWidth / 13 is 83 and
    // displayWidth / 20 (used for the navigation icon) is 54. Each icon goes through resizeBitmap
    // with that size and then tintBitmap with a color.
    for (int i = 0; i < iconResources.length; i++) {
      originalBitmap = ResourceBitmapLoader.loadBitmap(getResources(),
          iconResources[i]);
      iconBitmap = bitmapEffects.resizeBitmap(originalBitmap,
          displayWidth / 13);
      Bitmap navBitmap = bitmapEffects.tintBitmap(iconBitmap,
          getResources().getColor(R.color.bbblue));
      navIcons[i].setImageDrawable(new BitmapDrawable(getResources(),
          navBitmap));
    }

    // The navigation icon is sized at displayWidth / 20, tinted white and then trimmed by
    // cropTransparentBorder. Trimming removes empty edges, so the visible shape fills the image
    // view.
    originalBitmap = ResourceBitmapLoader.loadBitmap(getResources(),
        R.raw.dpng);
    iconBitmap = bitmapEffects.resizeBitmap(originalBitmap,
        displayWidth / 20);
    iconBitmap = bitmapEffects.tintBitmap(iconBitmap, Color.WHITE);
    iconBitmap = cropTransparentBorder(iconBitmap);
    navigationIcon.setImageDrawable(new BitmapDrawable(getResources(),
        iconBitmap));

    // Temporary file for the picked image
    tempPhotoFile = new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment
        .getExternalStorageDirectory() : getFilesDir(), "temp_photo.jpg");
    // Initialize Linear Layouts
    createPipLayout = (LinearLayout) findViewById(R.id.createpip);
    singlePipLayout = (LinearLayout) findViewById(R.id.singlepip);
    alphaPipLayout = (LinearLayout) findViewById(R.id.alphapip);
    creationsLayout = (LinearLayout) findViewById(R.id.creations);
    moreAppsLayout = (LinearLayout) findViewById(R.id.moreapps);
    gifPipLayout = (LinearLayout) findViewById(R.id.gifpip);
    magazinePipLayout = (LinearLayout) findViewById(R.id.magazinepip);
    shareLayout = (LinearLayout) findViewById(R.id.share);
    moreLayout = (LinearLayout) findViewById(R.id.more);
    // Initialize Floating Action Buttons
    createPipButton = (FloatingActionButton) findViewById(R.id.i_createpip);
    singlePipButton = (FloatingActionButton) findViewById(R.id.i_singlepip);
    alphaPipButton = (FloatingActionButton) findViewById(R.id.i_alphapip);
    creationsButton = (FloatingActionButton) findViewById(R.id.i_creations);
    moreAppsButton = (FloatingActionButton) findViewById(R.id.i_moreapps);
    gifPipButton = (FloatingActionButton) findViewById(R.id.i_gifpip);
    magazinePipButton = (FloatingActionButton) findViewById(R.id.i_magazinepip);
    shareButton = (FloatingActionButton) findViewById(R.id.i_share);
    moreButton = (FloatingActionButton) findViewById(R.id.i_more);
    // Every button gets the same size, for example 180 pixels on a 1080-pixel-wide display.
    createPipButton.setButtonSize(displayWidth / 6);
    singlePipButton.setButtonSize(displayWidth / 6);
    alphaPipButton.setButtonSize(displayWidth / 6);
    creationsButton.setButtonSize(displayWidth / 6);
    moreAppsButton.setButtonSize(displayWidth / 6);
    gifPipButton.setButtonSize(displayWidth / 6);
    magazinePipButton.setButtonSize(displayWidth / 6);
    shareButton.setButtonSize(displayWidth / 6);
    moreButton.setButtonSize(displayWidth / 6);
    // Button Icons
    BitmapEffects bEffects = new BitmapEffects();
    // These five buttons pair by index with five raw icons. The other four buttons get vector
    // drawables below.
    FloatingActionButton[] floatingActionButtons = {createPipButton,
        singlePipButton, alphaPipButton, creationsButton, moreButton};
    int[] actionButtonResources = {R.raw.createpip, R.raw.instapip,
        R.raw.alphapip, R.raw.mypip, R.raw.morapps};
    for (int i = 0; i < actionButtonResources.length; i++) {
      originalBitmap = ResourceBitmapLoader.loadBitmap(getResources(),
          actionButtonResources[i]);
      iconBitmap = bEffects.resizeBitmap(originalBitmap,
          displayWidth / 13);
      iconBitmap = bEffects.tintBitmap(iconBitmap, Color.WHITE);
      floatingActionButtons[i].setImageDrawable(new BitmapDrawable(
          getResources(), iconBitmap));
    }
    // Draw Special Icons
    Bitmap icon_mag, icon_pip, icon_share_more, gif_btn;
    // Vector icons are rendered by getBitmapFromResource and then scaled. On a 1080-pixel-wide
    // display that gives 98x83 for ic_mag and ic_pip, 135x135 for ic_share and 120x108 for
    // gif_button.
    icon_mag = getBitmapFromResource(getApplicationContext(),
        R.drawable.ic_mag);
    icon_mag = Bitmap.createScaledBitmap(icon_mag, displayWidth / 11,
        displayWidth / 13,
        true);
    magazinePipButton.setImageDrawable(new BitmapDrawable(getResources(), icon_mag));

    icon_pip = getBitmapFromResource(getApplicationContext(),
        R.drawable.ic_pip);
    icon_pip = Bitmap.createScaledBitmap(icon_pip, displayWidth / 11,
        displayWidth / 13, true);
    moreAppsButton.setImageDrawable(new BitmapDrawable(getResources(), icon_pip));

    icon_share_more = getBitmapFromResource(getApplicationContext(),
        R.drawable.ic_share);
    icon_share_more = Bitmap.createScaledBitmap(icon_share_more,
        displayWidth / 8, displayWidth / 8, true);
    shareButton.setImageDrawable(new BitmapDrawable(getResources(), icon_share_more));

    gif_btn = getBitmapFromResource(getApplicationContext(),
        R.drawable.gif_button);
    gif_btn = Bitmap.createScaledBitmap(gif_btn, displayWidth / 9,
        displayWidth / 10, true);
    gifPipButton.setImageDrawable(new BitmapDrawable(getResources(), gif_btn));

    // Ask permissions the first time you open the app if permissions have not been granted
    if ((android.support.v4.app.ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        || (android.support.v4.app.ActivityCompat.checkSelfPermission(this,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
      pendingAction = 0;
      checkPermissions();
    }
    buttonsAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
        R.anim.buttonsanim);
    // selectedPipType 0 leads, after the crop, to page 5.
    singlePipButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pendingAction = 1;
        selectedPipType = 0;
        if ((android.support.v4.app.ActivityCompat.checkSelfPermission(MainClass1.this,
            android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            && (android.support.v4.app.ActivityCompat.checkSelfPermission(MainClass1.this,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
          pickImageFromGallery();
        } else {
          checkPermissions();
        }
      }
    });
    // selectedPipType 2 leads, after the crop, to page 4.
    alphaPipButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pendingAction = 1;
        selectedPipType = 2;
        if ((android.support.v4.app.ActivityCompat.checkSelfPermission(MainClass1.this,
            android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            && (android.support.v4.app.ActivityCompat.checkSelfPermission(MainClass1.this,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
          pickImageFromGallery();
        } else {
          checkPermissions();
        }
      }
    });
    // selectedPipType 1 leads, after the crop, to page 1.
    createPipButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pendingAction = 1;
        selectedPipType = 1;
        if ((android.support.v4.app.ActivityCompat.checkSelfPermission(MainClass1.this,
            android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            && (android.support.v4.app.ActivityCompat.checkSelfPermission(MainClass1.this,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
          pickImageFromGallery();
        } else {
          checkPermissions();
        }
      }
    });
    // pendingAction 3 lets a later grant open page 3.
    gifPipButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pendingAction = 3;
        if ((android.support.v4.app.ActivityCompat.checkSelfPermission(MainClass1.this,
            android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            && (android.support.v4.app.ActivityCompat.checkSelfPermission(MainClass1.this,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
          pageType = 3;
          showAdThenOpen();
        } else {
          checkPermissions();
        }
      }
    });
    // The live screens also need the camera. pendingAction 4 makes onRequestPermissionsResult
    // require the camera grant as well.
    magazinePipButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        liveType = "magazine";
        pendingAction = 4;
        if ((android.support.v4.app.ActivityCompat.checkSelfPermission(MainClass1.this,
            android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            && (android.support.v4.app.ActivityCompat.checkSelfPermission(MainClass1.this,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            && (android.support.v4.app.ActivityCompat.checkSelfPermission(MainClass1.this,
            android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
          pageType = 6;
          showAdThenOpen();
        } else {
          checkPermissions();
        }
      }
    });
    // This button opens the same live page as the magazine button, but with liveType "common".
    moreAppsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pendingAction = 4;
        liveType = "common";
        if ((android.support.v4.app.ActivityCompat.checkSelfPermission(MainClass1.this,
            android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            && (android.support.v4.app.ActivityCompat.checkSelfPermission(MainClass1.this,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            && (android.support.v4.app.ActivityCompat.checkSelfPermission(MainClass1.this,
            android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
          pageType = 6;
          showAdThenOpen();
        } else {
          checkPermissions();
        }
      }
    });
    // Opens the store search directly, with no permission check.
    moreButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Uri uri = Uri.parse("market://search?q=pub:Example%20Studio&hl=en");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(goToMarket);
      }
    });
    shareButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        shareApp();
      }
    });
    // pendingAction 2 lets a later grant open page 2.
    creationsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pendingAction = 2;
        if ((android.support.v4.app.ActivityCompat.checkSelfPermission(MainClass1.this,
            android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            && (android.support.v4.app.ActivityCompat.checkSelfPermission(MainClass1.this,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
          pageType = 2;
          showAdThenOpen();
        } else {
          checkPermissions();
        }
      }
    });
  }

  /**
   * Starts Activities Respect to the permissions obtained by the user
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permission,
                                         int[] grantResult) {
    if (requestCode == 0) {
      // Both storage permissions must be granted, and the camera too for the live screens
      // (pendingAction 4). Then pendingAction 1 reopens the gallery pick, 2, 3 and 4 open pages 2,
      // 3 and 6, and 0 does nothing.
      if (grantResult.length == 3 && grantResult[0] == PackageManager.PERMISSION_GRANTED
          && grantResult[1] == PackageManager.PERMISSION_GRANTED
          && (grantResult[2] == PackageManager.PERMISSION_GRANTED || pendingAction != 4)) {
        // granted
        if (pendingAction == 1) {
          pickImageFromGallery();
        } else if (pendingAction == 2) {
          pageType = 2;
          showAdThenOpen();
        } else if (pendingAction == 3) {
          pageType = 3;
          showAdThenOpen();
        } else if (pendingAction == 4) {
          pageType = 6;
          showAdThenOpen();
        }

      } else {
        // no granted
        Toast.makeText(
            getApplicationContext(),
            "Sorry.. Images cannot be retrieved, please allow storage permission in app settings, to see images",
            Toast.LENGTH_LONG).show();
      }
    } else {
      // Any request code other than 0 goes to the default handling.
      super.onRequestPermissionsResult(requestCode, permission,
          grantResult);
    }
  }

}
