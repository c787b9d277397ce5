// Stand-in for Google Mobile Ads' InterstitialAd: only a field type here.
package com.google.android.gms.ads;

public class InterstitialAd {
}
