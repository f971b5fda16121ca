/*
 * Offers table service as the only option, with the table number entered in a dialog. onAttach
 * prepares the dialog builder and onCreateView keeps the button. onViewCreated restores the saved
 * number through Icepick, shows it and makes a tap open the dialog. A confirmed entry stores the
 * parsed number, refreshes the button and notifies the parent, while cancelling only refreshes the
 * button. The pickup type never changes, and the location id is the current number, which may be
 * null.
 */
package ie.welvitec.welvitec_android.fragment.pickupType;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import icepick.Icepick;
import icepick.State;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE;
import ie.welvitec.welvitec_android.view.pickupTypes.TableOnlyPickupTypeButton;

public class TableServiceOnlyFragment extends Fragment implements IPickupTypeButtonsFragment {

    /**
     * Caps the digits that can be typed. Nine digits reach at most 999999999, which fits in an
     * int, so Integer.parseInt cannot overflow on typed input.
     */
    private static final int MAX_INPUT_LENGTH = 9;

    private TableOnlyPickupTypeButton tableServiceButton;
    private MaterialDialog.Builder tableSelectDialogBuilder;
    @Nullable
    @State
    Integer tableNumber;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        //DialogBuilder for table number input
        tableSelectDialogBuilder = new MaterialDialog.Builder(getActivity())
                .title(R.string.ptf_table_alert_title)
                .positiveText(android.R.string.ok)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .negativeText(android.R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    // Cancelling keeps the current number; onInputDialogCancelled only redraws the
                    // button.
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        onInputDialogCancelled();
                    }
                })
                .cancelable(true)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onInputDialogCancelled();
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_widget_table_service_only, container, false);

        tableServiceButton = (TableOnlyPickupTypeButton) v.findViewById(R.id.table_service_only);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores tableNumber before the button text is drawn. A null bundle on first display
        // leaves the field null.
        Icepick.restoreInstanceState(this, savedInstanceState);
        updateTableButtonText();

        tableServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialog d = createTableSelectorDialog();
                // The length filter goes on the dialog's input field after build and before show.
                // If the field is missing or is not a TextView, the dialog still shows, without
                // the cap.
                View inputView = d.getView().findViewById(android.R.id.input);
                if (inputView != null && inputView instanceof TextView) {
                    ((TextView) inputView).setFilters(new InputFilter[] {
                            new InputFilter.LengthFilter(MAX_INPUT_LENGTH)
                    });
                }
                d.show();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    private void onInputDialogCancelled() {
        updateTableButtonText();
    }

    private void onTableSelected(CharSequence input) {
        // Cleared first, so both a null input and unparseable text end with no number; "15" gives
        // 15.
        tableNumber = null;
        if (input != null) {
            try {
                tableNumber = Integer.parseInt(input.toString());
            } catch (NumberFormatException e) {
                tableNumber = null;
            }
        }

        updateTableButtonText();

        // The parent is notified even when the number ended up null. It must implement
        // IPickupTypeButtonsHolder, or the cast throws.
        IPickupTypeButtonsHolder f = (IPickupTypeButtonsHolder) getParentFragment();
        f.selectedPickupTypeButton(PICKUP_TYPE.TABLE_SERVICE, false);
    }

    private void updateTableButtonText() {
        String s;
        if (tableNumber == null) {
            s = getString(R.string.ptb_tableservice_only_center_not_selected);
        }
        else {
            s = getString(R.string.ptb_tableservice_only_center_selected, String.valueOf(tableNumber));
        }
        tableServiceButton.setTextCenter(s);
    }

    /**
     * Prefills the dialog with the current number, or leaves it empty. Empty input is not
     * accepted.
     */
    private MaterialDialog createTableSelectorDialog() {
        String s = tableNumber == null
                ? ""
                : tableNumber.toString();

        String hint = getString(R.string.ptf_table_alert_hint);

        return tableSelectDialogBuilder.input(hint, s, false, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                onTableSelected(input);
            }
        }).build();
    }

    @Nullable
    @Override
    public Integer getPickupLocationId() {
        // Null until a valid number has been entered.
        return tableNumber;
    }

    @NonNull
    @Override
    public PICKUP_TYPE getPickupType() {
        return PICKUP_TYPE.TABLE_SERVICE;
    }

}
