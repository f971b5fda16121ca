/*
 * Wires the change-name screen's four views into the fragment's package-visible fields by resource
 * id, and routes the OK button's clicks to the fragment's changeName method. unbind clears the
 * same four fields, so the fragment keeps no view references once it has been unbound.
 */
package ie.welvitec.welvitec_android.fragment.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ie.welvitec.welvitec_android.R;

public class ChangeUserNameFragment$$ViewBinder<T extends ie.welvitec.welvitec_android.fragment.profile.ChangeUserNameFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.newUserName, "field 'mNewUserName'");
        target.mNewUserName = finder.castView(view, R.id.newUserName, "field 'mNewUserName'");
        view = finder.findRequiredView(source, R.id.userNameTextInputLayout, "field 'mNameInputLayout'");
        target.mNameInputLayout = finder.castView(view, R.id.userNameTextInputLayout, "field 'mNameInputLayout'");
        view = finder.findRequiredView(source, R.id.progress, "field 'mProgess'");
        target.mProgess = finder.castView(view, R.id.progress, "field 'mProgess'");
        // One view supplies both a field and a click method, so the lookup description names both.
        // findRequiredView fails instead of returning null when the id is absent from the layout.
        view = finder.findRequiredView(source, R.id.okButton, "field 'mButtonDone' and method 'changeName'");
        target.mButtonDone = finder.castView(view, R.id.okButton, "field 'mButtonDone'");
        // The debouncing listener ignores a second tap that arrives too soon after the first. This
        // stops a double tap from calling changeName twice and sending two rename requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeName();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mNewUserName = null;
        target.mNameInputLayout = null;
        target.mProgess = null;
        target.mButtonDone = null;
    }
}
