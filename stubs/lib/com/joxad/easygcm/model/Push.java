// Stand-in for com.joxad.easygcm.model.Push (easygcm, not served): the data of one push message.
package com.joxad.easygcm.model;

import android.os.Bundle;

public class Push {

    private final Bundle data;

    public Push(Bundle data) {
        this.data = data;
    }

    public Bundle getData() {
        return data;
    }
}
