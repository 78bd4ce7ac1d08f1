package jp.ne.brivario.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import jp.ne.brivario.home.util.PhoneNumberUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberUtilTest {
    final Context c = RuntimeEnvironment.getApplication();

    @Test
    public void normalizeDropsSeparatorsAndCountryCode() {
        assertEquals("09012345678", PhoneNumberUtil.normalize(c, "+81 90-1234-5678"));
        assertEquals("*31#0312345678", PhoneNumberUtil.normalize(c, "*31#(03)1234-5678"));
    }

    @Test
    public void convertsOnlyDomesticNumbersOnce() {
        assertEquals("00370312345678", PhoneNumberUtil.toFusionNumber(c, "0312345678", false));
        assertEquals("003709012345678", PhoneNumberUtil.toFusionNumber(c, "09012345678", false));
        // already converted, emergency, toll-free, too short, international
        for (String n : new String[]{"00370312345678", "110", "0120123456", "031234567", "0012345678901"}) {
            assertEquals(n, PhoneNumberUtil.toFusionNumber(c, n, false));
        }
        PreferenceManager.getDefaultSharedPreferences(c).edit()
                .putInt("advanced_setting_fusion_radio_button", 2).commit();
        assertEquals("0312345678", PhoneNumberUtil.toFusionNumber(c, "0312345678", true));
        assertEquals("00370312345678", PhoneNumberUtil.toFusionNumber(c, "0312345678", false));
    }

    @Test
    public void recognisesConvertedNumbers() {
        assertTrue(PhoneNumberUtil.isFusionNumber(c, "00370312345678"));
        assertFalse(PhoneNumberUtil.isFusionNumber(c, "0312345678"));
        assertFalse(PhoneNumberUtil.isFusionNumber(c, "00370120123456"));
        assertFalse(PhoneNumberUtil.isFusionNumber(c, "0037"));
    }
}
