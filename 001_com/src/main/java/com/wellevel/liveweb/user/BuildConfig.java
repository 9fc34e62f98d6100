package com.wellevel.liveweb.user;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
