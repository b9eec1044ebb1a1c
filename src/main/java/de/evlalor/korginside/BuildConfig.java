package de.evlalor.korginside;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
