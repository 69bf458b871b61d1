package com.ixrino.basemediaapp.interfaces;

/**
 * Positive and negative buttons of a two-button dialog.
 */
public interface DialogueActions {
    void doAction();

    void doCancel();
}
