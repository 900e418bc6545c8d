/*
 * Retries a deferred Task once the manager signals completion: it unregisters itself, then hands
 * the same listener and provider back to the owning TaskRunner's execute.
 */
package com.ironsource.adqualitysdk.sdk.async;

final class ScheduleCallback implements CompletionListener
{
	private ResultListener listener;
	private TaskRunner.Provider provider;
	private Task outer;

	ScheduleCallback(Task task, ResultListener resultListener, TaskRunner.Provider provider)
	{
		this.outer = task;
		this.listener = resultListener;
		this.provider = provider;
	}

	@Override
	public final void onDone()
	{
		outer.owner.manager.removeListener(this);
		outer.owner.execute(listener, provider);
	}
}
