package com.pelnotec.xinstalldemo.ui.viewholder;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.wxy.chinamapview.model.ChinaMapModel;
import com.wxy.chinamapview.model.ProvinceModel;

import java.util.Arrays;
import java.util.Random;

/**
 * Colours the provinces of a China map in one colour scheme; the map holders name the scheme by
 * an index into nameStrings.
 */
public class ColorChangeUtil {
    public static final String[] nameStrings = {"blue", "green", "orange"};
    private static final int[] schemeColors = {Color.parseColor("#1890FF"), Color.parseColor("#06C270"),
            Color.parseColor("#FFA000")};
    private static final Random random = new Random();

    /**
     * Gives every province a random shade of the named scheme's colour, from pale (little spread)
     * to full (much spread).
     */
    public static void changeMapColors(ChinaMapModel chinaMapModel, String name) {
        int color = schemeColors[Arrays.asList(nameStrings).indexOf(name)];
        for (ProvinceModel province : chinaMapModel.getProvinces()) {
            province.setColor(ColorUtils.blendARGB(Color.WHITE, color, 0.15f + 0.85f * random.nextFloat()));
        }
    }
}
