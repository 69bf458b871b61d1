/*
 * The dialog offers two paths, and both end in dismiss. The verify button hands the typed id and
 * the caller's handler to AsyncVerifyUser. A list tap builds the result bundle here and sends it.
 * The member list runs on a private main-looper handler that both EndlessScrollListener and
 * AsynCommonUserDataFetcher post to: this dialog shows the spinner while a page loads and
 * refreshes the adapter when told a page was added.
 */
package com.ixrino.basemediaapp.views;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.adapters.gifts.UserListAdapter;
import com.ixrino.basemediaapp.common.asynctasks.AsynCommonUserDataFetcher;
import com.ixrino.basemediaapp.common.asynctasks.AsyncVerifyUser;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.listeners.EndlessScrollListener;
import com.ixrino.basemediaapp.model.GsonUserLogin;

/**
 * Picks the member who receives a gift: a member id typed in (checked against the downline and
 * named by AsyncVerifyUser), or a row of the group member list, loaded 100 at a time while it
 * scrolls. The caller's handler gets message 3 with "userId", "firstName" and "lastName".
 */
public class MemberSelectView extends Dialog implements AdapterView.OnItemClickListener {

    /**
     * The caller's handler: it gets the result directly on a list tap, and AsyncVerifyUser gets it
     * for the typed-id path.
     */
    private final Handler handler;
    private final UserListAdapter adapter = new UserListAdapter(R.layout.ui_user_list_row);
    private final View progress;
    private final EndlessScrollListener scrollListener;

    /**
     * Paging messages: 0 first page, 3 next page (EndlessScrollListener), 2 page added
     * (AsynCommonUserDataFetcher).
     */
    private final Handler pageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                loadPage(1);
            } else if (msg.what == 3) {
                // The listener is flagged as loading, and the next page is one past its current
                // page; for example, current page 2 loads page 3.
                scrollListener.setLoading(true);
                loadPage(scrollListener.getCurrentPage() + 1);
            } else if (msg.what == 2) {
                // Only message 2 hides the spinner, and every loadPage shows it again.
                progress.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }
    };

    public MemberSelectView(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        setTitle(R.string.dlg_title_select_member);
        setContentView(R.layout.ui_member_select);
        progress = findViewById(R.id.ui_member_select_progress);
        EditText memberId = findViewById(R.id.ui_member_select_id);
        // Caps typing at the configured id length; the cast is there because LengthFilter takes an
        // int.
        memberId.setFilters(new InputFilter[]{new InputFilter.LengthFilter((int) AppConfig.SEND_GIFT_ID_LIMIT)});
        // Trimmed, so whitespace-only input counts as empty in verify.
        findViewById(R.id.ui_member_select_verify).setOnClickListener(v -> verify(memberId.getText().toString().trim()));
        ListView list = findViewById(R.id.ui_member_select_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // Created after pageHandler is initialized, because the listener posts its paging messages
        // there.
        scrollListener = new EndlessScrollListener(pageHandler);
        list.setOnScrollListener(scrollListener);
    }

    private void loadPage(int pageIndex) {
        progress.setVisibility(View.VISIBLE);
        // THREAD_POOL_EXECUTOR lets page loads run alongside other AsyncTasks instead of on the
        // default serial executor.
        new AsynCommonUserDataFetcher(getContext(), pageHandler, pageIndex).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void verify(String memberId) {
        if (memberId.isEmpty()) {
            Toast.makeText(getContext(), R.string.error_msg_enter_member_id, Toast.LENGTH_LONG).show();
        } else {
            new AsyncVerifyUser(getContext(), handler, memberId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // The dialog closes at once; the verification result reaches the caller's handler
            // later, not this dialog.
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GsonUserLogin user = adapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("userId", user.getMemberId());
        bundle.putString("firstName", user.getFirstName());
        bundle.putString("lastName", user.getLastName());
        // obtainMessage returns a pooled Message already targeted at the caller's handler.
        Message message = handler.obtainMessage(3);
        message.setData(bundle);
        handler.sendMessage(message);
        dismiss();
    }
}
