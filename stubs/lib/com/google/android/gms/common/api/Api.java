// Stand-in for com.google.android.gms.common.api.Api (Play services base): names an API a client uses.
package com.google.android.gms.common.api;

public final class Api {
}
