/*
 * Generic asynchronous result: onSuccess carries the value; onError carries a code and message.
 */
package com.easemob.redpacketsdk;

public interface RPValueCallback<T> {

	void onSuccess(T result);

	void onError(String code, String msg);

}
