/*
 * Gives callers a lazily created thread pool holder and a lazily created math helper. Immediate
 * and delayed Runnables both go to the single scheduled executor that the holder provides, with
 * delays given in milliseconds.
 */
package valrirel.scheduling;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import valrirel.Copyright;
import valrirel.scheduling.support.MathHelper;
import valrirel.scheduling.support.ThreadPoolHolder;

@Copyright("Copyright (C) - Example Software 2012")
public class TaskScheduler
{
	protected MathHelper math;
	protected ThreadPoolHolder executors;

	private Future scheduleDelayed(long alarmMillisFromNow, Runnable r)
	{
		ScheduledExecutorService se = getExecutors().getExecutor();
		return se.schedule(r, alarmMillisFromNow, TimeUnit.MILLISECONDS);
	}

	/**
	 * Synchronized so that concurrent first calls share one holder.
	 */
	private synchronized ThreadPoolHolder getExecutors()
	{
		if (executors == null) executors = new ThreadPoolHolder();
		return executors;
	}

	private void execute(Runnable r)
	{
		ScheduledExecutorService se = getExecutors().getExecutor();
		se.execute(r);
	}

	public String getVersion()
	{
		return "common-platform-2.0";
	}

	public MathHelper getMath()
	{
		if (math == null)
		{
			math = new MathHelper();
		}
		return math;
	}

}
