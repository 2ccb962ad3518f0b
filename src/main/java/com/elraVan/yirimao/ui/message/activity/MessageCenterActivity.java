package com.elraVan.yirimao.ui.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.telrofen.cmnObject.util.DateUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.foundation.util.GsonUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.catPrize.CatPrizeContributitionBean;
import com.elraVan.yirimao.bean.message.MessageCommentNewestBean;
import com.elraVan.yirimao.bean.message.MessageLikeNewestBean;
import com.elraVan.yirimao.bean.message.MessageNotificationBean;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.network.HttpCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseActivity {
    private TextView mNewestLikeTV; // 最新一条点赞
    private TextView mNewestCommentTV; // 最新一条评论
    private TextView mNewestNotificationTV; // 最新一条通知
    private TextView mNewestLikeCreatedAtTV; // 最新一条点赞的时间
    private TextView mNewestCommentCreatedAt; // 最新一条评论的时间
    private TextView mNewestNotificationCreatedAtTV; // 最新一条通知的时间

    private TextView mUnreadDotComment; // 未读评论数
    private View mUnreadDotLike; // 未读点赞
    private View mUnreadDotNotification; // 未读通知
    LinearLayout mLikeLL;
    LinearLayout mCommentLL;
    LinearLayout mNotificationLL;

    private ImmersionBar mImmersionBar;
    private boolean needRelease = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSystemBarColor(R.color.white,false,true);
        setVirtualKeyColor(R.color.white);
        mNewestLikeTV = findViewById(R.id.tv_message_like_newest);
        mNewestLikeCreatedAtTV = findViewById(R.id.tv_message_like_created_at);

        mNewestCommentTV = findViewById(R.id.tv_message_comment_newest);
        mNewestCommentCreatedAt = findViewById(R.id.tv_message_comment_created_at);

        mNewestNotificationTV = findViewById(R.id.tv_message_notification_newest);
        mNewestNotificationCreatedAtTV = findViewById(R.id.tv_message_notification_created_at);
        mUnreadDotComment = findViewById(R.id.v_message_unread_dot_comment);
        mUnreadDotLike = findViewById(R.id.v_message_unread_dot_like);
        mUnreadDotNotification = findViewById(R.id.v_message_unread_dot_notification);


        mLikeLL = findViewById(R.id.ll_message_like);
        mCommentLL = findViewById(R.id.ll_message_comment);
        mNotificationLL = findViewById(R.id.ll_message_notification);
        mLikeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStats.messageCenterActivity("小鱼干");
                startActivityForResult(MessageLikeListActivity.class, null, 9000);
            }
        });
        mCommentLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStats.messageCenterActivity("评论");
                startActivityForResult(MessageCommentListActivity.class, null, 9001);
            }
        });
        mNotificationLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStats.messageCenterActivity("通知");
                startActivityForResult(MessageNotificationListActivity.class, null, 9002);
            }
        });

        getNewestMessage();
        getUnreadCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (needRelease) {
            try {
                mImmersionBar.destroy();
            } catch (Exception e) {

            }

        }
    }


    // 获取未读消息数
    private void getUnreadCount() {
        mUser = app.getUser_2();
        HashMap<String, String> params = new HashMap<String, String>();
        if (mUser != null) {
            params.put("token", mUser.getToken());
            mManager.post("https://api.catapp.example/v1/message/message/new-unread-count", new HttpCallback() {
                @Override
                public void onSuccess(int status, String data, String msg, String json) {
                    if (status == 2000) {
                        try {
                            JSONObject json_object = new JSONObject(data);
                            int mMessageUnread_like = json_object.getInt("likeCount");
                            int mMessageUnread_comment = json_object.getInt("commentCount");
                            int mMessageUnread_notification = json_object.getInt("notificationCount");
                            if (mMessageUnread_like > 0) {
                                mUnreadDotLike.setVisibility(View.VISIBLE);
                            } else {
                                mUnreadDotLike.setVisibility(View.GONE);
                            }

                            if (mMessageUnread_comment > 0) {
                                mUnreadDotComment.setText(mMessageUnread_comment + "");
                                mUnreadDotComment.setVisibility(View.VISIBLE);
                            } else {
                                mUnreadDotComment.setVisibility(View.GONE);
                            }

                            if (mMessageUnread_notification > 0) {
                                mUnreadDotNotification.setVisibility(View.VISIBLE);
                            } else {
                                mUnreadDotNotification.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {

                }
            }, params);
        }
    }


    // 获取最新一条点赞、最新一条评论、最新一条通知
    public void getNewestMessage() {
        mUser = app.getUser_2();
        HashMap<String, String> params = new HashMap<String, String>();
        if (mUser != null) {
            DialogUtil.showLoadDiadlog(this);
            params.put("token", mUser.getToken());
            mManager.post("https://api.catapp.example/v1/message/message/newest", new HttpCallback() {
                @Override
                public void onSuccess(int status, String data, String msg, String json) {
                    DialogUtil.dismiss(MessageCenterActivity.this);
                    if (status == 2000) {
                        try {
                            JSONObject json_object = new JSONObject(data);

                            // 最新点赞
                            String strLike = json_object.getString("newestLike");
                            MessageLikeNewestBean newestLikeBean = GsonUtil.parseFromStringToBean(strLike, MessageLikeNewestBean.class);
                            if (newestLikeBean != null) {
                                if (newestLikeBean.getType() == 1) {
                                    mNewestLikeTV.setText(newestLikeBean.getCatCircleLike().getUser().getNickname() + "奖励了你");
                                } else if (newestLikeBean.getType() == 2) {
                                    mNewestLikeTV.setText(newestLikeBean.getCatCircleCommentLike().getUser().getNickname() + "奖励了你");
                                } else if (newestLikeBean.getType() == 5) {
                                    mNewestLikeTV.setText(newestLikeBean.getCatPrizeCommentLike().getUser().getNickname() + "奖励了你");
                                } else if (newestLikeBean.getType() == 7) {
                                    mNewestLikeTV.setText(newestLikeBean.getWeeklySelectCommentLike().getUser().getNickname() + "奖励了你");
                                } else if (newestLikeBean.getType() == 3) {
                                    mNewestLikeTV.setText(newestLikeBean.getCardCommentLike().getUser().getNickname() + "奖励了你");
                                }
                                String createdAt = DateUtil.normalFormat(newestLikeBean.getCreatedAt());
                                mNewestLikeCreatedAtTV.setText(createdAt);
                            } else {
                                mNewestLikeTV.setText("还没有收到小鱼干");
                            }

                            // 最新评论
                            String strComment = json_object.getString("newestComment");
                            MessageCommentNewestBean newestCommentBean = GsonUtil.parseFromStringToBean(strComment, MessageCommentNewestBean.class);
                            if (newestCommentBean != null) {
                                if (newestCommentBean.getType() == 5) {
                                    mNewestCommentTV.setText(newestCommentBean.getCatPrizeComment().getUser().getNickname() + ":" +
                                            newestCommentBean.getCatPrizeComment().getContent());
                                } else if (newestCommentBean.getType() == 3) {
                                    mNewestCommentTV.setText(newestCommentBean.getCardComment().getUser().getNickname() + ":" +
                                            newestCommentBean.getCardComment().getContent());
                                } else if (newestCommentBean.getType() == 7) {
                                    mNewestCommentTV.setText(newestCommentBean.getWeeklySelectComment().getUser().getNickname() + ":" +
                                            newestCommentBean.getWeeklySelectComment().getContent());
                                } else if (newestCommentBean.getType() == 2) {
                                    mNewestCommentTV.setText(newestCommentBean.getCatCircleComment().getUser().getNickname() + ":" +
                                            newestCommentBean.getCatCircleComment().getContent());
                                }
                                String createdAt = DateUtil.normalFormat(newestCommentBean.getCreatedAt());
                                mNewestCommentCreatedAt.setText(createdAt);
                            } else {
                                mNewestCommentTV.setText("还没有收到评论");
                            }

                            // 最新通知
                            String strNotification = json_object.getString("newestNotification");
                            MessageNotificationBean newestMessageNotification = GsonUtil.parseFromStringToBean(strNotification, MessageNotificationBean.class);
                            if (newestMessageNotification != null) {
                                String createdAt = DateUtil.normalFormat(newestMessageNotification.getCreatedAt());
                                mNewestNotificationCreatedAtTV.setText(createdAt);
                                if (newestMessageNotification.getType() == 6) {
                                    mNewestNotificationTV.setText(newestMessageNotification.getFeedback().getReply().getUser().getNickname() + ":" +
                                            newestMessageNotification.getFeedback().getReply().getContent());
                                } else if(newestMessageNotification.getType() == 8) {
                                    mNewestNotificationTV.setText("你投稿的"+ newestMessageNotification.getCardContribution().getCardCategory().getTitle() + "被管理员采纳，感谢你对一日猫的支持。");
                                } else if(newestMessageNotification.getType() == 9) {
                                    CatPrizeContributitionBean contribution = newestMessageNotification.getCatPrizeContribution();
                                    if (contribution.getType() == CatPrizeContributitionBean.TYPE_WALLPAPER) {
                                        mNewestNotificationTV.setText("你投稿的喵壁纸被管理员采纳，感谢你对一日猫的支持。");
                                    } else if(contribution.getType() == CatPrizeContributitionBean.TYPE_AWARD) {
                                        mNewestNotificationTV.setText("你投稿的喵斯卡被管理员采纳，感谢你对一日猫的支持。");
                                    }
                                } else if (newestMessageNotification.getType() == 10) {
                                    mNewestNotificationTV.setText(newestMessageNotification.getSystemNotification().getTitle());
                                }

                            } else {
                                mNewestNotificationTV.setText("还没有收到通知");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastOpt.createToast(MessageCenterActivity.this, msg);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    DialogUtil.dismiss(MessageCenterActivity.this);
                    ToastOpt.createToast(MessageCenterActivity.this, msg);
                }
            }, params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 9001) { // 评论全部已读
            mUnreadDotComment.setVisibility(View.GONE);
        }else if(requestCode == 9000) { //小鱼干全部已读
            mUnreadDotLike.setVisibility(View.GONE);
        } else if (requestCode == 9002) {
            mUnreadDotNotification.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_center;
    }
}
