/*
 * Broadcast receiver that, on each broadcast, zeroes the update time stored in Settings and then
 * posts a TimeForUpdateRestaurantsEvent on the default EventBus.
 */
package ie.welvitec.welvitec_android.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.event.TimeForUpdateRestaurantsEvent;
import ie.welvitec.welvitec_android.model.Settings;

public class AlarmResrtaurantStatusUpdate extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The reset comes before the post, so subscribers handling the event already see 0.
        Settings.getInstance().setTimeForUpdateDetails(0l);
        EventBus.getDefault().post(new TimeForUpdateRestaurantsEvent());
    }
}
