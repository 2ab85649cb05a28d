// Stand-in for Google Mobile Ads' LoadAdError: the ad stand-in never fails to load, so none is made.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
