/*
 * Runs once at launch to fill the static ad, timer and click-sound fields that later screens read,
 * then hands over to MainClass1 and closes itself. The interstitial starts loading here, so it can
 * be ready by the time another screen shows it.
 */
package best.live_wallpapers.pip_camera_photo_effects;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Launcher: sets up the interstitial ad, its timer and sound shared by the screens, then opens
 * MainClass1
 */
public class MainActivity extends Activity {

  public static InterstitialAd interstitialAd;
  // Interstitials shown so far
  public static int adCount;
  // Set once adTimer has run out after an interstitial
  public static boolean skipFirstAd;
  public static CountDownTimer adTimer;
  public static MediaPlayer sound;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    interstitialAd = new InterstitialAd(getApplicationContext());
    interstitialAd.loadAd(new AdRequest.Builder()
        .addTestDevice(getString(R.string.device_id)).build());
    // The timer is only created here and counts only after start() is called; when its thirty
    // seconds run out, onFinish sets skipFirstAd.
    adTimer = new CountDownTimer(30000, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
      }

      @Override
      public void onFinish() {
        skipFirstAd = true;
      }
    };
    sound = MediaPlayer.create(getApplicationContext(), R.raw.click);
    startActivity(new Intent(getApplicationContext(), MainClass1.class));
    // finish takes the launcher off the back stack, so Back from MainClass1 does not come back to
    // this empty screen.
    finish();
  }
}
