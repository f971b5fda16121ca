// Stand-in for the listener service of easygcm (not served; the class name is this stand-in's own),
// which the app's manifest declares as the library's merged manifest would: the push host starts it
// with each message intent, and it hands the sender and the data to the push listener the app
// registered.
package com.joxad.easygcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.joxad.easygcm.model.Push;

public class EasyGcmListenerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle data = intent.getExtras();
        String from = data.getString("from");
        data.remove("from");
        if (EasyGcm.pushListener != null) {
            EasyGcm.pushListener.onReceive(new Push(from, data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
