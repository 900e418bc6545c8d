package com.ironsource.adqualitysdk.sdk.async;

/**
 * A request that {@link AdLoader} keeps until the configuration is available, then runs.
 */
abstract class PendingTask extends PostedTask {
}
