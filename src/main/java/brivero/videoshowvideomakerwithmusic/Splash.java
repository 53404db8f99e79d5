/*
 * Shows the launch screen and decides how to leave it. onCreate stores the screen size in Help,
 * sizes and places the three splash images, and then calls onSuccess. onSuccess asks for ad
 * consent only on a first run by a connected user inside the EEA, records that it was asked in
 * shared preferences, and then calls loadInterstitial. Without a connection it opens
 * BRIVERO_MainActivity after a three-second delay. loadInterstitial's listener moves on to
 * BRIVERO_MainActivity when the ad is closed or fails to load.
 */
package brivero.videoshowvideomakerwithmusic;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Launch screen: sizes the splash views, optionally gathers ad consent, shows an interstitial if
 * one loads, then always ends by opening BRIVERO_MainActivity and finishing itself.
 */
public class Splash extends AppCompatActivity {

    public static ArrayList<String> packArr2;
    public static boolean packageisLoad2;
    String[] permissionsRequired = new String[]{Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS};
    int REQUEST_CODE = 101,width,height;
    ImageView logo,text,title;
    private ConsentSDK consentSDK;
    Context context;


    /**
     * On API 16 and later, finishAffinity also finishes the activities below this one in the same
     * task. Older versions fall back to finishing only this one.
     */
    private void closeNow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = this;
        Help.FS(this);
        // The screen size goes into Help before any of the Help.setSize or Help.setMargin calls
        // below.
        Help.width = getResources().getDisplayMetrics().widthPixels;
        Help.height = getResources().getDisplayMetrics().heightPixels;
        logo = findViewById(R.id.gif);
        text = findViewById(R.id.text);
        title = findViewById(R.id.title);


        // A failed Glide load is swallowed, so the splash carries on with an empty loading image
        // instead of crashing.
        try {
            Glide.with(this).load(R.drawable.sloading).into(text);
        }catch (Exception e){

        }

        Help.setSize(logo,1080,936,false);
        Help.setSize(text,256,256,false);
        Help.setSize(title,685,168,false);

        Help.setMargin(logo,0,0,0,0,false);
        Help.setMargin(text,0,0,0,50,false);
        Help.setMargin(title,0,250,0,0,false);

        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;
        onSuccess();

    }
    public static boolean isFromPlayStore;
    InterstitialAd interstitialAd;

    public void onSuccess() {
        // This is set to true just before consent handling starts, so loadInterstitial takes its
        // loadAd branch whenever it is reached from this method.
        isFromPlayStore = true;
        initConsentSDK(this);

        // Ask for ad consent once, only for users inside the EEA
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {

            // The callback records consent as done before dismissing the SDK's static dialog, so a
            // later launch skips this branch and goes straight to loading the ad.
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEea) {
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    loadInterstitial();
                }
            });

        }else {
            if (isNetworkAvailable()) {
                loadInterstitial();
            } else {
                // With no network no ad can load, so the splash just waits three seconds and hands
                // over to the main screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(Splash.this, BRIVERO_MainActivity.class));
                        finish();
                    }
                }, 3000);
            }
        }



    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // offline just like a known but disconnected one.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void initConsentSDK(Context context) {
        // The privacy policy link and publisher id come from string resources. The built instance
        // is kept in consentSDK so that onSuccess can call checkConsent on it.
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(getString(R.string.admob_publisher_id))
                .build();
    }
    void  setPref(){
        // setPref and isConsentDone share the consentpreff file and its isDone key. apply writes
        // the flag asynchronously.
        SharedPreferences.Editor editor = getSharedPreferences("consentpreff", MODE_PRIVATE).edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone(){
        SharedPreferences sharedPreferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
        // The default is false, so a fresh install reports consent as not yet done.
        return sharedPreferences.getBoolean("isDone", false);
    }

    public static boolean isStoreVersion(Context context)
    {
        final List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        boolean isStore = false;
        try {
            final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            // A null or empty installer name gives false, and so does any exception from the
            // package manager. For example, an installer of com.android.vending gives true.
            isStore = !TextUtils.isEmpty(installer) && validInstallers.contains(installer);
        } catch (Exception ignored) {
        }
        return isStore;
    }
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.video_splash_intertial));
        // The listener is attached before loadAd so that the load, failure and close callbacks all
        // reach it.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(Splash.this, BRIVERO_MainActivity.class));
                finish();
            }

            @Override
            public void onAdLoaded() {
                // The ad is shown as soon as it loads, and BRIVERO_MainActivity then opens only
                // after the user closes it.
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                startActivity(new Intent(Splash.this, BRIVERO_MainActivity.class));
                finish();
            }
        });

        if (isFromPlayStore){
            // The request comes from ConsentSDK, so it follows the consent state gathered in
            // onSuccess.
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));

        }else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(Splash.this, BRIVERO_MainActivity.class));
                    finish();
                }
            }, 3000);
        }
    }

}
