package com.lanvitix.android.iobluetooth.base;

/**
 * Implements common for all presenters functionality.
 *
 * @param <T> - the desired type of a view that this presenter will use
 */
public abstract class BasePresenter<T> implements BaseContract.Presenter<T> {

    /**
     * Null while unbound; check isBound before using it.
     */
    public T view;

    @Override
    public void bind(T view) {
        // A second bind replaces the earlier view without unbinding it.
        this.view = view;
    }

    @Override
    public void unbind() {
        this.view = null;
    }

    @Override
    public boolean isBound() {
        return view != null;
    }
}
