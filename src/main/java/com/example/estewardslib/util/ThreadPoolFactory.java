/*
 * Holds one app-wide cached thread pool behind a static instance; execute hands each runnable to
 * it, which reuses an idle thread or starts a new one.
 */
package com.example.estewardslib.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One shared pool for the app's background work. */
public class ThreadPoolFactory {
	private static final ThreadPoolFactory INSTANCE = new ThreadPoolFactory();
	private final ExecutorService pool = Executors.newCachedThreadPool();

	public static ThreadPoolFactory getInstance() {
		return INSTANCE;
	}

	public void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
