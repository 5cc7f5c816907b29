/*
 * Round-trips each value type through DataUtil's put and get methods on the app context. It then
 * checks the start-level and first-launch settings, and DataUtil's private file write and read.
 */
package com.fendedex.game.wordguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataUtilTest {

    @Test
    public void storesEachType() {
        Context context = RuntimeEnvironment.getApplication();
        DataUtil.putFloat(context, "f", 1.5f);
        DataUtil.putInt(context, "i", 7);
        DataUtil.putBoolean(context, "b", true);
        DataUtil.putString(context, "s", "word");
        // 1L << 40 is 1,099,511,627,776, outside int range, so it reads back intact only if stored
        // as a long.
        DataUtil.putSLong(context, "l", 1L << 40);
        assertEquals(1.5f, DataUtil.getFloat(context, "f", 0f), 0f);
        assertEquals(7, DataUtil.getInt(context, "i", 0));
        assertTrue(DataUtil.getBoolean(context, "b", false));
        assertEquals("word", DataUtil.getString(context, "s", null));
        assertEquals(1L << 40, DataUtil.getLong(context, "l", 0L));
        // A key never stored yields the default passed in.
        assertEquals(-1, DataUtil.getInt(context, "never-stored", -1));

        DataUtil.setAppBackStartGameLevel(context, 3);
        assertEquals(3, DataUtil.getAppBackStartGameLevel(context));
        DataUtil.setAppLaunched(context);
        assertFalse(DataUtil.isAppFirstLaunch(context));
    }

    @Test
    public void writesAndReadsPrivateFiles() {
        Context context = RuntimeEnvironment.getApplication();
        DataUtil.writeToFile(context, "save.txt", "first");
        // The second write replaces the first: the read must return 'level=12' alone, not
        // 'firstlevel=12'.
        DataUtil.writeToFile(context, "save.txt", "level=12");
        assertEquals("level=12", DataUtil.readFromFile(context, "save.txt"));

        // With an empty file name the write is expected to leave nothing readable; reading that
        // name, or one never written, gives null.
        DataUtil.writeToFile(context, "", "lost");
        assertNull(DataUtil.readFromFile(context, ""));
        assertNull(DataUtil.readFromFile(context, "missing.txt"));
    }
}
