// Stand-in for Google Play services' Barcode: a detected code and its text.
package com.google.android.gms.vision.barcode;

public class Barcode {

    public static final int QR_CODE = 256;

    public String displayValue;
}
