/*
 * Creates threads through the platform default ThreadFactory, wrapping each task in c_2 along with
 * the stored priority. Each thread is then renamed to the given name followed by a bracketed
 * index, such as name[0], name[1], taken from one counter shared by every call.
 */
package com.google.android.gms.common.util.o;

import com.google.android.gms.common.internal.x;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class b_2 implements ThreadFactory
{
	private final String name;
	private final ThreadFactory defaultFactory;
	private final AtomicInteger nextIndex;
	private final int priority;

	public b_2(String name)
	{
		// The one-argument form passes priority 0 on to c_2.
		this(name, 0);
	}

	public b_2(String name, int priority)
	{
		nextIndex = new AtomicInteger();
		defaultFactory = Executors.defaultThreadFactory();
		x.a(name, "Name must not be null");
		this.name = name;
		this.priority = priority;
	}

	@Override
	public Thread newThread(Runnable runnable)
	{
		Thread thread = defaultFactory.newThread(new c_2(runnable, priority));
		// getAndIncrement keeps the indices unique when threads are created concurrently, and the
		// first one is 0.
		int count = nextIndex.getAndIncrement();
		// The capacity 13 leaves room for the two brackets plus the longest int, which is 11
		// characters.
		thread.setName(new StringBuilder(13 + name.length())
				.append(name)
				.append("[")
				.append(count)
				.append("]")
				.toString());
		return thread;
	}
}
