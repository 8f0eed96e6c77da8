/*
 * Thin wrapper over ConcurrentLinkedQueue, so offering null throws and size walks the queue.
 */
package com.ky.launcher.dataThing;

import java.util.concurrent.ConcurrentLinkedQueue;

// 线程安全的消息队列
public class MsgQueue<T> {

	private ConcurrentLinkedQueue<T> mQueue = new ConcurrentLinkedQueue<T>();

	public void offer(T item) {
		mQueue.offer(item);
	}

	// 队列为空时返回null
	public T poll() {
		return mQueue.poll();
	}

	public int size() {
		return mQueue.size();
	}
}
