package com.melnerio.easyhelp.bean.dvr.loader;

import java.util.ArrayList;

/**
 * An ArrayList whose calls that TasksLoader makes from its caller and its worker threads are each
 * synchronized on the list.
 */
public class AsyncList<E> extends ArrayList<E> {

	public AsyncList() {
		super();
	}

	@Override
	public synchronized boolean add(E object) {
		return super.add(object);
	}

	@Override
	public synchronized E remove(int location) {
		return super.remove(location);
	}

	@Override
	public synchronized boolean remove(Object object) {
		return super.remove(object);
	}

	@Override
	public synchronized int size() {
		return super.size();
	}

	@Override
	public synchronized void clear() {
		super.clear();
	}
}
