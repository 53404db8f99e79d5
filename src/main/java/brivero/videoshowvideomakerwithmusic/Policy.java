/*
 * Shows a page bundled in the app's assets in a full-screen WebView. A "Loading..." progress
 * dialog opens when each page starts loading and closes when it finishes.
 */
package brivero.videoshowvideomakerwithmusic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Policy extends Activity {
    WebView webView;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.policy);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webView = findViewById( R.id.web );
        progressDialog = new ProgressDialog( this );
        progressDialog.setMessage( "Loading..." );
        // Setting a WebViewClient keeps followed links inside this WebView, and its callbacks
        // drive the progress dialog for every navigation.
        webView.setWebViewClient( new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                progressDialog.show();
                super.onPageStarted( view, url, bitmap );
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
                super.onPageFinished( view, url );
            }
        } );
        // The asset file name contains a space, and the WebView loads it through the android_asset
        // file URL.
        webView.loadUrl( "file:///android_asset/brivero policy.html" );


    }
}
