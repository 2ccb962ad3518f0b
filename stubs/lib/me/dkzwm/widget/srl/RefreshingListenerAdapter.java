// Stand-in for SmoothRefreshLayout's RefreshingListenerAdapter (not served by Maven): an empty refresh listener to override.
package me.dkzwm.widget.srl;

public class RefreshingListenerAdapter implements SmoothRefreshLayout.OnRefreshListener {
    @Override
    public void onRefreshBegin(boolean isRefresh) {
    }
}
