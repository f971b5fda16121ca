/*
 * Offers table service or take-out, where table service also needs a table number typed into a
 * dialog. onAttach prepares a dialog builder, onCreateView keeps the two buttons, and
 * onViewCreated restores any saved number, defaults to take-out and wires the buttons. Enabling
 * table service opens the dialog and unchecks take-out. A valid number then updates the button and
 * tells the parent. Cancelling, an unparseable number or enabling take-out falls back to take-out.
 * The table number is saved in and restored from the state bundle by hand.
 */
package ie.welvitec.welvitec_android.fragment.pickupType;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.joshdholtz.sentry.Sentry;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE;
import ie.welvitec.welvitec_android.view.pickupTypes.PickupTypeButton;

public class TableServiceAndTakeOutFragment extends Fragment implements IPickupTypeButtonsFragment {

    private PickupTypeButton tableButton;
    private PickupTypeButton takeOutButton;
    private MaterialDialog.Builder tableSelectDialogBuilder;
    /**
     * Last number parsed from the dialog, or null before any valid entry or after a non-numeric
     * one. It is not cleared when take-out is chosen, which is why getPickupLocationId checks the
     * table button first.
     */
    @Nullable
    private Integer tableNumber;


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
                    // The Cancel button and a cancel-style dismissal of the dialog both lead to
                    // the same take-out fallback.
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        onTableInputDialogCancel();
                    }
                })
                .cancelable(true)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onTableInputDialogCancel();
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_widget_tableservice_and_takeout, container, false);

        tableButton = (PickupTypeButton) v.findViewById(R.id.button_table_service);
        takeOutButton = (PickupTypeButton) v.findViewById(R.id.button_take_out);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key matches the one written in onSaveInstanceState and exists only when a number was
        // set. updateTableButtonText also checks the table button, so a restored number such as 12
        // shows "12" with table service on, and the default below then leaves it alone.
        if (savedInstanceState != null && savedInstanceState.containsKey("tableNumber")) {
            tableNumber = savedInstanceState.getInt("tableNumber");
            updateTableButtonText();
        }

        // Take-out is the default only when no button is on, as on first display without a
        // restored number.
        if (!takeOutButton.isChecked() && !tableButton.isChecked()) {
            takeOutButton.setChecked(true);
        }

        tableButton.setOnButtonEnabledListener(new PickupTypeButton.OnButtonEnabledListener() {
            @Override
            public void onButtonEnabled(PickupTypeButton view) {
                // The dialog decides the outcome: a valid number keeps table service, anything
                // else reverts to take-out through onTableInputDialogCancel.
                createTableSelectorDialog().show();
                takeOutButton.setChecked(false);
            }
        });

        takeOutButton.setOnButtonEnabledListener(new PickupTypeButton.OnButtonEnabledListener() {
            @Override
            public void onButtonEnabled(PickupTypeButton view) {
                // Choosing take-out reuses the cancel path, which unchecks table service and
                // notifies the parent of TAKE_OUT.
                onTableInputDialogCancel();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null number is stored, because a Bundle int cannot hold null; on restore, a
        // missing key means no number.
        if (tableNumber != null) {
            outState.putInt("tableNumber", tableNumber);
        }
    }

    /**
     * Shared fallback to take-out. The table number itself is kept, so reopening the dialog
     * prefills it.
     */
    private void onTableInputDialogCancel() {
        tableButton.setChecked(false);
        takeOutButton.setChecked(true);

        IPickupTypeButtonsHolder f = (IPickupTypeButtonsHolder) getParentFragment();
        f.selectedPickupTypeButton(PICKUP_TYPE.TAKE_OUT, false);
    }

    private void onTableInputDialogSuccess(CharSequence input) {
        // A null input leaves the previous number in place. Text such as "12" becomes 12, while
        // text that fails to parse sets it to null.
        if (input != null) {
            try {
                tableNumber = Integer.parseInt(input.toString());
            } catch (NumberFormatException e) {
                tableNumber = null;
            }
        }

        // A null number here means there is no usable table, so the choice reverts to take-out;
        // otherwise the button shows the number and the parent hears TABLE_SERVICE.
        if (tableNumber == null) {
            onTableInputDialogCancel();
        }
        else {
            updateTableButtonText();

            IPickupTypeButtonsHolder f = (IPickupTypeButtonsHolder) getParentFragment();
            f.selectedPickupTypeButton(PICKUP_TYPE.TABLE_SERVICE, false);
        }
    }

    private void updateTableButtonText() {
        String centerText;
        if (tableNumber == null) {
            centerText = getString(R.string.ptb_tableservice_takeout__tableservice_center_not_selected);
        }
        else {
            centerText = getString(
                    R.string.ptb_tableservice_takeout__tableservice_center_selected,
                    String.valueOf(tableNumber));
        }
        tableButton.setTextCenter(centerText);

        String titleText;
        if (tableNumber == null) {
            titleText = getString(R.string.ptb_tableservice_takeout__tableservice_title);
        }
        else {
            titleText = getString(R.string.ptb_tableservice_takeout__tableservice_title);
        }
        tableButton.setTextTitle(titleText);

        // Ties the checked state to having a number: 7 checks the button and null unchecks it.
        tableButton.setChecked(tableNumber != null);
    }

    /**
     * Builds a fresh dialog from the shared builder on each call, prefilled with the current
     * number or left empty. The false argument rejects empty input.
     */
    private MaterialDialog createTableSelectorDialog() {
        String s = tableNumber == null
                ? ""
                : tableNumber.toString();

        String hint = getString(R.string.ptf_table_alert_hint);

        return tableSelectDialogBuilder.input(hint, s, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        onTableInputDialogSuccess(input);
                    }
                })
                .build();
    }


    @Nullable
    @Override
    public Integer getPickupLocationId() {
        return tableButton.isChecked()
                ? tableNumber
                : null;
    }

    @NonNull
    @Override
    public PICKUP_TYPE getPickupType() {
        PICKUP_TYPE type;
        if (tableButton.isChecked()) {
            type = PICKUP_TYPE.TABLE_SERVICE;
        }
        else if (takeOutButton.isChecked()) {
            type = PICKUP_TYPE.TAKE_OUT;
        }
        else {
            Sentry.captureMessage("none pickup type is selected. but one from options should always be selected");
            Log.e("TableServiceAndTakeOut", "none pickup type is selected. but one from options should always be selected");
            type = PICKUP_TYPE.TAKE_OUT;
        }
        return type;
    }
}
