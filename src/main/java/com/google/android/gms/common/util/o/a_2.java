package com.google.android.gms.common.util.o;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executor that runs every task on the given looper's thread by posting it to a handler.
 */
public class a_2 implements Executor
{
	private final Handler handler;

	/**
	 * Constructs a new executor, which posts on the given looper.
	 */
	public a_2(Looper looper)
	{
		handler = new Handler(looper);
	}

	@Override
	public void execute(Runnable runnable)
	{
		// Returns immediately; the task runs later on the looper thread, in post order.
		handler.post(runnable);
	}
}
