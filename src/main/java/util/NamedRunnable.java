/*
 * Wraps a task so that it runs under a given thread name, and restores the thread's previous name
 * afterwards.
 */
package util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NamedRunnable implements Runnable {

	private static final Logger log = LoggerFactory.getLogger(NamedRunnable.class);

	private final Runnable task;
	private final String threadName;

	public NamedRunnable(Runnable task, String threadName) {
		this.task = task;
		this.threadName = threadName;
	}

	private void setThreadName(Thread t, String threadName) {
		try {
			t.setName(threadName);
		} catch (SecurityException e) {
			if (log.isWarnEnabled()) {
				log.warn("Failed to set the thread name.", e);
			}
		}
	}

	@Override
	public void run() {
		Thread currentThread = Thread.currentThread();
		String oldThreadName = currentThread.getName();
		String newThreadName = threadName;
		// A null name leaves the thread's name unchanged, and the finally block still writes the
		// old name back.
		if (newThreadName != null) {
			setThreadName(currentThread, newThreadName);
		}

		try {
			task.run();
		} finally {
			// Runs even if the task throws, so a pooled thread does not keep the task's name.
			setThreadName(currentThread, oldThreadName);
		}
	}
}
