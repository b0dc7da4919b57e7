/*
 * Stand-in for the polestar SDK: a success callback.
 */
package com.polestar.core.support.functions.common;

public interface CallBackListener<T> {
    void onSuccess(T t);
}
