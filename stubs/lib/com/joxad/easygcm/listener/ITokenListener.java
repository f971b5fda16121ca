// Stand-in for com.joxad.easygcm.listener.ITokenListener (easygcm, not served): receives the GCM token.
package com.joxad.easygcm.listener;

public interface ITokenListener {
    void onReceived(String token);
}
