// Stand-in for the ad service: there is no ad network here, and no request is sent.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
