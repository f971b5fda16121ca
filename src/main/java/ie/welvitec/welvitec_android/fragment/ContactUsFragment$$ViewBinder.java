/*
 * Connects the contact form's fields to the views in the inflated layout and routes taps on the
 * send button to the fragment's send handler. bind looks up each view by id in source, casts it to
 * the field's type and stores it on the target. The send button's click goes through a debouncing
 * listener that calls sendButton. unbind clears the same six fields, so the fragment holds no view
 * references once unbound.
 */
package ie.welvitec.welvitec_android.fragment;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ie.welvitec.welvitec_android.R;

public class ContactUsFragment$$ViewBinder<T extends ie.welvitec.welvitec_android.fragment.ContactUsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from source,
    // so a layout missing any of these views breaks binding at once rather than leaving a null
    // field.
    view = finder.findRequiredView(source, R.id.yourEmail, "field 'mEmail'");
    target.mEmail = finder.castView(view, R.id.yourEmail, "field 'mEmail'");
    view = finder.findRequiredView(source, R.id.message, "field 'mMessage'");
    target.mMessage = finder.castView(view, R.id.message, "field 'mMessage'");
    view = finder.findRequiredView(source, R.id.emailTextInputLayout, "field 'mEmailTextInputLayout'");
    target.mEmailTextInputLayout = finder.castView(view, R.id.emailTextInputLayout, "field 'mEmailTextInputLayout'");
    view = finder.findRequiredView(source, R.id.messageTextInputLayout, "field 'mEMessageTextInputLayout'");
    target.mEMessageTextInputLayout = finder.castView(view, R.id.messageTextInputLayout, "field 'mEMessageTextInputLayout'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    // The field is a plain View, so the found view is stored without a cast.
    target.mProgress = view;
    view = finder.findRequiredView(source, R.id.sendButton, "field 'mSendButton' and method 'sendButton'");
    target.mSendButton = finder.castView(view, R.id.sendButton, "field 'mSendButton'");
    // Butter Knife's debouncing listener drops further clicks until the current one has been
    // handled, so a quick double tap calls sendButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.sendButton();
      }
    });
  }

  /**
   * Must mirror bind: any field added there needs clearing here too, or the fragment keeps a stale
   * view after its layout is gone.
   */
  @Override public void unbind(T target) {
    target.mEmail = null;
    target.mMessage = null;
    target.mEmailTextInputLayout = null;
    target.mEMessageTextInputLayout = null;
    target.mProgress = null;
    target.mSendButton = null;
  }
}
