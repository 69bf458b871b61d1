package com.ixrino.basemediaapp.interfaces;

import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;

/**
 * Receives the changes CommonListeners broadcasts for the object types it registered for.
 */
public interface ChangeObserver {
    void broadCastEvent(ObjectType objectType, ChangeEvents event, String extra);

    void onDataReceived();

    void onDataSetChanged();
}
