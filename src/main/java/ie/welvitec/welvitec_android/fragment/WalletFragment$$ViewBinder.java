/*
 * Binds WalletFragment's single view: bind finds the RecyclerView with id rvWallet, casts it and
 * stores it in mRecyclerView, and unbind sets that field back to null.
 */
package ie.welvitec.welvitec_android.fragment;

import android.view.View;

import butterknife.ButterKnife;

import ie.welvitec.welvitec_android.R;

public class WalletFragment$$ViewBinder<T extends ie.welvitec.welvitec_android.fragment.WalletFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rvWallet, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rvWallet, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
