/*
 * A single callback that performs an action and takes no arguments.
 */
package com.ixrino.basemediaapp.interfaces;

public interface PerformActionListner {
    void doAction();
}
