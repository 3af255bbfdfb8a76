package com.veldezo.seetao.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's one thread pool: requests and downloads run here, off the main thread.
 */
public final class TaskExecutor {

	private static TaskExecutor instance;

	private final ExecutorService pool = Executors.newFixedThreadPool(4);

	private TaskExecutor() {
	}

	public static TaskExecutor getInstance() {
		if (instance == null) {
			synchronized (TaskExecutor.class) {
				if (instance == null) {
					instance = new TaskExecutor();
				}
			}
		}
		return instance;
	}

	public void execute(Runnable task) {
		pool.execute(task);
	}
}
