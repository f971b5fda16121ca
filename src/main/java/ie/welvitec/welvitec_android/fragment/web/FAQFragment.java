/*
 * Shows the FAQ page. initActions builds its address from a fixed base, the faq_Url resource path
 * and WHITE_LABEL_ID as the wlid query value. The toolbar title is applied at toolbar setup and
 * again on each resume.
 */
package ie.welvitec.welvitec_android.fragment.web;

import android.support.v7.widget.Toolbar;

import ie.welvitec.welvitec_android.BuildConfig;
import ie.welvitec.welvitec_android.R;

public class FAQFragment extends BaseWebFragment {

    @Override
    public void initToolbar(Toolbar v) {
        super.initToolbar(v);
        mToolbar.setTitle(getString(R.string.faq_Toolbar_Title));
    }

    @Override
    protected void initActions() {
        super.initActions();
        mWebView.loadUrl("https://api.foodorders.example/" + getString(R.string.faq_Url) + "?wlid=" + BuildConfig.WHITE_LABEL_ID);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set after removeToolbarTitle, so it is the last one applied on each resume.
        removeToolbarTitle();
        mToolbar.setTitle(R.string.faq_Toolbar_Title);
    }

}
