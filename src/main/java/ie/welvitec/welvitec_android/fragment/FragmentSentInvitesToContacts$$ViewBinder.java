/*
 * Binds the contacts-invite screen's views into FragmentSentInvitesToContacts: the contact list,
 * the send button, its spinner and its label are looked up by id and stored in the target's
 * fields, and a tap on the send button calls sentInvites. unbind sets the same four fields back to
 * null so the target no longer holds the views.
 */
package ie.welvitec.welvitec_android.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ie.welvitec.welvitec_android.R;

public class FragmentSentInvitesToContacts$$ViewBinder<T extends ie.welvitec.welvitec_android.fragment.FragmentSentInvitesToContacts> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when an id is missing from the layout, so
    // binding stops at once instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.rv_contacts, "field 'mRecycler'");
    target.mRecycler = (RecyclerView) finder.castView(view, R.id.rv_contacts, "field 'mRecycler'");
    view = finder.findRequiredView(source, R.id.sendInvite, "field 'mSentInvite' and method 'sentInvites'");
    target.mSentInvite = view;
    // The debouncing listener filters rapid repeated taps before they reach sentInvites.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.sentInvites();
        }
      });
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = (ProgressBar) finder.castView(view, R.id.progress, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.sendInviteText, "field 'mSendText'");
    target.mSendText = (TextView) finder.castView(view, R.id.sendInviteText, "field 'mSendText'");
  }

  @Override
  public void unbind(T target) {
    target.mRecycler = null;
    target.mSentInvite = null;
    target.mProgress = null;
    target.mSendText = null;
  }
}
