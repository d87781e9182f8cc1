/*
 * Holds one nullable value: setView and setCallback both store it, release clears it, and isEmpty
 * reports null.
 */
package com.easemob.redpacketsdk.holder;

public abstract class ValueHolder<T> {

	public T value;

	public void setView(T value) {
		this.value = value;
	}

	public void setCallback(T value) {
		setView(value);
	}

	public void release() {
		value = null;
	}

	public boolean isEmpty() {
		return value == null;
	}

}
