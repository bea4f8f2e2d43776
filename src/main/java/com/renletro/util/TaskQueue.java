package com.renletro.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs posted tasks one at a time, in order, on its own thread.
 */
public class TaskQueue {
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public void post(Runnable task) {
		executor.execute(task);
	}
}
