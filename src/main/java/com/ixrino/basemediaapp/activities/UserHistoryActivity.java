/*
 * Lists the logins stored in the shared-preference map "USER_HISTORY_PREF" and hands the chosen
 * one back to the caller. loadUserHistory turns each string entry into a row in userLogins, and
 * HistoryAdapter shows that same list. Tapping a row returns its member ID with RESULT_OK and
 * closes the screen. The clear menu item empties both the stored map and the list.
 */
package com.ixrino.basemediaapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.base.AppCommonActivity;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.model.GsonUserLogin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserHistoryActivity extends AppCommonActivity {

    public ArrayAdapter<GsonUserLogin> adapter;
    public ListView historyList;
    /**
     * The adapter holds this same list object, so clearing it and calling notifyDataSetChanged
     * empties the screen.
     */
    public List<GsonUserLogin> userLogins;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_user_history);
        historyList = findViewById(R.id.ui_user_history_list_view);
        historyList.setItemsCanFocus(true);
        userLogins = new ArrayList<GsonUserLogin>();
        // The history must be loaded before the adapter is built, because the adapter only takes a
        // reference to the list.
        loadUserHistory();
        setAdapter();
    }

    @Override
    public void setAdapter() {
        adapter = new HistoryAdapter(this, R.layout.ui_user_history_list_row, userLogins);
        historyList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        historyList.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            // The caller receives the tapped row's member ID under the "member_id" extra.
            data.putExtra("member_id", userLogins.get(position).getMemberId());
            // Activity finished ok, return the data
            setResult(RESULT_OK, data);
            finish();
        });
    }

    public final void loadUserHistory() {
        Map<String, ?> history = UtilitySharedPreference.getInstance(this).getKeyHashMap("USER_HISTORY_PREF");
        if (history != null) {
            for (String key : history.keySet()) {
                // Only string values become rows, each built from its key and value; any other
                // entry is skipped. Rows follow the map's iteration order.
                if (history.get(key) instanceof String) {
                    userLogins.add(new GsonUserLogin(key, (String) history.get(key)));
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.clear_user_history) {
            // Both the stored history and the list on screen are cleared, so the two stay in step.
            UtilitySharedPreference.getInstance(this).clearUserHistory();
            userLogins.clear();
            adapter.notifyDataSetChanged();
        }

        return super.onOptionsItemSelected(item);
    }

    public class HistoryAdapter extends ArrayAdapter<GsonUserLogin> {
        public List<GsonUserLogin> rows;

        public HistoryAdapter(Context context, int resource, List<GsonUserLogin> rows) {
            super(context, resource, rows);
            this.rows = rows;
        }

        @Override
        public int getCount() {
            // Returns 0 when there is no list.
            return (rows != null) ? rows.size() : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View       v                      = convertView;
            // A recycled row view is reused; only when there is none is a new row inflated.
            if (v == null) {
                LayoutInflater vi = LayoutInflater.from(UserHistoryActivity.this);
                v = vi.inflate(R.layout.ui_user_history_list_row, null);
            }
            GsonUserLogin row = rows.get(position);
            if (row != null) {
                TextView uName = (TextView) v.findViewById(R.id.ui_user_history_list_row_user_name);
                TextView uMemberId = (TextView) v.findViewById(R.id.ui_user_history_list_row_user_MemberID);
                uName.setText(row.getUserName());
                uMemberId.setText(row.getMemberId());
            }
            return v;
        }
    }

}
