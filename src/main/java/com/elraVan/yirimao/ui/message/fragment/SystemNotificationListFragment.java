/*
 * Shows a menu of two rows that open notification list screens: the contribution row opens
 * MessageContributionNotificationListActivity and the feedback row opens
 * MessageNotificationListActivity, each with no bundle. It loads no data itself; init wires both
 * listeners after the base class has set up mView.
 */
package com.elraVan.yirimao.ui.message.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.ui.message.activity.MessageContributionNotificationListActivity;
import com.elraVan.yirimao.ui.message.activity.MessageNotificationListActivity;

/**
 * @Description:官方消息，贡献名单消息列表页，反馈消息列表页
 */
public class SystemNotificationListFragment extends BaseFragment{

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_system_notification_list;
    }

    @Override
    protected void init() {
        super.init();
        // Both rows must exist in fragment_system_notification_list; a missing id would give null,
        // and the setOnClickListener call on it would throw.
        LinearLayout llcontribution= (LinearLayout) mView.findViewById(R.id.ll_contribution);
        LinearLayout llfeedback= (LinearLayout) mView.findViewById(R.id.ll_feedback);

        //点击条目跳转至对应消息列表
        llcontribution.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                startActivity(MessageContributionNotificationListActivity.class, null);
            }
        });
        llfeedback.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                startActivity(MessageNotificationListActivity.class, null);
            }
        });
    }




}
