package com.wellevel.liveweb.user.share_util;

/**
 * Even within the application if there are duplicated objectl asynchronous
 * execution objects synchronize any execution methods that will be executed.
 * Exempts unnecessary use of storage expansion
 * 
 * 
 * @param <R>
 */
public abstract class JallanorSObjPool<R> extends JallanorObjPool<R> {

	/**
	 * Both operations lock the pool, so one thread at a time changes the free list.
	 */
	@Override
	public synchronized void release(Entry<R> entry) {
		super.release(entry);
	}

	@Override
	public synchronized Entry<R> reserve() {
		return super.reserve();
	}

}
