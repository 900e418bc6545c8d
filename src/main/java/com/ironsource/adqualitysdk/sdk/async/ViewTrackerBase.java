/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.ironsource.adqualitysdk.sdk.async;

public abstract class ViewTrackerBase {}
