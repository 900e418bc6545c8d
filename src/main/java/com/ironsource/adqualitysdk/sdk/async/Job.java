package com.ironsource.adqualitysdk.sdk.async;

/**
 * Work that waits for the configuration (see {@link ConfigManager#post} and {@link ConfigManager#schedule}).
 */
abstract class Job extends PostedTask {
}
