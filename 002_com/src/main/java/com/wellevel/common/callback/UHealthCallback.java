package com.wellevel.common.callback;

/**
 * Marks a class that the health service calls back. UHealthActivity implements it; no member is
 * called through it.
 */
public interface UHealthCallback {
}
