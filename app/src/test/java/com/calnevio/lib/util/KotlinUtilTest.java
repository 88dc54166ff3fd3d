/*
 * Tests three top-level functions in KotlinUtilKt, with AppUtil given the Robolectric application
 * first: mobile number validation, reading the clipboard, and building a resized-image URL whose
 * box size comes from the screen width in pixels.
 */
package com.calnevio.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class KotlinUtilTest {

    @Before
    public void setUp() {
        AppUtil.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void phoneCheckTakesChinaMobileNumbersOnly() {
        // Accepted numbers have eleven digits starting with 13 or 18. The rejections cover a bad
        // second digit, a bad first digit, twelve digits, a letter, seven digits and a non-digit
        // character.
        assertTrue(KotlinUtilKt.validateMobilePhone("13812345678"));
        assertTrue(KotlinUtilKt.validateMobilePhone("18900001111"));
        assertFalse(KotlinUtilKt.validateMobilePhone("12812345678"));
        assertFalse(KotlinUtilKt.validateMobilePhone("23812345678"));
        assertFalse(KotlinUtilKt.validateMobilePhone("138123456789"));
        assertFalse(KotlinUtilKt.validateMobilePhone("1381234567a"));
        assertFalse(KotlinUtilKt.validateMobilePhone("1381234"));
        assertFalse(KotlinUtilKt.validateMobilePhone("1|812345678"));
    }

    @Test
    public void emptyClipboardReadsAsEmptyText() {
        // A fresh Robolectric clipboard holds no clip, and the function answers an empty string
        // rather than null.
        assertEquals("", KotlinUtilKt.getFromClipboard());
    }

    @Test
    @Config(qualifiers = "w600dp-h800dp-mdpi")
    public void thumbnailWidthFollowsTypeAndScreen() {
        // At 600 dp and mdpi the screen is 600 px wide: type 0 takes a third (200), type 1 half
        // (300) and type 2 the full width (600), used for both h and w.
        assertEquals("u?x-oss-process=image/resize,m_lfit,h_200,w_200", KotlinUtilKt.aliyunThumbnail("u", 0));
        assertEquals("u?x-oss-process=image/resize,m_lfit,h_300,w_300", KotlinUtilKt.aliyunThumbnail("u", 1));
        assertEquals("u?x-oss-process=image/resize,m_lfit,h_600,w_600", KotlinUtilKt.aliyunThumbnail("u", 2));
    }

    @Test
    @Config(qualifiers = "w240dp-h400dp-mdpi")
    public void thumbnailWidthNeverBelow100() {
        // At 240 px a third would be 80, which is raised to the 100 minimum; half, 120, is already
        // above it and kept.
        assertEquals("u?x-oss-process=image/resize,m_lfit,h_100,w_100", KotlinUtilKt.aliyunThumbnail("u", 0));
        assertEquals("u?x-oss-process=image/resize,m_lfit,h_120,w_120", KotlinUtilKt.aliyunThumbnail("u", 1));
    }
}
