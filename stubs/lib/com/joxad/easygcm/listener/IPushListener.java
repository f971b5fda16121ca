// Stand-in for com.joxad.easygcm.listener.IPushListener (easygcm, not served): receives a push message.
package com.joxad.easygcm.listener;

import com.joxad.easygcm.model.Push;

public interface IPushListener {
    void onReceive(Push push);
}
