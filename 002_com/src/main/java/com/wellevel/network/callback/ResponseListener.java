package com.wellevel.network.callback;

/**
 * Marks a class that takes server responses. UHealthActivity implements it; no member is called
 * through it.
 */
public interface ResponseListener {
}
