/*
 * Sends a bump when the user shakes the device. An accelerometer listener reports shakes, and a
 * handled shake posts the current GPS coordinates through the order manager. A nested listener
 * then shows the server's answer. The mWasShook flag is shared by the shake callback and both
 * request callbacks, and it decides whether a shake may start a new request. The sensor listener
 * is registered in initActions and unregistered in onDestroyView, so those two calls must stay
 * paired. Without a GPS fix no request is sent, and a dialog offers to open the device's location
 * settings instead.
 */
package ie.welvitec.welvitec_android.fragment.bump;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.octo.android.robospice.persistence.exception.SpiceException;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.fragment.BaseFragment;
import ie.welvitec.welvitec_android.model.LocationSingleton;
import ie.welvitec.welvitec_android.model.net.CoordinatesServerModel;
import ie.welvitec.welvitec_android.model.net.NotifyBumpServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.order.OrderManager;
import ie.welvitec.welvitec_android.util.BaseRequestListener;
import ie.welvitec.welvitec_android.util.ResponseUtil;
import ie.welvitec.welvitec_android.util.ShakeDetector;

import retrofit.RetrofitError;

public class BumpFragment extends BaseFragment {
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private ShakeDetector mShakeDetector;

    /**
     * Lets one shake send only one bump. It is set when a shake is handled and cleared when there
     * is no location fix or the bump request fails, so the user can shake again to
     * retry. After a successful bump it stays true and later shakes are ignored.
     */
    private boolean mWasShook = false;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_bump;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        mToolbar.setTitle(R.string.bump_Toolbar_Title);
    }

    @Override
    protected void initActions() {
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mShakeDetector = new ShakeDetector();
        mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {

            @Override
            public void onShake(int count) {
                // Shakes are ignored while mWasShook is set, which covers a pending request and a
                // successful bump. The count argument from the detector is not used.
                if (!mWasShook){
                    handleShake();
                }
            }
        });
        // The detector stays registered, at the UI sampling rate, until onDestroyView removes it.
        mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onResume() {
        super.onResume();
        removeToolbarTitle();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the same detector that initActions registered. This relies on initActions
        // having run, because mSensorManager is only assigned there.
        mSensorManager.unregisterListener(mShakeDetector);
    }

    private void handleShake() {
        // The flag is raised before the request is sent, so shakes that arrive during the network
        // call cannot send duplicate bumps.
        mWasShook = true;
        Toast.makeText(getActivity(), "Bump", Toast.LENGTH_SHORT).show();
        sendBump();
    }

    private void sendBump() {
        // Coordinates come from the shared LocationSingleton, and a bump is sent only when it
        // reports a GPS fix. getLocation is read once for each axis.
        if (LocationSingleton.getInstance().isGPSLocationExist()) {
            CoordinatesServerModel coordinatesServerModel = new CoordinatesServerModel();
            coordinatesServerModel.setLongitude(LocationSingleton.getInstance().getLocation().getLongitude());
            coordinatesServerModel.setLatitude(LocationSingleton.getInstance().getLocation().getLatitude());
            OrderManager.getInstance().bump(coordinatesServerModel, new BumpListener());
        } else {
            // Clearing the flag lets the user shake again after turning location on.
            mWasShook = false;
            showDialogErrorLocation();
        }
    }

    private void showDialogErrorLocation() {
        // Only the positive button has a callback, and it opens the system location-source
        // settings screen. Cancel has no callback attached.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.error_No_Location_Title)
                .content(R.string.error_No_Location_Message)
                .positiveText(getString(R.string.ok_Big))
                .negativeText(getString(R.string.cancel_Big))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        getActivity().startActivity(callGPSSettingIntent);
                    }
                })
                .show();
    }

    /**
     * Handles the bump response. Both callbacks do nothing once the fragment is no longer added,
     * because they show UI through the activity.
     */
    public class BumpListener extends BaseRequestListener<ResponseServerModel<NotifyBumpServerModel>> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // checkFailAndContinue from the base listener decides whether this failure is handled
            // here. Only in that case is the flag cleared, so the user can shake again to retry.
            if (isAdded() && checkFailAndContinue(spiceException)) {
                mWasShook = false;

                if (spiceException.getCause() != null && spiceException.getCause() instanceof RetrofitError) {
                    // For a Retrofit failure, the error body is read as a string and parsed as the
                    // common response envelope so its user message can be shown. An absent or
                    // empty body, or one that is not valid JSON, shows no message here.
                    String strResponse = ResponseUtil.toString(((RetrofitError) spiceException.getCause()).getResponse());
                    if (strResponse != null && !strResponse.isEmpty()) {

                        Gson gson = new Gson();
                        ResponseServerModel<NotifyBumpServerModel> responseServerModel;
                        try {
                            // The body is parsed against the raw ResponseServerModel class, so
                            // Gson does not know the data field's generic type. Only
                            // getUserMessage is read from the result.
                            responseServerModel = gson.fromJson(strResponse, ResponseServerModel.class);
                        } catch (JsonParseException e) {
                            responseServerModel = null;
                        }
                        if (responseServerModel != null) {
                            showUserMessage(responseServerModel.getUserMessage(),
                                    null, true);
                            mWasShook = false;
                        }
                    }
                }
            }
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<NotifyBumpServerModel> notifyBumpModel) {
            if (isAdded()) {
                // isSuccess is the server's own flag inside a delivered response. On success
                // mWasShook stays true, so this screen sends no further bumps. On failure the
                // developer message is shown and shaking is re-armed.
                if (notifyBumpModel.isSuccess()){
                    mWasShook = true;
                    showUserMessage(notifyBumpModel.getData().getBumpResultEnumString(),
                            null, true);
                } else {
                    showUserMessage(notifyBumpModel.getDeveloperMessage(),
                            null, true);
                    mWasShook = false;
                }
            }
        }
    }

}
