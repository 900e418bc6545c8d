/*
 * Queued by FetchTask when the loader's manager is not ready. When run, it removes itself from the
 * manager and sends the same request and listener back through AdLoader.dispatch.
 */
package com.ironsource.adqualitysdk.sdk.async;

final class RetryCallback implements Callback {
    private FetchTask fetchTask;
    private AdRequest adRequest;
    private AdListener adListener;

    RetryCallback(FetchTask fetchTask, AdRequest adRequest, AdListener adListener) {
        this.fetchTask = fetchTask;
        this.adRequest = adRequest;
        this.adListener = adListener;
    }

    @Override
    public final void run() {
        AdLoader.listenerOf(this.fetchTask.loader).getManager().cancel(this);
        AdLoader.dispatch(this.fetchTask.loader, this.adRequest, this.adListener);
    }
}
