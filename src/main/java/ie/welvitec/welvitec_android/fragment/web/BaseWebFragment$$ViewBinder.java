/*
 * Connects BaseWebFragment's two annotated fields to their views. bind looks up each id in the
 * source, casts the view to the field's type and assigns it. unbind nulls both fields so the
 * fragment stops holding the views.
 */
package ie.welvitec.welvitec_android.fragment.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import ie.welvitec.welvitec_android.R;

public class BaseWebFragment$$ViewBinder<T extends ie.welvitec.welvitec_android.fragment.web.BaseWebFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The text argument names the field in the error ButterKnife raises when the id is missing or
    // the view has the wrong type.
    view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webView, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mBar'");
    target.mBar = finder.castView(view, R.id.progress, "field 'mBar'");
  }

  @Override public void unbind(T target) {
    target.mWebView = null;
    target.mBar = null;
  }
}
