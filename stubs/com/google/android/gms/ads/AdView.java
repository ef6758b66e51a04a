// Stand-in for the Google Mobile Ads service, which is not rebuilt here: just what StartGameActivity calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/** A banner's place: it shows as a plain grey strip once an ad is loaded into it. */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        // Paints at once; the real AdView fetches an ad asynchronously.
        setBackgroundColor(Color.GRAY);
    }
}
