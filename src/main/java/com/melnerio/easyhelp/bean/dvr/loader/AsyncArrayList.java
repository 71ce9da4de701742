/*
 * Wraps an ArrayList so that every List method runs while holding one ReentrantLock, which keeps
 * single calls from different threads from overlapping. Each override takes mLock, calls the same
 * method on mArrayList, releases the lock and returns the backing list's result unchanged. The
 * lock covers one call only, so a sequence such as size() followed by remove(0) can interleave
 * with other threads unless the caller adds its own outer lock.
 */
package com.melnerio.easyhelp.bean.dvr.loader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.locks.ReentrantLock;

public class AsyncArrayList<E> implements List<E> {
	/**
	 * One lock shared by every delegated call, whether the call reads or changes the list.
	 */
	private ReentrantLock mLock = new ReentrantLock();
	/**
	 * Backing storage, created in the constructor and never replaced afterwards.
	 */
	private ArrayList<E> mArrayList = null;
	
	public AsyncArrayList() {
		super();
		mArrayList = new ArrayList<E>();
	}
	
	private void lock() { mLock.lock(); }
	private void unlock() { mLock.unlock(); }
	
	/**
	 * Hands out the backing list itself; calls made on it do not take mLock.
	 */
	public ArrayList<E> getArrayList() { return mArrayList; }
	
	/**
	 * The location must be between 0 and size() inclusive, or ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	@Override
	public void add(int location, E object) {
		lock();
		mArrayList.add(location, object);
		unlock();
	}

	@Override
	public boolean add(E object) {
		boolean result;
		lock();
		result = mArrayList.add(object);
		unlock();
		return result;
	}

	@Override
	public boolean addAll(int location, Collection<? extends E> collection) {
		boolean result;
		lock();
		result = mArrayList.addAll(location, collection);
		unlock();
		return result;
	}

	@Override
	public boolean addAll(Collection<? extends E> collection) {
		boolean result;
		lock();
		result = mArrayList.addAll(collection);
		unlock();
		return result;
	}

	@Override
	public void clear() {
		lock();
		mArrayList.clear();
		unlock();
	}

	@Override
	public boolean contains(Object object) {
		boolean result;
		lock();
		result = mArrayList.contains(object);
		unlock();
		return result;
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		boolean result;
		lock();
		result = mArrayList.containsAll(collection);
		unlock();
		return result;
	}

	/**
	 * Equality is decided by the backing ArrayList, which compares element by element against any
	 * List argument, including another AsyncArrayList.
	 */
	@Override
	public boolean equals(Object object) {
		boolean result;
		lock();
		result = mArrayList.equals(object);
		unlock();
		return result;
	}

	@Override
	public E get(int location) {
		E result;
		lock();
		result = mArrayList.get(location);
		unlock();
		return result;
	}

	/**
	 * Uses the backing list's hash, so equal lists give equal hashes, matching equals above.
	 */
	@Override
	public int hashCode() {
		int result;
		lock();
		result = mArrayList.hashCode();
		unlock();
		return result;
	}

	@Override
	public int indexOf(Object object) {
		int result;
		lock();
		result = mArrayList.indexOf(object);
		unlock();
		return result;
	}

	@Override
	public boolean isEmpty() {
		boolean result;
		lock();
		result = mArrayList.isEmpty();
		unlock();
		return result;
	}

	@Override
	public Iterator<E> iterator() {
		Iterator<E> result;
		lock();
		result = mArrayList.iterator();
		unlock();
		return result;
	}

	@Override
	public int lastIndexOf(Object object) {
		int result;
		lock();
		result = mArrayList.lastIndexOf(object);
		unlock();
		return result;
	}

	@Override
	public ListIterator<E> listIterator() {
		ListIterator<E> result;
		lock();
		result = mArrayList.listIterator();
		unlock();
		return result;
	}

	@Override
	public ListIterator<E> listIterator(int location) {
		ListIterator<E> result;
		lock();
		result = mArrayList.listIterator(location);
		unlock();
		return result;
	}

	@Override
	public E remove(int location) {
		E result;
		lock();
		// The try/finally releases the lock even when the index is out of range, so later callers
		// are not blocked; CacheLoadThread's workers catch that exception from remove(0).
		try {
			result = mArrayList.remove(location);
		} finally {
			unlock();
		}
		return result;
	}

	/**
	 * Removes only the first equal element and returns false when none is present, which lets
	 * CacheLoadThread drop an earlier copy before re-adding an item.
	 */
	@Override
	public boolean remove(Object object) {
		boolean result;
		lock();
		result = mArrayList.remove(object);
		unlock();
		return result;
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		boolean result;
		lock();
		result = mArrayList.removeAll(collection);
		unlock();
		return result;
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		boolean result;
		lock();
		result = mArrayList.retainAll(collection);
		unlock();
		return result;
	}

	@Override
	public E set(int location, E object) {
		E result;
		lock();
		result = mArrayList.set(location, object);
		unlock();
		return result;
	}

	@Override
	public int size() {
		int result;
		lock();
		result = mArrayList.size();
		unlock();
		return result;
	}

	@Override
	public List<E> subList(int start, int end) {
		List<E> result;
		lock();
		result = mArrayList.subList(start, end);
		unlock();
		return result;
	}

	@Override
	public Object[] toArray() {
		Object[] result;
		lock();
		result = mArrayList.toArray();
		unlock();
		return result;
	}

	@Override
	public <T> T[] toArray(T[] array) {
		T[] result;
		lock();
		result = mArrayList.toArray(array);
		unlock();
		return result;
	}
}
