// Stand-in for the ConsentSDK ad-consent library, which isn't served here: no consent form is ever shown.
package com.ayoubfletcher.consentsdk;

import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {

    private final Context context;

    private ConsentSDK(Context context) {
        this.context = context;
    }

    public static boolean isUserLocationWithinEea(Context context) {
        // Always false, whereas the library asks its consent service where the user is.
        return false;
    }

    // The dialog is never shown; it exists so the caller's Builder.dialog.dismiss() works.
    public void checkConsent(ConsentCallback callback) {
        Builder.dialog = new Dialog(context);
        // The answer comes inside this call, not later.
        callback.onResult(false);
    }

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }

    public abstract static class ConsentCallback {

        public abstract void onResult(boolean isRequestLocationInEea);
    }

    public static class Builder {

        public static Dialog dialog;

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCustomLogTag(String tag) {
            return this;
        }

        public Builder addPrivacyPolicy(String privacyPolicyUrl) {
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(context);
        }
    }
}
