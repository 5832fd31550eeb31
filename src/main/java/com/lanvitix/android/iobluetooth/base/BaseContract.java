/*
 * Declares the empty view marker and the bind, unbind and bound-check calls every presenter
 * implements.
 */
package com.lanvitix.android.iobluetooth.base;

/**
 * Base MVP components.
 */
public interface BaseContract {

    interface View<T> {

    }

    interface Presenter<T> {
        void bind(T view);

        void unbind();

        boolean isBound();
    }
}
