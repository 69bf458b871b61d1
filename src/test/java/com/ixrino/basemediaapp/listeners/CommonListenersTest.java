/*
 * Checks that CommonListeners dispatches by object type, using an observer that records each call
 * as a string. Registering the audio observer twice still yields one record per event. A
 * video-only notification reaches only the video observer, and after removal the audio observer
 * hears nothing more.
 */
package com.ixrino.basemediaapp.listeners;

import static org.junit.Assert.assertEquals;

import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.interfaces.ChangeObserver;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonListenersTest {

    static class Recorder implements ChangeObserver {
        final List<String> calls = new ArrayList<>();
        /**
         * Records the type, event and extra joined by colons, for example AUDIO:REFRESH:x.
         */
        public void broadCastEvent(ObjectType type, ChangeEvents event, String extra) { calls.add(type + ":" + event + ":" + extra); }
        public void onDataReceived() { calls.add("received"); }
        public void onDataSetChanged() { calls.add("changed"); }
    }

    @Test
    public void reachesAddedObserversOfTheTypeOnlyUntilRemoved() {
        CommonListeners listeners = CommonListeners.getInstance();
        Recorder audios = new Recorder(), videos = new Recorder();
        listeners.addListeners(audios, ObjectType.AUDIO);
        // A second add of the same observer and type must not double its deliveries.
        listeners.addListeners(audios, ObjectType.AUDIO);
        listeners.addListeners(videos, ObjectType.VIDEO);
        listeners.broadCastEvent(ObjectType.AUDIO, ChangeEvents.REFRESH, "x");
        listeners.notifyDataRecived(ObjectType.AUDIO);
        listeners.notifyListDataChanged(ObjectType.VIDEO);
        listeners.removeListeners(audios, ObjectType.AUDIO);
        // Sent after removal, so the audio record ends with received.
        listeners.notifyListDataChanged(ObjectType.AUDIO);
        assertEquals(List.of("AUDIO:REFRESH:x", "received"), audios.calls);
        assertEquals(List.of("changed"), videos.calls);
    }
}
