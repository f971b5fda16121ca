// Stand-in for com.joxad.easygcm.model.Push (easygcm, not served): the sender and the data of one push message.
package com.joxad.easygcm.model;

import android.os.Bundle;

public class Push {

    private final String from;
    private final Bundle data;

    public Push(String from, Bundle data) {
        this.from = from;
        this.data = data;
    }

    public Bundle getData() {
        return data;
    }
}
