package com.ixrino.basemediaapp.interfaces;

/**
 * A fragment whose list is filtered by the language chosen in the main screen.
 */
public interface LanguageToFragment {
    void updateFilter(String languageFullName);
}
