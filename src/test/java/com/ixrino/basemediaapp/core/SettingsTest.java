/*
 * Checks, under Robolectric, helpers that the app's screens lean on. Settings are read by name,
 * with fixed fallbacks when a name is missing or holds another type. The More list is built from
 * on/off flags and sorted by position. Encrypted preferences round-trip without their plain text
 * in storage, and the update check compares dotted version names part by part.
 */
package com.ixrino.basemediaapp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.common.utility.UtilityConstantReader;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.versionupgrade.VersionUpdateProcess;
import com.ixrino.basemediaapp.config.MoreTabConfig;
import com.ixrino.basemediaapp.model.MoreData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Rules the core jobs rest on: settings read by name, the More list, encrypted preferences, version comparison. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void readsEachTypeOfSettingByNameAndFallsBackWhenMissing() {
        UtilityConstantReader reader = UtilityConstantReader.getInstance();
        assertTrue(reader.getConstantBooleanValue("MORE_FAVORITES_ON"));
        assertEquals(2, reader.getConstantIntegerValue("MORE_TAB_PLAYLIST_POSITION"));
        assertEquals(10L, reader.getConstantLongValue("SEND_GIFT_ID_LIMIT"));
        assertEquals("basemedia", reader.getConstantValue("TENANT_NAME"));
        // TENANT_NAME holds a string, so reading it as an integer gives the same -1 as a missing
        // name.
        assertEquals(-1, reader.getConstantIntegerValue("TENANT_NAME"));
        // Missing names fall back by type to false, -1, 0, an empty string and null.
        assertFalse(reader.getConstantBooleanValue("NO_SUCH"));
        assertEquals(-1, reader.getConstantIntegerValue("NO_SUCH"));
        assertEquals(0L, reader.getConstantLongValue("NO_SUCH"));
        assertEquals("", reader.getConstantValue("NO_SUCH"));
        assertNull(reader.getConstantStringArrayValue("NO_SUCH"));
        // A missing name is reported to the crash log as a NoSuchFieldException.
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").stream()
                .anyMatch(log -> log.throwable instanceof NoSuchFieldException));
    }

    @Test
    public void buildsTheMoreListFromFlagsInPositionOrder() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MoreTabConfig config = new MoreTabConfig(activity);
        List<MoreData> items = config.getMoreTabConfig();
        // Sorting uses the items' own ordering by position, which gives the id sequence below.
        Collections.sort(items);
        List<Integer> ids = new ArrayList<>();
        items.forEach(item -> ids.add(item.getTabId()));
        assertEquals(List.of(1, 2, 3, 19, 8, 12, 7, 15, 14, 6, 11, 10, 16, 17, 18, 20, 5, 9, 4, 13), ids);
        // Log out sorts last, at index 19 of the 20 items.
        assertEquals(activity.getString(R.string.btn_logout), items.get(19).getTabName());
        assertFalse(config.isOn("NO_SUCH"));
        config.add(false, 21, R.string.btn_logout, R.drawable.icon, "MORE_TAB_LOGOUT_POSITION");
        // An item added with its flag off is left out, so the count stays at 20.
        assertEquals(20, config.items.size());
    }

    @Test
    public void keepsEncryptedPreferencesOutOfPlainText() {
        UtilitySharedPreference prefs = UtilitySharedPreference.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveEncryptedPreference("KEY_AWS_SECRET", "s3cret-value");
        assertEquals("s3cret-value", prefs.getEncryptedPreference("KEY_AWS_SECRET"));
        // The raw stored value does not contain the plain text.
        assertFalse(prefs.getString("KEY_AWS_SECRET").contains("s3cret"));
        assertEquals("", prefs.getEncryptedPreference("NO_SUCH"));
        prefs.savePerefference("KEY_AWS_SECRET", "plain");
        // A value saved unencrypted under the same key reads back as empty through the encrypted
        // getter.
        assertEquals("", prefs.getEncryptedPreference("KEY_AWS_SECRET"));
    }

    @Test
    public void offersOnlyANewerServerVersion() {
        Context app = RuntimeEnvironment.getApplication();
        // Each case is the installed version, the server version and the expected answer. Parts
        // compare as numbers: 1.10.0 beats 1.4.2 although it would rank lower as text, and 1.2.1
        // beats 1.2 through its extra part.
        String[][] cases = {{"1.4.2", "1.10.0", "true"}, {"1.4.2", "1.4.2", "false"}, {"1.4.2", "1.3.9", "false"}, {"1.2", "1.2.1", "true"}};
        for (String[] c : cases) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = c[0];
            VersionUpdateProcess.latestVersion = c[1];
            assertEquals(c[0] + " vs " + c[1], Boolean.parseBoolean(c[2]), VersionUpdateProcess.isNewerVersionAvailable(app));
        }
        // latestVersion is static, so it is reset for later tests.
        VersionUpdateProcess.resetState();
    }
}
