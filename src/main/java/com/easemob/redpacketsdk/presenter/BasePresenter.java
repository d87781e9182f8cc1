/*
 * Holds the attached view in the public mView for subclasses, and clears it only when detach is
 * called with true, while onResume does nothing.
 */
package com.easemob.redpacketsdk.presenter;

public class BasePresenter<V> implements IBasePresenter<V> {

    public V mView;

    @Override
    public void attach(V view) {
        this.mView = view;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void detach(boolean detach) {
        if (detach) {
            this.mView = null;
        }
    }
}
