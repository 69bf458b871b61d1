package com.ixrino.basemediaapp.interfaces;

/**
 * A fragment that keeps its selected language under its own preference name.
 */
public interface SupportsLanguage {
    String getPreferenceName();
}
