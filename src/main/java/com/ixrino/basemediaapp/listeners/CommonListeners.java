/*
 * Keeps a set of ChangeObserver objects for each ObjectType and sends them three kinds of notice:
 * a typed event, a data-set change and data received. Registration and lookup are synchronized on
 * the instance. Delivery always runs on the main thread: directly when the caller is already
 * there, otherwise posted to a main-looper Handler. The map holds observers until they are removed
 * explicitly.
 */
package com.ixrino.basemediaapp.listeners;

import android.os.Handler;
import android.os.Looper;

import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.interfaces.ChangeObserver;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * In-process change broadcaster: observers register per ObjectType and are told of that type's
 * changes. Calls made off the main thread are handed to it, since observers update views.
 */
public class CommonListeners {
    private static CommonListeners instance;
    /**
     * Each set is a CopyOnWriteArraySet. Adding the same observer twice keeps one entry, and
     * delivery can iterate while observers add or remove themselves.
     */
    private final Map<ObjectType, Set<ChangeObserver>> listeners = new HashMap<>();

    public static synchronized CommonListeners getInstance() {
        if (instance == null) {
            instance = new CommonListeners();
        }
        return instance;
    }

    public synchronized void addListeners(ChangeObserver observer, ObjectType type) {
        Set<ChangeObserver> set = listeners.get(type);
        if (set == null) {
            set = new CopyOnWriteArraySet<>();
            listeners.put(type, set);
        }
        set.add(observer);
    }

    public synchronized void removeListeners(ChangeObserver observer, ObjectType type) {
        Set<ChangeObserver> set = listeners.get(type);
        if (set != null) {
            set.remove(observer);
        }
    }

    /**
     * Drops the whole set for the type; a later add creates a new, empty set.
     */
    public synchronized void removeAllListeners(ObjectType type) {
        listeners.remove(type);
    }

    public void broadCastEvent(ObjectType type, ChangeEvents event, String extra) {
        // The observer set is looked up when the notice runs, not when it is sent, so a posted
        // notice reaches the observers registered at delivery time.
        dispatch(() -> {
            for (ChangeObserver observer : observersOf(type)) {
                observer.broadCastEvent(type, event, extra);
            }
        });
    }

    public void notifyListDataChanged(ObjectType type) {
        dispatch(() -> {
            for (ChangeObserver observer : observersOf(type)) {
                observer.onDataSetChanged();
            }
        });
    }

    public void notifyDataRecived(ObjectType type) {
        dispatch(() -> {
            for (ChangeObserver observer : observersOf(type)) {
                observer.onDataReceived();
            }
        });
    }

    public void destroyObject() {
        // Only the static reference is cleared. Holders of the old instance keep it and its
        // observers, and the next getInstance call creates an empty one.
        instance = null;
    }

    private synchronized Set<ChangeObserver> observersOf(ObjectType type) {
        Set<ChangeObserver> set = listeners.get(type);
        // An unregistered type yields an empty set, so notices for it reach no one.
        return set != null ? set : Collections.<ChangeObserver>emptySet();
    }

    private void dispatch(Runnable notify) {
        // On the main thread, the notice runs before this call returns. From any other thread, it
        // runs later, after the caller has moved on.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            new Handler(Looper.getMainLooper()).post(notify);
        }
    }
}
