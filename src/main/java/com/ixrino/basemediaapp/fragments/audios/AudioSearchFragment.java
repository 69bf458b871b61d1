/*
 * Gives the shared search screen audio data to search through, and redraws it when data arrives;
 * broadcast change events are ignored.
 */
package com.ixrino.basemediaapp.fragments.audios;

import android.annotation.SuppressLint;
import android.view.View;

import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.fragments.BaseSearchFragment;
import com.ixrino.basemediaapp.interfaces.ChangeObserver;

import java.util.List;

@SuppressLint({"ValidFragment", "HandlerLeak"})
public class AudioSearchFragment extends BaseSearchFragment implements
        ChangeObserver, View.OnClickListener {

    public AudioSearchFragment() {
    }

    // Hands the list to search to the base class before the fragment is attached.
    public AudioSearchFragment(List<AppCommonData> data) {
        setDataTosearch(data);
    }

    @Override
    public void broadCastEvent(ObjectType receivedObjectType, ChangeEvents changeType, String tableName) {

    }

    @Override
    public void onDataSetChanged() {
        // Change notices reach the handler as message 1 only while a handler exists; otherwise
        // they are dropped.
        if (null != getHandler()) {
            getHandler().sendEmptyMessage(1);
        }
    }

    @Override
    public void onDataReceived() {
        showData();
    }
}
