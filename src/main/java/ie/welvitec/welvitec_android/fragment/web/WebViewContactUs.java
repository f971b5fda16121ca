/*
 * Shows the contact page in the shared web layout, loading a fixed base address plus the
 * webview_Contact_Url resource and WHITE_LABEL_ID. The toolbar title is applied at toolbar setup,
 * at load, and on each resume.
 */
package ie.welvitec.welvitec_android.fragment.web;

import android.support.v7.widget.Toolbar;

import ie.welvitec.welvitec_android.BuildConfig;
import ie.welvitec.welvitec_android.R;

public class WebViewContactUs extends BaseWebFragment {
    @Override
    public void initToolbar(Toolbar v) {
        super.initToolbar(v);
        mToolbar.setTitle(getString(R.string.contact_Us_Title));
    }

    @Override
    protected void initActions() {
        super.initActions();
        mToolbar.setTitle(getString(R.string.contact_Us_Title));
        // No "?wlid=" is added here; the id follows the resource text directly. For a resource
        // ending in "?wlid=" and an id of 12, the address ends "?wlid=12".
        String requestUrl = "https://api.foodorders.example/" + getString(R.string.webview_Contact_Url) + BuildConfig.WHITE_LABEL_ID;
        mWebView.loadUrl(requestUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        removeToolbarTitle();
        mToolbar.setTitle(R.string.contact_Us_Title);
    }
}
