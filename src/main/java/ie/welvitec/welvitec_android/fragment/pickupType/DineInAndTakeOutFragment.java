/*
 * Shows a two-way choice between dine-in and take-out and reports it both on demand and as it
 * changes. onCreateView inflates the layout and keeps both buttons. onViewCreated then turns
 * take-out on when neither button is checked. It also wires each button so that enabling it
 * unchecks the other and tells the parent fragment the new type. getPickupType reads the checked
 * state back, and getPickupLocationId has no location to give.
 */
package ie.welvitec.welvitec_android.fragment.pickupType;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.joshdholtz.sentry.Sentry;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.util.pickup.PICKUP_TYPE;
import ie.welvitec.welvitec_android.view.pickupTypes.PickupTypeButton;

public class DineInAndTakeOutFragment extends Fragment implements IPickupTypeButtonsFragment {

    private PickupTypeButton dineInButton;
    private PickupTypeButton takeOutButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_widget_dinein_and_takeout, container, false);

        dineInButton = (PickupTypeButton) v.findViewById(R.id.button_dine_in);
        takeOutButton = (PickupTypeButton) v.findViewById(R.id.button_take_out);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Relies on the buttons set in onCreateView. If either button is already checked, that
        // choice is kept; otherwise take-out becomes the default.
        if (!takeOutButton.isChecked() && !dineInButton.isChecked()) {
            takeOutButton.setChecked(true);
        }

        dineInButton.setOnButtonEnabledListener(new PickupTypeButton.OnButtonEnabledListener() {
            @Override
            public void onButtonEnabled(PickupTypeButton view) {
                takeOutButton.setChecked(false);

                // The parent fragment must implement IPickupTypeButtonsHolder, or this cast throws
                // ClassCastException as soon as the button is enabled.
                IPickupTypeButtonsHolder f = (IPickupTypeButtonsHolder) getParentFragment();
                f.selectedPickupTypeButton(PICKUP_TYPE.DINE_IN, false);
            }
        });

        takeOutButton.setOnButtonEnabledListener(new PickupTypeButton.OnButtonEnabledListener() {
            @Override
            public void onButtonEnabled(PickupTypeButton view) {
                dineInButton.setChecked(false);

                IPickupTypeButtonsHolder f = (IPickupTypeButtonsHolder) getParentFragment();
                f.selectedPickupTypeButton(PICKUP_TYPE.TAKE_OUT, false);
            }
        });
    }

    @NonNull
    @Override
    public PICKUP_TYPE getPickupType() {
        PICKUP_TYPE type;
        if (dineInButton.isChecked()) {
            type = PICKUP_TYPE.DINE_IN;
        }
        else if (takeOutButton.isChecked()) {
            type = PICKUP_TYPE.TAKE_OUT;
        }
        else {
            Sentry.captureMessage("none pickup type is selected. but one from options should always be selected");
            Log.e("DineInAndTakeOut", "none pickup type is selected. but one from options should always be selected");
            type = PICKUP_TYPE.TAKE_OUT;
        }
        return type;
    }

    @Nullable
    @Override
    public Integer getPickupLocationId() {
        return null;
    }
}
