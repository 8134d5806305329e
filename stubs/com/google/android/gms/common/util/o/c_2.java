package com.google.android.gms.common.util.o;

import android.os.Process;

/**
 * Stand-in for Google Play Services' util.o.c_2 (no registry here serves it): the task wrapper
 * that b_2 gives each thread, running the task at the given thread priority.
 */
final class c_2 implements Runnable {
	private final Runnable task;
	private final int priority;

	c_2(Runnable runnable, int priority) {
		task = runnable;
		this.priority = priority;
	}

	@Override
	public void run() {
		Process.setThreadPriority(priority);
		task.run();
	}
}
