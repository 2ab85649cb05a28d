// Stand-in for Google Mobile Ads' AdError: the ad stand-in never fails, so none is made.
package com.google.android.gms.ads;

public class AdError {
}
