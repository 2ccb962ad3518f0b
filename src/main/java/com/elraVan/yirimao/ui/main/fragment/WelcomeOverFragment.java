/*
 * Shows the fragment_welcome_over layout and adds no behaviour of its own on top of the base
 * fragment.
 */
package com.elraVan.yirimao.ui.main.fragment;

import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;

public class WelcomeOverFragment extends BaseFragment {

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_welcome_over;
    }



}
