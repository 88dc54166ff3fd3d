// Stand-in for the chinamapview library (com.wxy.chinamapview): one province of the map, with the colour its block is drawn in.
package com.wxy.chinamapview.model;

public class ProvinceModel {
    private final String name;
    private int color;

    public ProvinceModel(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
