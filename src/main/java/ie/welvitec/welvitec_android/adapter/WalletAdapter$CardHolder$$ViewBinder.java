/*
 * Binds a CardHolder's fields to the views found by id in its inflated row and attaches debounced
 * click handlers that call the holder's changeStatus and deleteCard. Every view is looked up with
 * findRequiredView, so binding fails with an error if the row layout lacks any of these ids.
 * unbind clears all the fields again.
 */
package ie.welvitec.welvitec_android.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ie.welvitec.welvitec_android.R;

public class WalletAdapter$CardHolder$$ViewBinder<T extends WalletAdapter.CardHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView is used only where the field is declared narrower than View (ImageView or
    // TextView); fields typed as plain View take the found view directly.
    view = finder.findRequiredView(source, R.id.icCard, "field 'mIcCard'");
    target.mIcCard = finder.castView(view, R.id.icCard, "field 'mIcCard'");
    view = finder.findRequiredView(source, R.id.cardName, "field 'mCardName'");
    target.mCardName = finder.castView(view, R.id.cardName, "field 'mCardName'");
    view = finder.findRequiredView(source, R.id.topEmptyView, "field 'mEmptyTop'");
    target.mEmptyTop = view;
    view = finder.findRequiredView(source, R.id.bottomEmptyView, "field 'mEmptyBottom'");
    target.mEmptyBottom = view;
    view = finder.findRequiredView(source, R.id.top_divider, "field 'mTopDivider'");
    target.mTopDivider = view;
    view = finder.findRequiredView(source, R.id.statusCardText, "field 'mTextStatusDefault'");
    target.mTextStatusDefault = view;
    // The status icon is both stored as a field and given a click handler, so its lookup
    // description names the field and the method.
    view = finder.findRequiredView(source, R.id.statusCardIcon, "field 'mStatusImage' and method 'changeStatus'");
    target.mStatusImage = finder.castView(view, R.id.statusCardIcon, "field 'mStatusImage'");
    // Taps on the status icon go through ButterKnife's DebouncingOnClickListener before reaching
    // changeStatus.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.changeStatus();
      }
    });
    view = finder.findRequiredView(source, R.id.progressCardState, "field 'mProgress'");
    target.mProgress = view;
    view = finder.findRequiredView(source, R.id.deleteCard, "field 'mDeleteButton' and method 'deleteCard'");
    target.mDeleteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.deleteCard();
      }
    });
    view = finder.findRequiredView(source, R.id.mainDataGroup, "field 'mDataGroup'");
    target.mDataGroup = view;
  }
  /**
   * Only the field references are cleared here; the click listeners set in bind stay attached to
   * their views.
   */
  @Override public void unbind(T target) {
    target.mIcCard = null;
    target.mCardName = null;
    target.mEmptyTop = null;
    target.mEmptyBottom = null;
    target.mTopDivider = null;
    target.mTextStatusDefault = null;
    target.mStatusImage = null;
    target.mProgress = null;
    target.mDeleteButton = null;
    target.mDataGroup = null;
  }
}
