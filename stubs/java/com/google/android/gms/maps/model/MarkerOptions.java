// Stand-in for Google Maps' MarkerOptions: the screens only declare lists of them.
package com.google.android.gms.maps.model;

public class MarkerOptions {
}
