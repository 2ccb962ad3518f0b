// Stand-in for SmoothRefreshLayout's HorizontalMaterialHeader (not served by Maven): an arc shown at the start edge.
package me.dkzwm.widget.srl.extra.header;

import android.content.Context;

import me.dkzwm.widget.srl.extra.ArcProgressView;

public class HorizontalMaterialHeader extends ArcProgressView {
    public HorizontalMaterialHeader(Context context) {
        super(context);
    }

    public void setColorSchemeColors(int[] colors) {
        setArcColor(colors);
    }
}
