package com.ironsource.adqualitysdk.sdk.async;

/**
 * Work that a {@link TaskManager} holds until it is ready (see {@link TaskManager#enqueue}).
 */
interface Callback extends Runnable {
}
