// Stand-in for Google Play services' ConnectionResult: the client stand-in always connects, so none is made.
package com.google.android.gms.common;

public class ConnectionResult {
}
