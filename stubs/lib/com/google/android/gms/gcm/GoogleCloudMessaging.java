// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (play-services-gcm, not served): the
// registration token is made on this machine, once per process; nothing is sent to Google.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static final String TOKEN = UUID.randomUUID().toString();
    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        return TOKEN;
    }
}
