// Stand-in for the ad service: there is no ad network here, so every load ends with this error.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
