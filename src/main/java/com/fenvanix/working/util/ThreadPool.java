/*
 * Lazily created, process-wide fixed thread pool: callers get the single instance through
 * getThreadPool and hand it Runnables with addTask.
 */
package com.fenvanix.working.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局线程池(单例), 用于图片压缩、下载等耗时任务.
 */
public class ThreadPool {

	private static ThreadPool threadPool;
	private final ExecutorService executor;

	private ThreadPool() {
		// The pool size is the processor count but at least two, e.g. 2 threads on a single-core
		// device and 8 on an eight-core one.
		executor = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()), new ThreadFactory() {
			private final AtomicInteger count = new AtomicInteger();

			@Override
			public Thread newThread(Runnable r) {
				// 后台线程, 不阻止进程退出
				Thread thread = new Thread(r, "ThreadPool-" + count.incrementAndGet());
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	/**
	 * Synchronized so that concurrent first calls create only one pool.
	 */
	public static synchronized ThreadPool getThreadPool() {
		if (threadPool == null) {
			threadPool = new ThreadPool();
		}
		return threadPool;
	}

	public void addTask(Runnable task) {
		executor.execute(task);
	}
}
