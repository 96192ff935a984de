/*
 * Robolectric tests of the mimevo utility classes: the tap counter in RandomUtils stored under
 * number_tap, the settings in ShareUtils that persist across instances, and StringUtils.valid.
 */
package com.mimevo.narutoninjaultimateheroes3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mimevo.narutoninjaultimateheroes3.util.RandomUtils;
import com.mimevo.narutoninjaultimateheroes3.util.ShareUtils;
import com.mimevo.narutoninjaultimateheroes3.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tapBudgetCountsDownFrom300ThenStartsANewOneWhateverTheBoundsOrder() {
        RandomUtils random = new RandomUtils(context);
        // The loop makes 299 calls, for tap 300 down to 2, and a fresh budget of 300 keeps each of
        // them false.
        for (int tap = 300; tap > 1; tap--) {
            assertFalse(random.nextInt(10, 5));
        }
        // The 300th call spends the budget and returns true, then stores a new budget taken from
        // between the bounds even though they are passed high first: 5 ≤ budget < 10.
        assertTrue(random.nextInt(10, 5));
        int budget = context.getSharedPreferences(context.getPackageName(), 0).getInt("number_tap", 0);
        assertTrue(budget >= 5 && budget < 10);
    }

    @Test
    public void sharedSettingsReadBackWithTheirDefaults() {
        ShareUtils settings = new ShareUtils(context);
        // Defaults on a fresh store: no URL, zipped true, allowed false.
        assertNull(settings.getUrl());
        assertTrue(settings.getZipped());
        assertFalse(settings.isAllowed());

        settings.setUrl("http://127.0.0.1/game.zip");
        settings.setZipped(false);
        settings.setAllowed(true);
        // A second instance reads back what the first one wrote, so the values persist outside the
        // object.
        ShareUtils reread = new ShareUtils(context);
        assertEquals("http://127.0.0.1/game.zip", reread.getUrl());
        assertFalse(reread.getZipped());
        assertTrue(reread.isAllowed());
    }

    @Test
    public void validMeansNonNullAndNonEmpty() {
        // Only null and the empty string are invalid; a lone space still counts as valid.
        assertTrue(StringUtils.valid(" "));
        assertFalse(StringUtils.valid(""));
        assertFalse(StringUtils.valid(null));
    }
}
