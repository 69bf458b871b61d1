package com.ixrino.basemediaapp.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.base.AppCommonActivity;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.download.DownloadingQueueAdapter;
import com.ixrino.basemediaapp.common.download.DownloadingQueueManager;
import com.ixrino.basemediaapp.common.enums.ChangeEvents;
import com.ixrino.basemediaapp.interfaces.ChangeObserver;
import com.ixrino.basemediaapp.listeners.CommonListeners;

/**
 * The download queue. In edit mode a row's delete button cancels that download.
 */
public class DownloadingQueueActivity extends AppCommonActivity implements ChangeObserver {

    private DownloadingQueueAdapter adapter;

    /**
     * Gets "key"="del" and "pos"=row from the adapter.
     */
    private final Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if ("del".equals(msg.getData().getString("key"))) {
                DownloadingQueueManager.getInstance(DownloadingQueueActivity.this)
                        .cancel(adapter.getItem(msg.getData().getInt("pos")));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_downloading_queue);
        getSupportActionBar().setTitle(R.string.more_downloading_queue);
        ListView list = findViewById(R.id.ui_downloading_queue_list);
        list.setEmptyView(findViewById(R.id.ui_downloading_queue_empty));
        adapter = new DownloadingQueueAdapter(this,
                DownloadingQueueManager.getInstance(this).getQueuedItemList(), deleteHandler);
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonListeners.getInstance().addListeners(this, ObjectType.DOWNLOAD_QUEUE);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        CommonListeners.getInstance().removeListeners(this, ObjectType.DOWNLOAD_QUEUE);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.downloading_queue_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ui_downloading_queue_edit) {
            adapter.setEditMod(!adapter.isModEdit());
            item.setTitle(adapter.isModEdit() ? R.string.btn_done : R.string.btn_edit);
            adapter.notifyDataSetChanged();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void broadCastEvent(ObjectType objectType, ChangeEvents event, String extra) {
    }

    @Override
    public void onDataReceived() {
    }

    @Override
    public void onDataSetChanged() {
        adapter.notifyDataSetChanged();
    }
}
