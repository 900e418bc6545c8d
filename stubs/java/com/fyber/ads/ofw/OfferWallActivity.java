// Stand-in for the Fyber ad SDK (an ad SDK that can't be had here): the offer-wall activity,
// which the ad-quality adapter only names.
package com.fyber.ads.ofw;

import android.app.Activity;

public class OfferWallActivity extends Activity {
}
