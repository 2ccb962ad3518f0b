/*
 * Declares an activity with no members of its own; everything it does comes from BaseActivity.
 */
package com.elraVan.yirimao.ui.contribution.activity;

import com.elraVan.yirimao.base.BaseActivity;

public class ContributionDetailActivity extends BaseActivity {
}
