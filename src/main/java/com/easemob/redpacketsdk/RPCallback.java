/*
 * Reports a token request's outcome: onSuccess, or onError with code and message.
 */
package com.easemob.redpacketsdk;

public interface RPCallback {

	void onSuccess();

	void onError(String code, String msg);

}
