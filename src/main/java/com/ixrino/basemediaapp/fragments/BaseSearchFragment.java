/*
 * Filters a list of media items as the user types. Every text change, the first view creation and
 * handler message 1 all call showData. showData keeps the items whose title plus description
 * contains the lowercased, trimmed query, sorts them, passes them to the list adapter, and shows
 * the empty text when nothing matches. The source is the list given through setDataTosearch if
 * there is one, otherwise the shared audio or video store picked from the arguments' object type.
 * A tapped result opens its detail by its index in the shared store's full list, either in a new
 * activity or as a fragment in place.
 */
package com.ixrino.basemediaapp.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.adapters.audios.AudioListAdapter;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.fragments.audios.AudioDetailsFragment;
import com.ixrino.basemediaapp.fragments.base.AppFragment;
import com.ixrino.basemediaapp.interfaces.ChangeObserver;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.shareddata.AppSharedData;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData;
import com.ixrino.basemediaapp.model.shareddata.SharedVideoData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches a content list by title and description as the user types, and opens the detail of a
 * result. The list is the one given, else (args "indicator" 7: favourites) that of the
 * "intent_object_type" data.
 */
@SuppressLint("HandlerLeak")
public class BaseSearchFragment extends AppFragment implements View.OnClickListener {

    /**
     * Null means the shared store is searched; when set, this list is searched as given on every
     * showData call.
     */
    private List<AppCommonData> dataToSearch;
    private boolean showKeyboard;
    private EditText searchText;
    private View clearButton;
    private TextView emptyText;
    private AudioListAdapter adapter;
    /**
     * Message 1 re-runs the search, which lets other code refresh the results through getHandler;
     * other message codes are ignored.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showData();
            }
        }
    };

    public void setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
    }

    public void setDataTosearch(List<AppCommonData> dataToSearch) {
        this.dataToSearch = dataToSearch;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    private ObjectType objectType() {
        ObjectType type = getArguments() == null ? null : (ObjectType) getArguments().getSerializable("intent_object_type");
        // Falls back to AUDIO when there are no arguments or no type in them.
        return type == null ? ObjectType.AUDIO : type;
    }

    private AppSharedData sharedData() {
        // Any type other than VIDEO, AUDIO included, reads the audio store.
        return objectType() == ObjectType.VIDEO ? SharedVideoData.getInstance() : SharedAudioData.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_search_list, container, false);
        searchText = view.findViewById(R.id.ui_search_list_edit_text);
        clearButton = view.findViewById(R.id.ui_search_list_clear);
        emptyText = view.findViewById(R.id.ui_search_list_no_result);
        ListView listView = view.findViewById(R.id.ui_search_list_view);
        adapter = new AudioListAdapter(new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        clearButton.setOnClickListener(this);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showData();
            }
        });
        // Fills the list once before any typing; an empty query is contained in every string, so
        // every item is shown.
        showData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers only when a subclass implements ChangeObserver, under the same object type
        // that onPause uses, so the later removal matches.
        if (this instanceof ChangeObserver) {
            CommonListeners.getInstance().addListeners((ChangeObserver) this, objectType());
        }
        // searchText is set in onCreateView, which runs before onResume; the keyboard is requested
        // only if focus was taken.
        if (showKeyboard && searchText.requestFocus()) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onPause() {
        if (this instanceof ChangeObserver) {
            CommonListeners.getInstance().removeListeners((ChangeObserver) this, objectType());
        }
        super.onPause();
    }

    /**
     * Shows the items whose title or description holds the entered text.
     */
    @Override
    public void showData() {
        // Covers calls made before onCreateView, for example a handler message arriving early.
        if (searchText == null) {
            return;
        }
        List<AppCommonData> source = dataToSearch;
        if (source == null) {
            // The indicator is 0 without arguments; only 7 selects the favourites list.
            int indicator = getArguments() == null ? 0 : getArguments().getInt("indicator");
            source = indicator == 7 ? sharedData().getFavoriteDataList() : sharedData().getAllDataList();
        }
        // Lowercasing both sides in the default locale makes the match case-insensitive. For
        // example, " Rain " becomes "rain" and matches a title "Rainfall".
        String query = searchText.getText().toString().trim().toLowerCase(Locale.getDefault());
        List<AppCommonData> result = new ArrayList<>();
        // A null source iterates the empty result list, so nothing is shown instead of an
        // exception being thrown.
        for (AppCommonData data : source == null ? result : source) {
            // A null title or description turns into the text "null" here, through String.valueOf
            // and string concatenation.
            if ((String.valueOf(data.getTitle()) + " " + data.getDescription()).toLowerCase(Locale.getDefault()).contains(query)) {
                result.add(data);
            }
        }
        // Sorted before the adapter receives it; the adapter is also given the sort type so its
        // display agrees.
        sortResultantData(result);
        adapter.setNewAudiosData(result);
        adapter.setSortType(getSortType());
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            // Clearing the text fires afterTextChanged, which re-runs the search with an empty
            // query.
            searchText.setText("");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Maps the result row back to its index in the full shared list by equality; an item not
        // found there, such as one from an injected list, gives -1.
        bundle.putInt("position", sharedData().getAllDataList().indexOf(adapter.getItem(position)));
        bundle.putInt("type", 2);
        // Opens a new display activity when this screen itself runs as an activity; otherwise it
        // swaps in the detail fragment in place.
        if (SMUtility.openedAsActivity(getActivity().getIntent())) {
            startActivity(SMUtility.createIntentForDisplayActivity(AudioDetailsFragment.class.getName(), getmContext(), bundle));
        } else {
            AudioDetailsFragment fragment = new AudioDetailsFragment();
            fragment.setArguments(bundle);
            replaceFragment(fragment, false);
        }
    }
}
