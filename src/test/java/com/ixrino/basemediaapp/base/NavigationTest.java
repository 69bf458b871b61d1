/*
 * Exercises a navigator that keeps a separate fragment stack for each named tab. One test pushes,
 * switches and pops fragments and checks which one is current; the other checks the exceptions for
 * no tab, a repeated tab and an unknown tab.
 */
package com.ixrino.basemediaapp.base;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import androidx.fragment.app.Fragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void keepsOneFragmentStackPerTab() throws Exception {
        Navigation nav = new Navigation();
        Fragment audios = new Fragment(), detail = new Fragment(), videos = new Fragment();
        nav.addTab("audios", audios);
        // No other tab exists yet, so detail goes onto the audios stack.
        nav.addFragment(detail, false);
        nav.addTab("videos", videos);
        assertSame(videos, nav.getCurrentFragment());
        nav.openTab("audios");
        // Returning to audios shows detail again, the top of its own stack, not its root.
        assertSame(detail, nav.getCurrentFragment());
        nav.removeFragment();
        assertSame(audios, nav.getCurrentFragment());
        // audios now holds only its root, and popping the last fragment of a tab throws.
        assertThrows(Navigation.LastFragmentException.class, nav::removeFragment);
        Fragment root = new Fragment();
        nav.addFragment(root, true);
        assertSame(root, nav.getTopFragment("audios"));
    }

    @Test
    public void rejectsUnknownDuplicateAndMissingTabs() throws Exception {
        Navigation nav = new Navigation();
        assertThrows(Navigation.NoTabException.class, nav::getCurrentTab);
        nav.addTab("audios", new Fragment());
        assertThrows(Navigation.TabAlreadyAddedException.class, () -> nav.addTab("audios", new Fragment()));
        assertThrows(Navigation.TabNotFoundException.class, () -> nav.openTab("gifts"));
        // After clear there is again no current tab, as on a new Navigation.
        nav.clear();
        assertThrows(Navigation.NoTabException.class, nav::getCurrentFragment);
    }
}
