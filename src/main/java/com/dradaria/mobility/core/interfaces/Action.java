package com.dradaria.mobility.core.interfaces;

/**
 * Single-argument callback, used to hand back asynchronous results such as a downloaded bitmap.
 */
public interface Action<T> {
    void run(T arg);
}
