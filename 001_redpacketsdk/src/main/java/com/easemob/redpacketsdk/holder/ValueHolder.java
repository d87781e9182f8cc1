package com.easemob.redpacketsdk.holder;

/**
 * A null value means empty; the field is public, so it can also be set directly.
 */
public abstract class ValueHolder<T> {

	public T value;

	public void setValue(T value) {
		this.value = value;
	}

	public void clear() {
		value = null;
	}

	public boolean isEmpty() {
		return value == null;
	}

}
