/*
 * Runs posted Runnables one at a time, in posting order, on a single worker thread started by the
 * constructor. post queues a task and signals the worker; when the queue is empty the worker waits
 * on a condition until post, quit or finalize wakes it.
 */
package com.welrovio.libMedia;

import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TaskThread {
	private Lock lock = new ReentrantLock();
	private Condition condition = lock.newCondition();
	private Queue<Runnable> tasks = new LinkedList<Runnable>();
	private boolean paused = false;
	private Thread th = new Thread() {
		@Override
		public void run() {
			while (!exit) {
				Runnable tk = null;
				synchronized (tasks) {
					tk = tasks.poll();
				}
				if (tk != null) {
					Log.d("TaskThread", "新任务!");
					// Tasks run outside the queue monitor, so post can add work while one runs.
					tk.run();
					continue;
				}

				// 执行到这里，说明无任务队列
				Log.d("TaskThread", "休眠!");
				Sleep();
			}
			Log.d("TaskThread", "退出任务线程！");
		}
	};
	private boolean exit = false;

	public TaskThread() {
		super();
		th.start();
	}

	public void post(Runnable task) {
		Log.d("TaskThread", "接收到新任务！");
		synchronized (tasks) {
			tasks.add(task);
		}
		WakeUp();
	}

	/**
	 * Ends the worker once the running task is done. The worker keeps this object reachable, so
	 * finalize cannot do it: the owner calls this when it is done with the object.
	 */
	public void quit() {
		exit = true;
		WakeUp();
	}

	private void Sleep() {
		try {
			lock.lock();
			boolean empty;
			synchronized (tasks) {
				empty = tasks.isEmpty();
			}
			// The emptiness and exit checks happen while holding the lock that WakeUp needs, so a
			// signal sent after the check cannot be lost before await.
			if (empty && !exit) {
				condition.await();
			}
			lock.unlock();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void WakeUp() {
		lock.lock();
		condition.signal();
		lock.unlock();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		exit = true;
		WakeUp();
		th.join();
		th = null;
		Log.d("TaskThread", "finalize");
	}
}
