/*
 * Contact screen offering a phone call and a contact form. The phone option is hidden when the app
 * configuration has no contact number. A tap posts a CallPhoneEvent with the configured number or
 * opens ContactUsFragment. mFlagWasClicked lets only the first tap through until the fragment is
 * resumed or returns from the back stack, so a quick second tap cannot call twice or open two
 * forms.
 */
package ie.welvitec.welvitec_android.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.event.CallPhoneEvent;
import ie.welvitec.welvitec_android.model.Settings;

public class TypeContactFragment extends BaseFragment {

    /**
     * Set by the first handled tap and reset in onResume and onResumeFromBackStack. Both options
     * share it, so after one tap the other is blocked too.
     */
    private boolean mFlagWasClicked= false;

    @Bind(R.id.contactPhone)
    View mPhoneButton;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_type_contact;
    }

    @Override
    public void initToolbar(Toolbar toolbar){
        super.initToolbar(toolbar);
        mToolbar.setTitle(R.string.contact_Us_Title);
    }

    @Override
    public void onResume(){
        super.onResume();
        removeToolbarTitle();
        mToolbar.setTitle(R.string.contact_Us_Title);
        mFlagWasClicked = false;
    }

    @Override
    public void onResumeFromBackStack(){
        super.onResumeFromBackStack();
        mFlagWasClicked = false;
    }

    @Override
    protected void initActions() {
        String contactPhone = Settings.getInstance().getAppConfigServerModel().getContactPhoneNumber();

        if (contactPhone == null || contactPhone.isEmpty())
            mPhoneButton.setVisibility(View.GONE);
    }

    @OnClick(R.id.contactPhone)
    void phoneUs() {
        if (!mFlagWasClicked) {
            mFlagWasClicked = true;
            EventBus.getDefault().post(new CallPhoneEvent(Settings.getInstance().getAppConfigServerModel()
                    .getContactPhoneNumber()));
        }
    }

    @OnClick(R.id.contactForm)
    void sendEmail() {
        if (!mFlagWasClicked) {
            mFlagWasClicked = true;
            mNavigationHandler.openFragment(ContactUsFragment.class, true, null);
        }
    }
}
