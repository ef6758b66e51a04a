// Stand-in for the Google Mobile Ads service, which is not rebuilt here: just what StartGameActivity calls.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
