// Stand-in for com.joxad.easygcm.EasyGcm (easygcm, not served): the builder registers through the
// GoogleCloudMessaging stand-in and hands the token to the token listener from the main looper, as
// the library does after its background registration. The push listener is called by
// EasyGcmListenerService.
package com.joxad.easygcm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.joxad.easygcm.error.PlayServiceNotAvailableException;
import com.joxad.easygcm.listener.IPushListener;
import com.joxad.easygcm.listener.ITokenListener;

import java.io.IOException;

/**
 * Registration here runs the register call on the main thread, once the main looper reaches the
 * posted task, rather than in the background as the library does. So build() returns before any
 * token exists, and a failed registration is only logged.
 */
public class EasyGcm {

    private static final String TAG = "EasyGcm";
    private static ITokenListener tokenListener;
    static IPushListener pushListener;

    public static void setTokenListener(ITokenListener listener) {
        tokenListener = listener;
    }

    public static void setPushListener(IPushListener listener) {
        pushListener = listener;
    }

    public static class Builder {
        private Context context;
        private String senderId;
        private boolean log;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder senderId(String senderId) {
            this.senderId = senderId;
            return this;
        }

        public Builder enableLog(boolean log) {
            this.log = log;
            return this;
        }

        public EasyGcm build() throws PlayServiceNotAvailableException {
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
                throw new PlayServiceNotAvailableException();
            }
            final Context appContext = context.getApplicationContext();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String token = GoogleCloudMessaging.getInstance(appContext).register(senderId);
                        if (log) {
                            Log.d(TAG, "registered, token " + token);
                        }
                        if (tokenListener != null) {
                            tokenListener.onReceived(token);
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "registration failed", e);
                    }
                }
            });
            return new EasyGcm();
        }
    }
}
