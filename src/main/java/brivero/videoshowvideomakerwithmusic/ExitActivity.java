/*
 * Shows a yes/no exit prompt and, when BRIVERO_MainActivity has left a UnifiedNativeAd in its
 * static unifiedNativeAdbackup, fills the layout's ad view with it. Yes closes every activity of
 * the task with finishAffinity; No finishes only this screen, which returns to the one below it.
 */
package brivero.videoshowvideomakerwithmusic;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Asks whether to leave the app, showing the exit native ad that the home screen stored, if any.
 */
public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        UnifiedNativeAd nativeAd = BRIVERO_MainActivity.unifiedNativeAdbackup;
        // With no stored ad, the ad view keeps whatever visibility the layout gives it.
        if (nativeAd != null) {
            UnifiedNativeAdView adView = findViewById(R.id.ad_view);
            // The headline, body and call-to-action children are registered on the ad view so the
            // ads SDK knows which views show the ad's assets.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            // setNativeAd comes after the texts are filled, binding the ad to the populated view.
            adView.setNativeAd(nativeAd);
            adView.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.exit_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
        findViewById(R.id.exit_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
