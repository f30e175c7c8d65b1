// Stand-in for the ad service: there is no ad network here.
package com.google.android.gms.ads;

public class AdError {
}
