/*
 * A fragment that adds nothing of its own and returns the base class layout id.
 */
package com.elraVan.yirimao.ui.cricle.fragment;

import com.elraVan.yirimao.base.BaseFragment;

public class ShowImageFragment  extends BaseFragment{

    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }

}
