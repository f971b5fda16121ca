// Stand-in for com.google.android.gms.common.ConnectionResult (Play services base): the result codes.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
