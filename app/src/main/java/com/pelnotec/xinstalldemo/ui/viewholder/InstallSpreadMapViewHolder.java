/*
 * Sets up a China map view and repaints it with one color set. The constructor reads the view's
 * model, limits zoom to between 0 and 3, disables dragging and installs province-click and
 * touch-interception listeners that only print their values. setNewData recolors the model with
 * entry currentColor of ColorChangeUtil.nameStrings, then redraws the view.
 */
package com.pelnotec.xinstalldemo.ui.viewholder;

import android.content.Context;

import com.wxy.chinamapview.model.ChinaMapModel;
import com.wxy.chinamapview.model.ProvinceModel;
import com.wxy.chinamapview.view.ChinaMapView;

public class InstallSpreadMapViewHolder {
    private Context context;
    private ChinaMapView chinaMapView;
    /**
     * Index 0 into ColorChangeUtil.nameStrings; it stays fixed, since no code here assigns it
     * again.
     */
    private int currentColor = 0;
    private final ChinaMapModel chinaMapModel;

    public InstallSpreadMapViewHolder(Context context, ChinaMapView chinaMapView) {
        this.chinaMapView = chinaMapView;
        this.context = context;
        chinaMapModel = chinaMapView.getChinaMapModel();
        //设置绘制区域最大缩放倍数
        chinaMapView.setScaleMax(3);
        //设置绘制区域最小缩放倍数
        chinaMapView.setScaleMin(0);
        //设置是否可拖动
        chinaMapView.setEnableDrag(false);
        //设置地图块的点击监听
        chinaMapView.setOnProvinceClickLisener(new ChinaMapView.onProvinceClickLisener() {
            @Override
            public void onSelectProvince(ProvinceModel provinceModel) {
                System.out.println(provinceModel.getName());
            }
        });
        //设置父容器事件拦截监听
        chinaMapView.setOnPromiseParentTouchListener(new ChinaMapView.onPromiseParentTouchListener() {
            @Override
            public void onPromiseTouch(boolean isPromise) {
                System.out.println(isPromise);
            }
        });
    }

    public void setNewData() {
        ColorChangeUtil.changeMapColors(chinaMapModel, ColorChangeUtil.nameStrings[currentColor]);
        // Without this notify, the model changes would not reach the screen until the view redraws
        // for another reason.
        chinaMapView.notifyDataChanged();
    }
}
