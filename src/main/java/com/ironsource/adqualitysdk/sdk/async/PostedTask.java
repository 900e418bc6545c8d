package com.ironsource.adqualitysdk.sdk.async;

/**
 * A unit of work that can be posted to a handler or an executor: running it runs {@link #execute()}.
 * Subclasses override either one.
 */
abstract class PostedTask implements Runnable {

    @Override
    public void run() {
        execute();
    }

    public void execute() {
    }
}
