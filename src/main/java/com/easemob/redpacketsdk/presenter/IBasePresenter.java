package com.easemob.redpacketsdk.presenter;

/**
 * A presenter reports to the view it is attached to.
 */
public interface IBasePresenter<V> {

    void attach(V view);

    void onResume();

    void detach(boolean detach);
}
