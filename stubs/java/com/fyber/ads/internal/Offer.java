// Stand-in for the Fyber ad SDK (an ad SDK that can't be had here): the offer type, which the
// ad-quality adapter only names.
package com.fyber.ads.internal;

public class Offer {
}
