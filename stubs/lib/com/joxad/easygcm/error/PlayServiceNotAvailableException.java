// Stand-in for com.joxad.easygcm.error.PlayServiceNotAvailableException (easygcm, not served):
// thrown by the builder when Play services are missing.
package com.joxad.easygcm.error;

public class PlayServiceNotAvailableException extends Exception {
}
