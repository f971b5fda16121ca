/*
 * Binds the header holder's text view by id from the source view, and clears it on unbind.
 */
package ie.welvitec.welvitec_android.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ie.welvitec.welvitec_android.R;

@SuppressWarnings("unchecked")
public class HistoryAdapter$HeaderView$$ViewBinder<T extends HistoryAdapter.HeaderView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field in the error ButterKnife raises when the view is
        // missing.
        view = (View) finder.findRequiredView(source, R.id.txt_header, "field 'mHeaderText'");
        target.mHeaderText = (TextView) finder.castView(view, R.id.txt_header, "field 'mHeaderText'");
    }

    @Override
    public void unbind(T target) {
        // Drops the reference so the holder no longer holds the view.
        target.mHeaderText = null;
    }
}
