/*
 * Holds a fixed resource id for pw_provider_paths inside a nested xml class, laid out like a
 * generated R class.
 */
package com.g5e.xpromo;

// resource id holder for pw_provider_paths
public final class PushwooshResources
{
    private PushwooshResources() {}

    public static final class xml
    {
        public static int pw_provider_paths = 2131951624;

        private xml() {}
    }
}
