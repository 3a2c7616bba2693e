/*
 * Makes the WebView load every link it navigates to itself, instead of handing the link to another
 * app.
 */
package app.walkfunny.core.helper;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links tapped on an agreement page inside the page's WebView.
 */
public class AgreementWebViewClient extends WebViewClient {
    public final Activity activity;

    public AgreementWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loading tells the WebView the navigation is handled, so it does not
        // load the URL a second time.
        view.loadUrl(url);
        return true;
    }
}
