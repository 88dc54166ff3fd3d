// Stand-in for the chinamapview library (com.wxy.chinamapview): the provinces a ChinaMapView draws.
package com.wxy.chinamapview.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ChinaMapModel {
    private static final String[] NAMES = {"北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江",
            "上海", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南",
            "重庆", "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "台湾", "香港", "澳门"};
    private final List<ProvinceModel> provinces = new ArrayList<>();

    public ChinaMapModel() {
        for (String name : NAMES) {
            provinces.add(new ProvinceModel(name, Color.LTGRAY));
        }
    }

    /** The 34 provincial regions, in a fixed order; recolour them, then call ChinaMapView.notifyDataChanged. */
    public List<ProvinceModel> getProvinces() {
        return provinces;
    }
}
