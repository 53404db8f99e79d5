/*
 * Runs the home screen: it sizes the menu images, asks BRIVERO_Helper for permissions, and opens
 * the video chooser, the creations list, the exit screen or a star-rating dialog. Taps on start
 * and myCreation, and the back key, can show an interstitial first; navigation then waits for the
 * ad's onAdClosed callback. Banner and native ads are only requested when Splash.isFromPlayStore
 * is set. The static loadfirst flag lets the first navigation skip the interstitial. The static
 * unifiedNativeAdbackup holds a second native ad, which code outside this class can read.
 * loadInterstitial must run in onCreate before any handler, because every handler dereferences
 * interstitialAd.
 */
package brivero.videoshowvideomakerwithmusic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_FileUtils;
import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_Helper;

import java.util.ArrayList;
import java.util.List;

public class BRIVERO_MainActivity extends Activity {
    /**
     * Request code that init passes with its permission request; start and myCreation pass 101
     * instead.
     */
    private static final int intialRequest = 100;
    private final String TAG = "BRIVERO_MainActivity";
    ImageView apptext, bgimage, privacy, start, mywork, rateapp;
    ConstraintLayout lay1;
    Context context;
    public static String id = "Jake_Video_New";
    InterstitialAd interstitialAd;
    private AdView adView1;
    private FrameLayout adContainerView;
    String pass = "YOUR_PASSWORD";
    private AdLoader adLoader, adLoader1;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private UnifiedNativeAdView nativeAdView;
    LinearLayout LinearLayoutadContainer;
    private FrameLayout flNativeAds;
    /**
     * loadfirst is false until the first tap on start or myCreation, which navigates without an ad
     * and sets it true; onBackPressed sets it false again. Being static, it keeps its value across
     * instances of this activity in the same process.
     */
    public static boolean loadfirst = false,isfromplay=false;
    /**
     * Set only by loadNativeAdsexitt's listener. While it is non-null, a newly arrived home native
     * ad does not trigger another exit-ad request.
     */
    public static UnifiedNativeAd unifiedNativeAdbackup = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivero_activity_main);
        context = this;
        // Keeps the display from sleeping while this window is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        apptext = findViewById(R.id.app_text);
        bgimage = findViewById(R.id.bg_image);
        start = findViewById(R.id.create_video);
        mywork = findViewById(R.id.my_creation);
        rateapp = findViewById(R.id.rate_app);
        privacy = findViewById(R.id.privacy);
        lay1 = findViewById(R.id.lay1);
        flNativeAds = findViewById(R.id.flNativeAds);
        // Stays hidden until loadNativeAds' listener actually receives an ad, so an empty ad frame
        // never shows.
        flNativeAds.setVisibility(View.GONE);
        // The interstitial object is always created, but it is only loaded when
        // Splash.isFromPlayStore is set. Otherwise isLoaded stays false and every handler
        // navigates directly.
        loadInterstitial();
        if (Splash.isFromPlayStore){
            loadAdaptiveBanner();
            initNativeAdvanceAds();
        }
        // init runs before setSize, so the permission prompt is raised as early as possible.
        init();

        setSize();

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Policy.class));
            }
        });
        rateapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RatingLayout();
            }
        });
    }

    /**
     * getheightandwidth is called first so the helper has this context's screen measurements
     * before the setSize and setMargin calls that follow. The four menu buttons share the same 409
     * by 247 figures.
     */
    private void setSize() {
        BRIVERO_Helper.getheightandwidth(context);
        BRIVERO_Helper.setSize(start, 409, 247);
        BRIVERO_Helper.setSize(mywork, 409, 247);
        BRIVERO_Helper.setSize(rateapp, 409, 247);
        BRIVERO_Helper.setSize(privacy, 409, 247);
        BRIVERO_Helper.setSize(bgimage, 1080, 936, true);
        BRIVERO_Helper.setSize(apptext, 1080, 200, true);
        BRIVERO_Helper.setMargin(rateapp, 0, 0, 0, 200);
        BRIVERO_Helper.setMargin(mywork, 0, 0, 0, 45);
    }

    /**
     * A true result from check_permission leads to a permission request. The new BRIVERO_FileUtils
     * instance is not kept, so it is built only for what its constructor does with the context.
     */
    private void init() {
        if (BRIVERO_Helper.check_permission(context)) {
            BRIVERO_Helper.request_permission(context, intialRequest);
        }
        new BRIVERO_FileUtils(context);
    }

    /**
     * Example: on the first tap after launch loadfirst is false, so it becomes true and the
     * chooser opens with no ad. On a later tap, a loaded interstitial is shown and the chooser
     * opens when it closes. If no ad is loaded, the chooser opens at once.
     */
    public void start(View view) {


        // The same check as in init; while it returns true, the tap only requests permission with
        // code 101 and goes nowhere.
        if (BRIVERO_Helper.check_permission(context))
            BRIVERO_Helper.request_permission(context, 101);
        else {
            // Folders are ensured before any path leads into the chooser.
            BRIVERO_FileUtils.createFoldersifNotExist();
            if (loadfirst) {
                if (interstitialAd.isLoaded()) {
                    // The listener is set right before show, replacing any earlier one, so
                    // navigation runs only after the ad is dismissed.
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            Intent intent = new Intent(context, BRIVERO_VideoChooserActivity.class);
                            startActivity(intent);
                            // A shown interstitial is not shown again, so a fresh object and
                            // request replace it for the next tap.
                            loadInterstitial();
                        }
                    });
                    interstitialAd.show();

                } else {
                    Intent intent = new Intent(context, BRIVERO_VideoChooserActivity.class);
                    startActivity(intent);
                }
            } else {
                loadfirst = true;
                Intent intent = new Intent(context, BRIVERO_VideoChooserActivity.class);
                startActivity(intent);
            }


        }
    }

    /**
     * Same flow as start but leading to BRIVERO_MyCreationActivity. Because both share loadfirst,
     * whichever button is tapped first gets the ad-free navigation.
     */
    public void myCreation(View view) {
        if (BRIVERO_Helper.check_permission(context)) {
            BRIVERO_Helper.request_permission(context, 101);
        } else {
            BRIVERO_FileUtils.createFoldersifNotExist();
            if (loadfirst) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            Intent intent = new Intent(context, BRIVERO_MyCreationActivity.class);
                            startActivity(intent);
                            loadInterstitial();
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(context, BRIVERO_MyCreationActivity.class);
                    startActivity(intent);
                }
            } else {
                loadfirst = true;
                Intent intent = new Intent(context, BRIVERO_MyCreationActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Each call makes a new InterstitialAd, dropping the previous object along with the listener
     * set on it.
     */
    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.video_home_intertial));
        if (Splash.isFromPlayStore)
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }


    /**
     * super is not called, so the activity is not finished here; ExitActivity opens either after
     * the ad closes or immediately. Clearing loadfirst makes the next start or myCreation tap skip
     * the ad again.
     */
    @Override
    public void onBackPressed() {
        loadfirst = false;
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    startActivity(new Intent(BRIVERO_MainActivity.this, ExitActivity.class));
                }
            });
            interstitialAd.show();
        } else {
            startActivity(new Intent(BRIVERO_MainActivity.this, ExitActivity.class));
        }
    }

    /**
     * The AdView is added to its container before its size is set and it is loaded, using the
     * adaptive size from getAdSize.
     */
    private void loadAdaptiveBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView.setVisibility(View.VISIBLE);
        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.video_start_banner));
        adContainerView.addView(adView1);
        AdSize adSize = getAdSize();
        adView1.setAdSize(adSize);
        adView1.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 2.75 gives 392.7, which the int cast truncates to 392; the SDK then picks the banner
     * height for the current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Registers each asset view with the UnifiedNativeAdView; populateNativeAdView later reads
     * them back through the getters and casts them. The layout's views must therefore be the
     * TextView, Button, ImageView and RatingBar types those casts expect.
     */
    private void initNativeAdvanceAds() {
        nativeAdView = findViewById(R.id.ad_view);

        // Set the media view. Media content will be automatically populated in the media view once
        // adLoader.loadAd(...) has finished successfully.
        nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_media));

        // Set other ad assets.
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
        // Loading starts only after the asset views are bound, since the load listener fills them.
        loadNativeAds();
    }


    /**
     * Headline, body and call-to-action are always written. Icon, star rating and advertiser are
     * optional in a native ad, so each is hidden when null.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            // INVISIBLE rather than GONE keeps the view's space, so the ad layout does not shift
            // when an asset is missing.
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Attached last, after every asset view holds its content, so the view is registered with
        // the finished ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Builds the home native loader with video that starts unmuted. The exit-ad request is chained
     * off this loader's success, so if no home ad arrives, this class never requests an exit ad.
     */
    private void loadNativeAds() {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        adLoader = new AdLoader.Builder(this, getString(R.string.video_home_native))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Acts only once the loader reports it is no longer loading, so the view
                        // is filled after the request has finished.
                        if (!adLoader.isLoading()) {
                            flNativeAds.setVisibility(View.VISIBLE);
                            if (unifiedNativeAdbackup == null)
                                loadNativeAdsexitt();
                            // bgimage is hidden in favour of the native ad container once an ad is
                            // available.
                            bgimage.setVisibility(View.INVISIBLE);
                            populateNativeAdView(unifiedNativeAd, nativeAdView);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (!adLoader.isLoading()) {
                        }
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();
        if (Splash.isFromPlayStore)
            adLoader.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * A second loader with the exit ad unit. It only stores the received ad in the static
     * unifiedNativeAdbackup and displays nothing here.
     */
    private void loadNativeAdsexitt() {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        adLoader1 = new AdLoader.Builder(this, getString(R.string.video_exit_native))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        if (!adLoader1.isLoading()) {
                            unifiedNativeAdbackup = unifiedNativeAd;
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (!adLoader1.isLoading()) {
                        }
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();

        if (Splash.isFromPlayStore)
            adLoader1.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Rating state for the dialog: RatePriority becomes 1 for four or five stars and 0 for fewer.
     * The star fields are rebound to the new dialog's views on each RatingLayout call.
     */
    int RatePriority;
    ImageView star1;
    ImageView star2;
    ImageView star3;
    ImageView star4;
    ImageView star5;

    int unfillStar = R.drawable.unfill_star;
    int fillStar = R.drawable.fill_star;
    /**
     * R_or_Not is 1 once a star has been tapped in the current dialog and 0 otherwise.
     */
    int R_or_Not = 0;

    /**
     * Sets the five star images and records the rating. Example: tapping star3 passes fill, fill,
     * fill, unfill, unfill and rate 0, so rate now then shows the thank-you toast.
     */
    public void PressClick(int imgone, int imgtwo, int imgthree, int imgfour, int imgfive, int rate) {

        R_or_Not = 1;
        RatePriority = rate;
        star1.setImageResource(imgone);
        star2.setImageResource(imgtwo);
        star3.setImageResource(imgthree);
        star4.setImageResource(imgfour);
        star5.setImageResource(imgfive);
    }

    /**
     * R_or_Not is reset so a pick from an earlier dialog does not carry over. RatePriority is not
     * reset, but it is only read when R_or_Not is 1, and PressClick sets both together.
     */
    public void RatingLayout() {
        R_or_Not = 0;

        final Dialog xDialog = new Dialog(BRIVERO_MainActivity.this);
        xDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        xDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Not cancelable, so back or an outside touch won't close it; only not now, or rate now
        // after a star pick, dismisses it.
        xDialog.setCancelable(false);
        xDialog.setContentView(R.layout.dialog_rating);
        LinearLayout popuplay = xDialog.findViewById(R.id.popuplay);
        ImageView notnow = xDialog.findViewById(R.id.notnow);
        ImageView ratenow = xDialog.findViewById(R.id.ratenow);
        ImageView gif = xDialog.findViewById(R.id.mygif);
        star1 = xDialog.findViewById(R.id.star1);
        star2 = xDialog.findViewById(R.id.star2);
        star3 = xDialog.findViewById(R.id.star3);
        star4 = xDialog.findViewById(R.id.star4);
        star5 = xDialog.findViewById(R.id.star5);

        // The dialog's container, buttons and stars are sized through ResizeUtils and Help, with
        // all five stars given the same 82 by 76 figures.
        ResizeUtils.SetUILinearVivo(BRIVERO_MainActivity.this, popuplay, 993, 1139);
        ResizeUtils.SetUILinear(BRIVERO_MainActivity.this, notnow, 410, 110);
        ResizeUtils.SetUILinear(BRIVERO_MainActivity.this, ratenow, 410, 110);
        ResizeUtils.SetUILinear(BRIVERO_MainActivity.this, star1, 82, 76);
        ResizeUtils.SetUILinear(BRIVERO_MainActivity.this, star2, 82, 76);
        ResizeUtils.SetUILinear(BRIVERO_MainActivity.this, star3, 82, 76);
        ResizeUtils.SetUILinear(BRIVERO_MainActivity.this, star4, 82, 76);
        ResizeUtils.SetUILinear(BRIVERO_MainActivity.this, star5, 82, 76);
        Help.setMargin(ratenow, 0, 0, 20, 10, true);
        Help.setMargin(notnow, 20, 0, 0, 10, true);
        View linearLayout = xDialog.findViewById(R.id.starlayout);
        ResizeUtils.SetUILinear(context, linearLayout, 500, 500);

        // Glide plays the rate animation first. After 2600 ms the runnable hides it and reveals
        // linear_rate, the rating controls.
        Glide.with(this).load(R.drawable.rategif).into(gif);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gif.setVisibility(View.GONE);
                xDialog.findViewById(R.id.linear_rate).setVisibility(View.VISIBLE);

            }
        }, 2600);

        notnow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                xDialog.dismiss();
            }
        });

        ratenow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // R_or_Not is 0 until a star is tapped in this dialog, so "rate now" with no stars
                // picked only shows a toast and leaves the dialog open.
                if (R_or_Not == 1) {

                    // Four or five stars open the store page
                    if (RatePriority == 1) {
                        try {
                            // Tries the store app's market scheme first. If no app handles it,
                            // startActivity throws, and the catch opens the same listing over
                            // http.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (Exception e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    } else {
                        Toast.makeText(BRIVERO_MainActivity.this, "Thank you for your Feedback !", Toast.LENGTH_SHORT).show();
                    }

                    xDialog.dismiss();
                } else {
                    Toast.makeText(BRIVERO_MainActivity.this, "Please choose proper rating before rate now", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each star fills itself and every star to its left. Only star4 and star5 pass rate 1,
        // which sends rate now to the store.
        star1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PressClick(fillStar, unfillStar, unfillStar, unfillStar, unfillStar, 0);

            }
        });

        star2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PressClick(fillStar, fillStar, unfillStar, unfillStar, unfillStar, 0);

            }
        });

        star3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PressClick(fillStar, fillStar, fillStar, unfillStar, unfillStar, 0);

            }
        });

        star4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PressClick(fillStar, fillStar, fillStar, fillStar, unfillStar, 1);

            }
        });

        star5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PressClick(fillStar, fillStar, fillStar, fillStar, fillStar, 1);

            }
        });


        // Shown only after every view is sized and every listener is attached.
        xDialog.show();

    }


}
