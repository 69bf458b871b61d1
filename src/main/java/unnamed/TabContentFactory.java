package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

/**
 * Tab content of the main view. The tab host gets an empty view; the tab's root fragment is
 * placed by the activity.
 */
public class TabContentFactory implements TabHost.TabContentFactory {

    private final Context context;

    public TabContentFactory(Context context) {
        this.context = context;
    }

    @Override
    public View createTabContent(String tag) {
        return new View(context);
    }

    /**
     * Creates the root fragment of a tab, with empty arguments; the tag is the fragment's class name.
     */
    public static Fragment createContent(String tag) {
        try {
            Fragment fragment = (Fragment) Class.forName(tag).newInstance();
            fragment.setArguments(new android.os.Bundle());
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(tag, e);
        }
    }
}
