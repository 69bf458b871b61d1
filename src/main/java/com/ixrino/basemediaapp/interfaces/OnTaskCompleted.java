/*
 * A single callback, run when some task has finished.
 */
package com.ixrino.basemediaapp.interfaces;

public interface OnTaskCompleted {
    void onTaskCompleted();
}
