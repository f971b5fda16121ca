/*
 * Base for fragments that show one web page in the fragment_web layout, with a progress bar shown
 * until the WebView reports the page finished. Subclasses call super.initActions before loadUrl so
 * the client is in place when loading starts.
 */
package ie.welvitec.welvitec_android.fragment.web;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.fragment.BaseFragment;

public class BaseWebFragment extends BaseFragment {
    @Bind(R.id.webView)
    protected WebView mWebView;

    /**
     * Package-private so the binder in this package can assign it; subclasses use only mWebView.
     */
    @Bind(R.id.progress)
    ProgressBar mBar;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initActions() {
        mBar.setVisibility(View.VISIBLE);
        // Replaces any WebViewClient set earlier on this WebView.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                mBar.setVisibility(View.GONE);
            }

        });
    }

}
