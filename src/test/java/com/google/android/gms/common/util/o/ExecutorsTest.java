/*
 * Robolectric tests of a_2 and b_2 as this package's tests expect them to behave. A task handed to
 * a_2, built on a HandlerThread's looper, must run on that looper. Threads from b_2 must be named
 * name[n] in creation order and run at the given priority. A null name must end in a
 * NullPointerException with a fixed message.
 */
package com.google.android.gms.common.util.o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExecutorsTest {

	@Test
	public void looperExecutorRunsTaskOnTheLoopersThread() throws Exception {
		HandlerThread thread = new HandlerThread("looper");
		thread.start();
		AtomicReference<Looper> ranOn = new AtomicReference<Looper>();
		// The latch and its 5-second await make a task that never runs fail the test instead of
		// hanging it.
		CountDownLatch done = new CountDownLatch(1);
		new a_2(thread.getLooper()).execute(() -> {
			ranOn.set(Looper.myLooper());
			done.countDown();
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertSame(thread.getLooper(), ranOn.get());
		thread.quit();
	}

	@Test
	public void threadFactoryNamesThreadsInOrderAndRunsTasksAtItsPriority() throws Exception {
		b_2 factory = new b_2("worker", Process.THREAD_PRIORITY_BACKGROUND);
		// MIN_VALUE is a start that no real priority matches, so a thread that never ran is told
		// apart.
		AtomicInteger priority = new AtomicInteger(Integer.MIN_VALUE);
		Thread first = factory.newThread(() -> priority.set(Process.getThreadPriority(Process.myTid())));
		// This thread is never started; it only shows that the counter moved on to 1.
		Thread second = factory.newThread(() -> { });
		assertEquals("worker[0]", first.getName());
		assertEquals("worker[1]", second.getName());
		first.start();
		first.join(5000);
		assertEquals(Process.THREAD_PRIORITY_BACKGROUND, priority.get());
	}

	@Test
	public void threadFactoryRefusesNullName() {
		try {
			new b_2(null);
			fail();
		} catch (NullPointerException e) {
			assertEquals("Name must not be null", e.getMessage());
		}
	}
}
