/*
 * Supplies a ScheduledExecutorService and creates a 16-thread pool the first time one is requested
 * if none was set. ownedExecutor tracks a pool that this holder created, so that setExecutor can
 * shut that pool down when it is replaced; an executor passed in from outside is never shut down
 * by setExecutor.
 */
package valrirel.scheduling.support;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Software 2012")
public final class ThreadPoolHolder
{
	private ScheduledExecutorService executor;
	private ScheduledExecutorService ownedExecutor;
	private final int poolSize = 16;

	public ThreadPoolHolder()
	{
	}

	private Future scheduleAfter(long delayMillis, Runnable r)
	{
		ScheduledExecutorService se = getExecutor();
		return se.schedule(r, delayMillis, TimeUnit.MILLISECONDS);
	}

	private void runTask(Runnable r)
	{
		getExecutor().execute(r);
	}

	/**
	 * The new executor is stored before the owned pool is shut down, so later getExecutor calls
	 * return the replacement.
	 */
	private synchronized void setExecutor(ScheduledExecutorService executor)
	{
		this.executor = executor;
		if (this.ownedExecutor != null)
		{
			this.ownedExecutor.shutdown();
			this.ownedExecutor = null;
		}
	}

	private void shutdownOwned()
	{
		if (ownedExecutor != null)
		{
			ownedExecutor.shutdown();
			this.ownedExecutor = null;
		}
	}

	/**
	 * Synchronized so that concurrent first calls create only one pool, which is recorded as
	 * owned.
	 */
	public final synchronized ScheduledExecutorService getExecutor()
	{
		if (executor == null)
		{
			ownedExecutor = executor = Executors.newScheduledThreadPool(poolSize);
		}
		return executor;
	}
}
