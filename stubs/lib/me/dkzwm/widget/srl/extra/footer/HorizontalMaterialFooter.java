// Stand-in for SmoothRefreshLayout's HorizontalMaterialFooter (not served by Maven): an arc shown at the end edge.
package me.dkzwm.widget.srl.extra.footer;

import android.content.Context;

import me.dkzwm.widget.srl.extra.ArcProgressView;

public class HorizontalMaterialFooter extends ArcProgressView {
    public HorizontalMaterialFooter(Context context) {
        super(context);
    }

    public void setProgressBarColors(int[] colors) {
        setArcColor(colors);
    }

    public void setProgressBarRadius(int radius) {
        setArcRadius(radius);
    }

    public void setProgressBarWidth(int width) {
        setArcWidth(width);
    }
}
