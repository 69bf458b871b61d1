package com.ixrino.basemediaapp;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their own code as on a device (robolectric.properties names these shadows):
 * Robolectric's ShadowTabHost puts each tab indicator on the TabHost itself, so the TabWidget stays empty.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
