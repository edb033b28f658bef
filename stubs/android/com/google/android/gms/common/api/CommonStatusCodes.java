// Stand-in for Play services' CommonStatusCodes: the success status code.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
}
