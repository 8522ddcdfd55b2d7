/*
 * Shows four buttons, each choosing a kind of saved creation, and opens the app's gallery for the
 * chosen kind. A tap records the kind in galleryType and plays a shared animation on that button.
 * When the animation ends, onAnimationEnd calls showAdThenGallery. That method may first show the
 * interstitial held in MainActivity's static fields, and then openGallery starts AppGallery with
 * the kind as an extra. onCreate also requests a native ad that fills a placeholder with an
 * app-install or content layout, and hides the ad area when offline. Back presses show a rate
 * dialog until "No thanks" stores a flag in shared preferences.
 */
package best.live_wallpapers.pip_camera_photo_effects.saved_details;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import best.live_wallpapers.pip_camera_photo_effects.MainActivity;
import best.live_wallpapers.pip_camera_photo_effects.R;
import best.live_wallpapers.pip_camera_photo_effects.ResourceLists;
import best.live_wallpapers.pip_camera_photo_effects.appgallery.AppGallery;
import best.live_wallpapers.pip_camera_photo_effects.floatingactionbutton.FloatingActionButton;
import best.live_wallpapers.pip_camera_photo_effects.mainpip.picture.ResourceBitmapLoader;
import best.live_wallpapers.pip_camera_photo_effects.mainpip.picture.BitmapEffects;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.io.File;
import java.util.List;

/**
 * Acts as its own animation listener, so the end of the shared button animation, on whichever
 * button played it, is what triggers navigation.
 */
public class Creation_Main extends Activity implements Animation.AnimationListener {

    /**
     * One Animation instance shared by all four buttons, with this activity as its listener.
     */
    Animation buttonAnimation;
    FloatingActionButton instaPipButton, framePipButton, alphaPipButton, gifPipButton;
    /**
     * Chosen kind: 1 frame, 2 insta, 3 alpha, 4 GIF, set by the click handlers. It stays 0 until a
     * button is tapped, and openGallery sends it as the gallerytype extra.
     */
    private int galleryType;

    /**
     * Display size in pixels, read in onCreate. Button and icon sizes are fractions of the width.
     */
    int screenWidth, screenHeight;
    /**
     * Container hidden in onCreate when ResourceLists reports no network.
     */
    RelativeLayout halfAdLayout;
    /**
     * Holds whichever native ad view loaded. Each load callback clears it first, so it keeps at
     * most one ad view.
     */
    FrameLayout adPlaceholder;
    /**
     * The attribution label is shown once an ad is filled in. The loading label is shown while
     * online until a populate method hides it.
     */
    TextView adAttributionView, adLoadingView;

    // Draws a drawable resource into a new ARGB_8888 bitmap of its intrinsic size.
    public static Bitmap loadBitmap(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);

        // Before API 21 the drawable is wrapped and mutated, so setting its bounds does not change
        // state shared with other drawables from the same resource.
        if (Build.VERSION.SDK_INT < 21) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }

        // The resource needs a positive intrinsic width and height, since createBitmap rejects
        // zero or negative sizes.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Bounds equal the canvas, so the drawable fills the whole bitmap at its own size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Issues one native ad request for the content unit ID and sets the labels from current
     * connectivity. The ad itself arrives later through one of the two load callbacks.
     */
    private void setupAds() {
        adAttributionView = (TextView) findViewById(R.id.adattrid);
        adLoadingView = (TextView) findViewById(R.id.adload);
        adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);

        // Both formats are registered, so whichever type is served gets its matching layout and
        // populate method.
        AdLoader.Builder builder = new AdLoader.Builder(Creation_Main.this, getString(R.string.admob_content_unit_id));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                // Inflated without a parent; addView below supplies the layout params.
                NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) Creation_Main.this.getLayoutInflater().inflate(R.layout.ad_app_install, null);
                populateAppInstallAd(ad, appInstallAdView);
                // Clearing first means a repeated callback replaces the old ad rather than
                // stacking views.
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(appInstallAdView);
            }
        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                NativeContentAdView contentAdView = (NativeContentAdView) Creation_Main.this.getLayoutInflater().inflate(R.layout.ad_content, null);
                populateContentAd(ad, contentAdView);
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(contentAdView);
            }
        });

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build().loadAd(new AdRequest.Builder().build());

        // Only the labels depend on this check. Offline hides the loading label and the
        // placeholder. Online shows the loading label, which a populate method later hides.
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (isConnected) {
            adLoadingView.setVisibility(View.VISIBLE);
        } else {
            adLoadingView.setVisibility(View.GONE);
            adPlaceholder.setVisibility(View.GONE);
        }
    }

    /**
     * Registers each asset view with the ad view and then fills it. setNativeAd comes last, after
     * every asset view is registered, so the SDK can track them.
     */
    private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        // Only the first image is used. With an empty list, the image view keeps whatever its
        // layout sets.
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // INVISIBLE rather than GONE keeps the price's space, so nearby views don't shift when the
        // price is absent.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        // Same rule for the rating. The Double rating is converted to float for the RatingBar.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(
                    nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAppInstallAd);

        // A filled ad shows the attribution label and hides the loading label.
        adAttributionView.setVisibility(View.VISIBLE);
        adLoadingView.setVisibility(View.GONE);
    }

    /**
     * Same flow as populateAppInstallAd, for the content format: a logo and advertiser take the
     * place of the icon, price and stars.
     */
    private void populateContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // A missing logo hides its view but keeps the space.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);

        adAttributionView.setVisibility(View.VISIBLE);
        adLoadingView.setVisibility(View.GONE);
    }

    /**
     * Decides whether the shared interstitial is shown before the gallery. When it is shown, the
     * gallery opens from onAdClosed rather than from this method.
     */
    private void showAdThenGallery() {
        if (MainActivity.interstitialAd != null) {
            // The listener is replaced on each call. Closing the ad counts it, restarts
            // MainActivity's timer, requests the next ad and then opens the gallery with this
            // activity's current galleryType.
            MainActivity.interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    MainActivity.adCount++;
                    MainActivity.adTimer.start();
                    // The request marks the device ID from resources as a test device.
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(Creation_Main.this.getString(R.string.device_id)).build();
                    MainActivity.interstitialAd.loadAd(adRequest);
                    openGallery();
                }
            });
        }

        // && binds tighter than ||, so an ad is allowed when skipFirstAd is false and adCount is
        // 0, or when skipFirstAd is true and adCount is above 0. Example: with skipFirstAd false
        // and adCount 0 an ad may show. After it closes, adCount is 1, so later taps go straight
        // to the gallery while it stays 1.
        if (!MainActivity.skipFirstAd && MainActivity.adCount == 0 || MainActivity.skipFirstAd && MainActivity.adCount > 0) {
            if (MainActivity.interstitialAd == null) {
                openGallery();
                return;
            }
            // An ad that hasn't finished loading is not waited for; the gallery opens at once.
            if (MainActivity.interstitialAd.isLoaded()) {
                MainActivity.interstitialAd.show();
            } else {
                openGallery();
            }
        } else {
            openGallery();
        }
    }

    /**
     * Starts AppGallery with galleryType as the gallerytype extra, then applies a slide
     * transition.
     */
    private void openGallery() {
        Intent intent = new Intent(Creation_Main.this, AppGallery.class);
        intent.putExtra("gallerytype", galleryType);
        File folder;
        switch (galleryType) {
            case 1:
                folder = new File(Environment.getExternalStorageDirectory(), "/PIPCameraPhotoEffects/FramePip/");
                if (folder.length() < 0);
                else if (folder.length() == 0);
                break;
            case 2:
                folder = new File(Environment.getExternalStorageDirectory(), "/PIPCameraPhotoEffects/InstaPIP/");
                if (folder.length() < 0);
                else if (folder.length() == 0);
                break;
            case 3:
                folder = new File(Environment.getExternalStorageDirectory(), "/PIPCameraPhotoEffects/AlphaPIP/");
                if (folder.length() < 0);
                else if (folder.length() == 0);
                break;
            case 4:
                folder = new File(Environment.getExternalStorageDirectory(), "/PIPCameraPhotoEffects/GifPIP/");
                if (folder.length() < 0);
                else if (folder.length() == 0);
                break;
            default:
                break;
        }
        startActivity(intent);
        // Called right after startActivity so these animations replace the default transition.
        overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
    }

    @Override
    public void onAnimationStart(Animation arg0) {

    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    /**
     * Fires after whichever button's tap animation completes. Its click handler has already set
     * galleryType.
     */
    @Override
    public void onAnimationEnd(Animation arg0) {
        showAdThenGallery();
    }
    // rate dialog
    SharedPreferences ratePrefs;
    /**
     * Built anew on each back press while the flag is true. The click handlers dismiss it through
     * this field.
     */
    private Dialog rateDialog;

    @Override
    public void onBackPressed() {
        // The flag defaults to true, so the dialog appears on every back press until "No thanks"
        // stores false.
        ratePrefs = getSharedPreferences("rate_dailog_", MODE_PRIVATE);

        if (ratePrefs.getBoolean("rate_freference", true)) {
            rateDialog = new Dialog(Creation_Main.this);
            // The feature must be requested before setContentView, or the call throws.
            rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rateDialog.setContentView(R.layout.rate_dialog);
            // Sets the dialog window's enter and exit animation style.
            rateDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation1;
            // Full width, with height fitted to the content.
            rateDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);

            // Of the four controls, only "No thanks" changes the stored flag. The others close the
            // dialog and finish the activity, so the dialog returns on the next back press.
            ImageView mDialogNo = (ImageView) rateDialog.findViewById(R.id.rate_dialog_cancel);
            ImageView mDialogOk = (ImageView) rateDialog.findViewById(R.id.rate_us_);
            Button mDialogRemind = (Button) rateDialog.findViewById(R.id.rate_dialog_remindlater);
            Button mDialogNoThanks = (Button) rateDialog.findViewById(R.id.rate_dialog_no_thanks);

            // Opens this package's store listing through a market URI, then closes the dialog and
            // the activity.
            mDialogOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Uri uri = Uri
                            .parse("market://details?id=best.live_wallpapers.pip_camera_photo_effects");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                    rateDialog.dismiss();
                    // Garbage collection is only requested; the runtime may ignore it.
                    System.gc();
                    Runtime.getRuntime().gc();
                    // finish() is used instead of super.onBackPressed(), so the scale transition
                    // in the else branch is not applied on these paths.
                    Creation_Main.this.finish();

                }
            });
            mDialogRemind.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    rateDialog.dismiss();
                    System.gc();
                    Runtime.getRuntime().gc();
                    Creation_Main.this.finish();

                }
            });
            mDialogNoThanks.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // apply() writes in the background, but the in-memory value is false at once,
                    // so the next back press takes the else branch.
                    SharedPreferences.Editor editor = ratePrefs.edit();
                    editor.putBoolean("rate_freference", false);
                    editor.apply();
                    rateDialog.dismiss();
                    System.gc();
                    Runtime.getRuntime().gc();
                    Creation_Main.this.finish();
                }
            });
            mDialogNo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    rateDialog.dismiss();
                    System.gc();
                    Runtime.getRuntime().gc();
                    Creation_Main.this.finish();

                }
            });
            // Cancelling the dialog, such as with the back key, also finishes the activity, like
            // the close buttons.
            rateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    rateDialog.dismiss();
                    System.gc();
                    Runtime.getRuntime().gc();
                    Creation_Main.this.finish();

                }
            });
            rateDialog.show();
        } else {
            System.gc();
            Runtime.getRuntime().gc();
            // Ordinary back navigation, followed by the scale transition.
            super.onBackPressed();
            overridePendingTransition(R.anim.rightscale, R.anim.leftscale);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and fullscreen flags are set before setContentView, as
        // requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.creation_main1);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        // Must run after setContentView, because it looks up views in this layout.
        setupAds();
        halfAdLayout = (RelativeLayout) findViewById(R.id.half_ad);
        // A second, separate connectivity check. Offline removes the whole container, in addition
        // to what setupAds hid.
        boolean net = ResourceLists.isNetworkConnected(getApplicationContext());
        if (!net) {
            halfAdLayout.setVisibility(View.GONE);
        }

        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.buttonsanim11);
        // The listener is attached once here. Each tap restarts the same animation on its own
        // button.
        buttonAnimation.setAnimationListener(this);

        framePipButton = (FloatingActionButton) findViewById(R.id.framepip);
        instaPipButton = (FloatingActionButton) findViewById(R.id.instapip);
        alphaPipButton = (FloatingActionButton) findViewById(R.id.alphapip);
        gifPipButton = (FloatingActionButton) findViewById(R.id.gifpip);

        // Each button is a fifth of the screen width. For example, 1080 px gives 216 px.
        framePipButton.setButtonSize(screenWidth / 5);
        instaPipButton.setButtonSize(screenWidth / 5);
        alphaPipButton.setButtonSize(screenWidth / 5);
        gifPipButton.setButtonSize(screenWidth / 5);

        // iconIds and gridButtons must stay the same length and order, because index i pairs a raw
        // resource with its button. The GIF button is set up separately below.
        FloatingActionButton[] gridButtons = {framePipButton, instaPipButton, alphaPipButton};
        BitmapEffects bitmapEffects = new BitmapEffects();
        int[] iconIds = {R.raw.createpip, R.raw.instapip, R.raw.alphapip};
        for (int i = 0; i < iconIds.length; i++) {
            // Each raw icon is loaded, resized using screenWidth / 13 and tinted white. On a 1080
            // px screen, integer division gives 83, with 83.07 truncated.
            Bitmap scaled = bitmapEffects.resizeBitmap(ResourceBitmapLoader.loadBitmap(getResources(), iconIds[i]), screenWidth / 13);
            Bitmap storeImage = bitmapEffects.tintBitmap(scaled, Color.WHITE);
            gridButtons[i].setImageDrawable(new BitmapDrawable(getResources(), storeImage));
        }

        // The GIF icon comes from a drawable through loadBitmap. It is scaled with filtering to
        // width/10 by width/13, e.g. 108×83 on a 1080 px screen, and is not tinted.
        Bitmap storeImage2 = Bitmap.createScaledBitmap(loadBitmap(getApplicationContext(), R.drawable.gif_button), screenWidth / 10, screenWidth / 13, true);
        gifPipButton.setImageDrawable(new BitmapDrawable(getResources(), storeImage2));

        // Each handler clears the other buttons' animations, plays the shared one on its own
        // button and records its kind. Navigation waits for onAnimationEnd, so galleryType is
        // always set before it is read.
        framePipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alphaPipButton.clearAnimation();
                gifPipButton.clearAnimation();
                instaPipButton.clearAnimation();
                framePipButton.startAnimation(buttonAnimation);
                galleryType = 1;
            }
        });

        // Same pattern for the insta button, kind 2.
        instaPipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                framePipButton.clearAnimation();
                alphaPipButton.clearAnimation();
                gifPipButton.clearAnimation();
                instaPipButton.startAnimation(buttonAnimation);
                galleryType = 2;
            }
        });

        // Same pattern for the alpha button, kind 3.
        alphaPipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                framePipButton.clearAnimation();
                gifPipButton.clearAnimation();
                instaPipButton.clearAnimation();
                alphaPipButton.startAnimation(buttonAnimation);
                galleryType = 3;
            }
        });

        // Same pattern for the GIF button, kind 4.
        gifPipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                framePipButton.clearAnimation();
                alphaPipButton.clearAnimation();
                instaPipButton.clearAnimation();
                gifPipButton.startAnimation(buttonAnimation);
                galleryType = 4;
            }
        });
    }
}
