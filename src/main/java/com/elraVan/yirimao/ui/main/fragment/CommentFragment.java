/*
 * Declares an empty fragment that adds nothing to the base fragment.
 */
package com.elraVan.yirimao.ui.main.fragment;

import com.elraVan.yirimao.base.BaseFragment;

public class CommentFragment extends BaseFragment {
}
