/*
 * Shows one saved image full screen and lets the user send it to another app, delete it, or leave
 * through an optional interstitial ad. saveAndOpen writes a bitmap to external storage, wraps the
 * file in a content uri and starts this activity with that uri as the "uripath" extra. onCreate
 * parses the extra into imageUri, which every share path then reads. Each share row sets shareType
 * before calling shareToSelectedApp, which switches on that number. loadAds requests a native ad
 * and swaps the filled view into a placeholder, while the back key goes through
 * showInterstitialOrExit, which reads and updates ad state held in static fields of MainActivity.
 */
package best.live_wallpapers.pip_camera_photo_effects;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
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

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class GalleryShare2 extends Activity {

    ImageView imageView;
    Uri imageUri;
    /**
     * Static, so the decoded image outlives this instance; onCreate overwrites it with each
     * non-GIF image it opens, or with null when decoding fails.
     */
    public static Bitmap bitmap;
    private LinearLayout twitterLayout, instagramLayout, whatsappLayout, mailLayout, facebookLayout, moreLayout;
    /**
     * Selector read by shareToSelectedApp: 1, 2, 3 and 7 pick a fixed target package, 4 an open
     * chooser and 5 the email chooser; any other value falls through the switch and does nothing.
     */
    int shareType;
    private Animation zoomAnimation;
    LinearLayout bottomLayout;
    FrameLayout adPlaceholder;
    /**
     * Assigned in loadAds, which onCreate calls before any ad callback can arrive; both populate
     * methods need these views to be non-null.
     */
    TextView adAttributionView, adLoadingView;
    RelativeLayout halfAdLayout;

    /**
     * Registers each asset view by id in the ad view first, because the getters used below return
     * exactly the views registered here. The optional image, price and star rating are checked
     * before use, and the method ends by swapping the loading label for the attribution label.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        // Some assets are guaranteed to be in every NativeAppInstallAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());


        // Some aren't guaranteed, however, and should be checked.
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        // Only the first image is used; with an empty list the image view keeps whatever the
        // layout gave it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // INVISIBLE rather than GONE keeps the price view's space, so the layout does not shift
        // when an ad has no price.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        // The rating comes back as a Double, so null means absent; when present it is narrowed
        // with floatValue for the RatingBar.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAppInstallAd);


        // Make sure the attribution is visible.
        adAttributionView.setVisibility(View.VISIBLE);
        adLoadingView.setVisibility(View.GONE);

    }


    /**
     * Follows the same pattern as populateAppInstallAdView, but a content ad registers a logo and
     * an advertiser view instead of an icon, a price and stars.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        // Some assets are guaranteed to be in every NativeContentAd.
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        // Some aren't guaranteed, however, and should be checked.
        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // The logo is optional; a null logo hides its view while keeping its space.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);

        // Make sure the attribution is visible.
        adAttributionView.setVisibility(View.VISIBLE);
        adLoadingView.setVisibility(View.GONE);
    }

    /**
     * Asks the package manager for the package and treats NameNotFoundException as not installed;
     * any normal return counts as installed.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Looks up the attribution, loading and placeholder views, then builds one loader that accepts
     * either native ad format for the unit id held in resources. The request is sent before the
     * connectivity check, so that check only sets the starting visibility of the loading label and
     * the placeholder.
     */
    private void loadAds() {
        adAttributionView = (TextView) findViewById(R.id.adattrid);
        adLoadingView = (TextView) findViewById(R.id.adload);

        adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id));

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                // Show the app install ad.
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);
                populateAppInstallAdView(appInstallAd, adView);
                // Clearing first makes a later ad replace the earlier one instead of stacking
                // under it.
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);

            }
        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                // Show the content ad.
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content, null);
                populateContentAdView(contentAd, adView);
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);

            }
        });

        // A failed load does nothing here, so the loading label keeps whatever visibility the
        // connectivity check below gave it.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        // With an active or connecting network the loading label stays visible until a populate
        // method hides it; with no network both the label and the placeholder are removed.
        if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
            adLoadingView.setVisibility(View.VISIBLE);
        } else {
            adLoadingView.setVisibility(View.GONE);
            adPlaceholder.setVisibility(View.GONE);
        }
    }

    /**
     * Decides whether the back key finishes at once or shows the shared interstitial first. When
     * the ad is shown, finishing is deferred to the listener's onAdClosed.
     */
    private void showInterstitialOrExit() {
        if (MainActivity.interstitialAd != null) {
            // The listener is attached on every call, replacing any earlier one, so closing the ad
            // returns control to this activity's closeActivity.
            MainActivity.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Raising adCount after a close turns the eligibility test below false for
                    // later presses when skipFirstAd is false, and true when it is set.
                    MainActivity.adCount++;
                    MainActivity.sound.start();
                    // Requests the next interstitial right after one closes, so a later eligible
                    // press can find it already loaded.
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    MainActivity.interstitialAd.loadAd(adRequest);
                    closeActivity();
                }
            });
        }
        // The interstitial is only considered when the timer flag is unset and none has been counted
        // yet, or when it is set and at least one has been counted. For example, with skipFirstAd
        // false the first back press may show it; once the callback has raised the count to 1,
        // later presses skip this block and finish directly.
        if ((!MainActivity.skipFirstAd && MainActivity.adCount == 0)
                || (MainActivity.skipFirstAd && MainActivity.adCount > 0)) {
            // Inside the eligible branch, a null interstitial finishes at once, as an unloaded one
            // does.
            if (MainActivity.interstitialAd == null) {
                closeActivity();
                return;
            }
            // An eligible ad that has not finished loading is not waited for; control falls
            // through to closeActivity below.
            if (MainActivity.interstitialAd.isLoaded()) {
                MainActivity.interstitialAd.show();
                return;
            }
        }

        closeActivity();
    }

    /**
     * The single finishing point, used both by the back path and by the ad close callback.
     */
    private void closeActivity() {
        finish();
    }

    /**
     * Reads shareType and builds an ACTION_SEND intent carrying imageUri as EXTRA_STREAM. Cases 7,
     * 1, 2 and 3 first check isPackageInstalled and pin the intent to that package, showing a long
     * toast when it is absent, and any exception while starting is caught and reported with a
     * short toast. Case 4 hands off to shareContent and case 5 opens an email chooser.
     */
    public void shareToSelectedApp() {
        switch (shareType) {
            case 7: // facebook
                if (isPackageInstalled("com.facebook.katana")) {
                    try {
                        PackageManager pm = getPackageManager();
                        // A second lookup with flags 0; if it throws NameNotFoundException, the
                        // catch below turns that into a toast.
                        pm.getPackageInfo("com.facebook.katana", 0);
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_STREAM, imageUri);
                        share.setType("image/jpeg");
                        share.setPackage("com.facebook.katana");
                        startActivity(share);
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Facebook Not Updated", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    Toast toast = Toast.makeText(
                            getApplicationContext(),
                            "Facebook is not currently installed on your phone",
                            Toast.LENGTH_LONG);
                    toast.show();

                }
                break;

            case 1: // twitter
                if (isPackageInstalled("com.twitter.android")) {
                    try {

                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_STREAM, imageUri);
                        share.setType("image/jpeg");
                        share.setPackage("com.twitter.android");
                        // Because the package is set on the wrapped intent, the chooser only
                        // offers that package's matching activities.
                        Intent tweetIntent = Intent.createChooser(share,
                                "Share Image");
                        startActivity(tweetIntent);
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Internal Error", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "Twitter is not currently installed on your phone",
                            Toast.LENGTH_LONG);
                    toast.show();
                }
                break;


            case 2: // instagram
                if (isPackageInstalled("com.instagram.android")) {
                    try {
                        Intent shareInstagram = new Intent(Intent.ACTION_SEND);
                        // Uses the wildcard image type, where cases 7, 1 and 3 send image/jpeg.
                        shareInstagram.setType("image/*");
                        shareInstagram.putExtra(Intent.EXTRA_STREAM, imageUri);
                        shareInstagram.setPackage("com.instagram.android");
                        startActivity(shareInstagram);
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Internal Error", Toast.LENGTH_SHORT);
                        toast.show();

                    }
                } else {
                    Toast toast = Toast
                            .makeText(
                                    getApplicationContext(),
                                    "Instagram is not currently installed on your phone",
                                    Toast.LENGTH_LONG);
                    toast.show();
                }
                break;

            case 3:// whatsapp
                if (isPackageInstalled("com.whatsapp")) {
                    try {
                        Intent whatsappIntent = new Intent();
                        whatsappIntent.setAction(Intent.ACTION_SEND);
                        whatsappIntent.setPackage("com.whatsapp");
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        whatsappIntent.setType("image/jpeg");
                        // Grants the receiving app read access to the content uri through the
                        // intent itself.
                        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(whatsappIntent);
                    } catch (Exception e) {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Internal Error", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    Toast toast = Toast
                            .makeText(
                                    getApplicationContext(),
                                    "WhatsApp is not currently installed on your phone",
                                    Toast.LENGTH_LONG);
                    toast.show();
                }
                break;

            case 4: // for other apps
                // The empty message is still sent as EXTRA_TEXT.
                shareContent("image/*","");
                break;

            case 5: // email
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("plain/text");

                    // grant URI access to every app that can handle the send intent
                    PackageManager pm = getPackageManager();
                    // Resolution uses the intent's action and type, so every package listed here
                    // receives read and write grants on imageUri before the chooser opens.
                    List<ResolveInfo> resInfo = pm
                            .queryIntentActivities(emailIntent,
                                    PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfo) {
                        this.grantUriPermission(resolveInfo.activityInfo.packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }

                    // The stream extra is added only when a uri exists; without one the chooser
                    // opens with no attachment.
                    if (imageUri != null) {
                        emailIntent
                                .putExtra(Intent.EXTRA_STREAM, imageUri);
                    }
                    startActivity(Intent.createChooser(emailIntent,
                            "Sending email..."));
                } catch (Throwable t) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "Request failed try again: " + t.toString(),
                            Toast.LENGTH_LONG);
                    toast.show();
                }
                break;

        }
    }

    /**
     * Sends imageUri with the given MIME type and text through a system chooser titled "Share to",
     * so the user can pick any app that accepts that type.
     */
    public void shareContent(String imageType,String message) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType(imageType);
        i.putExtra(Intent.EXTRA_STREAM,imageUri);
        i.putExtra(Intent.EXTRA_TEXT,message);
        startActivity(Intent.createChooser(i,"Share to")) ;

    }

    /**
     * Saves the bitmap as a JPEG in PIPCameraPhotoEffects/folder/ and opens this screen with its
     * uri.
     */
    public static void saveAndOpen(Activity activity, Bitmap bitmap, String folder) {
        // Builds the folder path under external storage; the result of mkdirs is ignored, and if
        // the folder still does not exist the write below fails with an IOException.
        File dir = new File(Environment.getExternalStorageDirectory(), "PIPCameraPhotoEffects/" + folder + "/");
        dir.mkdirs();
        // The name is the lowercased folder, a dash and the current milliseconds; for example,
        // folder "Frames" at time 1000 gives frames-1000.jpg.
        File savedFile = new File(dir, folder.toLowerCase() + "-" + System.currentTimeMillis() + ".jpg");
        // Try-with-resources closes the stream on both paths; on IOException the method returns
        // without opening anything.
        try (FileOutputStream out = new FileOutputStream(savedFile)) {
            // Quality is 90 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The authority must match a FileProvider declared in the manifest, and the file must lie
        // under one of its configured paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity.getApplicationContext(), "best.live_wallpapers.pip_camera_photo_effects.fileprovider", savedFile);
        Intent intent = new Intent(activity.getApplicationContext(), GalleryShare2.class);
        // Passed as a string and parsed back with Uri.parse in onCreate; no "filepath" or "delete"
        // extras are set here.
        intent.putExtra("uripath", uri.toString());
        activity.startActivity(intent);
    }

    /**
     * Sends the back key through the interstitial logic instead of finishing directly.
     */
    @Override
    public void onBackPressed() {
        showInterstitialOrExit();
    }

    /**
     * Order matters: requestWindowFeature must come before setContentView, and loadAds must come
     * after it because it looks up views by id. The launching intent must carry a "uripath"
     * string, since it is parsed and tested without a null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_gallery2);

        loadAds();

        halfAdLayout = (RelativeLayout) findViewById(R.id.half_ad);

        // A second check, through ResourceLists, removes the half-ad container when
        // isNetworkConnected returns false.
        if (!ResourceLists.isNetworkConnected(getApplicationContext())) {
            halfAdLayout.setVisibility(View.GONE);
        }

        zoomAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.zoomin);
        bottomLayout = (LinearLayout) findViewById(R.id.booooooootom);
        // The zoom-in animation runs once on the bottom bar as the screen opens.
        bottomLayout.startAnimation(zoomAnimation);

        String uriPath = getIntent().getStringExtra("uripath");

        // Set here, before any share row can be tapped, because every share path reads imageUri.
        imageUri = Uri.parse(uriPath);
        imageView = (ImageView) findViewById(R.id.pager);
        // The test is on the uri string, so a uri from saveAndOpen, ending in .jpg, takes the
        // bitmap path. GIFs go to Glide, which loads a half-size thumbnail first and leaves the
        // static bitmap unchanged.
        if (uriPath.endsWith(".gif")) {
            Glide.with(getApplicationContext()).load(uriPath).thumbnail(.5f).into(imageView);
        } else {
            // If decoding throws IOException, nothing is shown and the user is told, rather than
            // the bitmap an earlier screen left in the static field.
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                        imageUri);
            } catch (IOException e1) {
                e1.printStackTrace();
                bitmap = null;
                Toast.makeText(getApplicationContext(), "Error In Image", Toast.LENGTH_SHORT).show();
            }
            // With a null bitmap the view is cleared.
            imageView.setImageBitmap(bitmap);
        }
        // An intent built by saveAndOpen has extras but no "delete" key, so getBoolean yields
        // false and the delete icon is hidden.
        boolean deletable = getIntent().getExtras().getBoolean("delete");
        ImageView delete = (ImageView) findViewById(R.id.ic_delete);
        if (!deletable) {
            delete.setVisibility(View.INVISIBLE);
        }
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping opens a full-screen confirmation dialog with a transparent background;
                // its yes and no buttons are looked up in the dialog after it is shown.
                final Dialog dialog = new Dialog(GalleryShare2.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.delete_dialog);
                dialog.show();
                View yes = dialog.findViewById(R.id.btn_yes);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the plain file path extra, not the content uri, so the launching
                        // intent must also carry "filepath" for a delete to work.
                        String filePath = getIntent().getStringExtra("filepath");
                        File imgFile = new File(filePath);

                        // If the file is absent or cannot be deleted, only the dialog closes. No
                        // result is set and the activity stays open.
                        if (imgFile.exists() && imgFile.delete()) {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("deleted", true);
                            // Result code 101 together with the "deleted" flag is what a caller
                            // that started this screen for a result receives; it is set only when
                            // the file was actually removed.
                            setResult(101, returnIntent);
                            GalleryShare2.this.finish();
                        }
                        dialog.dismiss();
                    }
                });

                View no = dialog.findViewById(R.id.btn_no);
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            }
        });

        // Each share row sets its shareType code and then calls shareToSelectedApp; these codes
        // must match the cases in that switch.
        twitterLayout = (LinearLayout) findViewById(R.id.twitter_layout);
        instagramLayout = (LinearLayout) findViewById(R.id.instagram_layout);
        whatsappLayout = (LinearLayout) findViewById(R.id.whatsapp_layout);
        mailLayout = (LinearLayout) findViewById(R.id.mail_layout);
        facebookLayout = (LinearLayout) findViewById(R.id.facebook_layout);
        moreLayout = (LinearLayout) findViewById(R.id.more_layout);

        twitterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareType = 1;
                shareToSelectedApp();
            }
        });

        instagramLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareType = 2;
                shareToSelectedApp();
            }
        });

        whatsappLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareType = 3;
                shareToSelectedApp();
            }
        });

        mailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareType = 5;
                shareToSelectedApp();
            }
        });

        facebookLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareType = 7;
                shareToSelectedApp();
            }
        });


        moreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareType = 4;
                shareToSelectedApp();
            }
        });
    }

    /**
     * Only delegates to the superclass, so the static bitmap is not cleared and stays referenced
     * after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
