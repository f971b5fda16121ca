/*
 * Shows the terms page by loading a fixed base address plus the terms_Url resource path, with
 * WHITE_LABEL_ID as the wlid query value. The toolbar title is applied at toolbar setup, when the
 * page loads, and on each resume.
 */
package ie.welvitec.welvitec_android.fragment.web;

import android.support.v7.widget.Toolbar;

import ie.welvitec.welvitec_android.BuildConfig;
import ie.welvitec.welvitec_android.R;

public class TermsFragment extends BaseWebFragment {

    @Override
    public void initToolbar(Toolbar v) {
        super.initToolbar(v);
        mToolbar.setTitle(getString(R.string.terms_Toolbar_Title));
    }

    @Override
    protected void initActions() {
        super.initActions();
        mToolbar.setTitle(getString(R.string.terms_Toolbar_Title));
        mWebView.loadUrl("https://api.foodorders.example/" + getString(R.string.terms_Url) + "?wlid=" + BuildConfig.WHITE_LABEL_ID);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set after removeToolbarTitle, so this title is the last one applied
        // whenever the fragment resumes.
        removeToolbarTitle();
        mToolbar.setTitle(R.string.terms_Toolbar_Title);
    }
}
