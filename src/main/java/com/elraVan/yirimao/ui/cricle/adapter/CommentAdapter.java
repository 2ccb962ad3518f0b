/*
 * Binds comment beans to rows showing the author's circular avatar and nickname, a month-day time,
 * a like count with liked or unliked colour and icon, and the comment text. Replies are prefixed
 * with the parent author's name in a coloured span. setData appends and addItem inserts at the
 * top, both without notifying. removeItem and reflushData change one entry and redraw all rows.
 * Row taps and like-count taps pass the bean and its bind-time position to the callbacks set
 * through setOnClick and setOnPariseClick.
 */
package com.elraVan.yirimao.ui.cricle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrofen.cmnObject.util.DateUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.cricle.CricleCommentBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.glide.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHold>{
    private Context mContext;
    private List<CricleCommentBean> mListData = new ArrayList<>();
    /**
     * Called with the bean and position when anywhere on a row is tapped.
     */
    private DialogOnClickByIndex<CricleCommentBean> onClick;
    private DialogOnClickByIndex<CricleCommentBean> onPariseClick;
    public CommentAdapter(Context context){
        this.mContext = context;
    }

    /**
     * 设置点赞点击事件
     * @param onPariseClick
     */
    public void setOnPariseClick(DialogOnClickByIndex<CricleCommentBean> onPariseClick){
        this.onPariseClick = onPariseClick;
    }

    /**
     * Appends to any comments already held and does not notify; call clear first to replace the
     * list.
     */
    public void setData(List<CricleCommentBean> list){
        this.mListData.addAll(list);
    }
    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_cricle_comment,null);

        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(ViewHold holder, final int position) {
        final CricleCommentBean bean = mListData.get(position);
        // Created time is in seconds, so it is scaled to milliseconds; "HH" gives a 24-hour clock.
        String time = DateUtil.transferLongToDate("MM-dd HH:mm",bean.getCreated_at() * 1000L);
        holder.mTvTime.setText(time);
        UserBean user = bean.getUser();
        final CricleCommentBean parentComment = bean.getParentComment();
        String content = bean.getContent();
        // A count of zero or less leaves the text empty, so only the icon shows.
        if (bean.getLike_count() > 0){
            holder.mTvCricleComment.setText(bean.getLike_count()+"");
        }else {
            holder.mTvCricleComment.setText("");

        }
        // Both colour and end icon are set in each branch, so a recycled row never keeps the
        // previous comment's liked styling.
        if (bean.isLiked()){
            holder.mTvCricleComment.setTextColor(mContext.getResources().getColor(R.color.color_FF7075));
            holder.mTvCricleComment.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_comment_parise,0);
        }else {
            holder.mTvCricleComment.setTextColor(mContext.getResources().getColor(R.color.color_929292));
            holder.mTvCricleComment.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_comment_unparise,0);
        }
        // Empty or null content is replaced by the literal text "null" before it is displayed.
        if (TextUtils.isEmpty(content)){
            content = "null";
        }
        if (user != null){
            holder.mTvName.setText(user.getNickname());
            Glide.with(mContext).load(user.getAvatar())
                    .placeholder(R.drawable.ic_default_avatar)
                    .transform(new GlideCircleTransform(mContext))
                    .into(holder.mImAvatar);
        }else {
            // Without a user, a load is still started with the placeholder, so a recycled row's
            // previous avatar is replaced and its name is cleared.
            holder.mTvName.setText("");
            Glide.with(mContext).load("").placeholder(R.drawable.ic_default_avatar)
                    .transform(new GlideCircleTransform(mContext)).into(holder.mImAvatar);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (parentComment != null){
            UserBean parentuser = parentComment.getUser();
            if (parentuser != null){
                String name = parentuser.getNickname();
                // The text is the two-character prefix, the parent author's name, a colon and the
                // content. The span from index 2 to 2 plus the name length colours just the name;
                // for the name "Ann" that is indices 2 to 4.
                String parentContent = String.format("回复%s:%s",name,content);
                SpannableString spannableString = new SpannableString(parentContent);
                spannableString.setSpan(new ForegroundColorSpan(
                                mContext.getResources().getColor(R.color.color_8D5FA9)),
                        2,2+name.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                builder.append(spannableString);
                holder.mTvContent.setText(builder);
            }else {
                holder.mTvContent.setText(content);
            }

        }else {
            holder.mTvContent.setText(content);
        }
        // position is fixed when the row is bound; rows get fresh listeners only when they are
        // bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null){
                    onClick.onClick(bean,position);
                }
            }
        });
        // The like-count text view also serves as the like button.
        holder.mTvCricleComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPariseClick != null){
                    onPariseClick.onClick(bean,position);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the row slot rather than the comment itself.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The first row gets view type 0 and the rest get 1, but onCreateViewHolder ignores the
        // type and inflates the same layout for both.
        if (position == 0){
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    public void addItem(CricleCommentBean bean){
        // Inserts at the top without notifying, which shifts every existing position by one until
        // the next refresh.
        mListData.add(0,bean);
    }
    public void removeItem(int pos){
        // Removal shifts the later entries down, and the full redraw rebinds their listeners with
        // the new indices.
        mListData.remove(pos);
        notifyDataSetChanged();
    }
    public void reflushData(int pos,CricleCommentBean bean){
        // Replaces the bean in place, for example after a like toggle, then redraws all rows.
        mListData.set(pos,bean);
        notifyDataSetChanged();
    }
    public void setOnClick(DialogOnClickByIndex<CricleCommentBean> onClick){
        this.onClick = onClick;
    }
    public void clear(){
        // Does not notify, so the caller refreshes after clearing or refilling.
        mListData.clear();
    }
    class ViewHold extends RecyclerView.ViewHolder{
        private ImageView mImTopAvatar;
        private TextView mTvTopContent;
        private TextView mTvNickName;
        private RecyclerView mRcvImage;
        private TextView mTvCommentCount;
        private TextView mTvPariseCount;
        private TextView mTvTime,mTvContent;
        private ImageView mImAvatar;
        private TextView mTvName;
        private TextView mTvCricleComment;
        public ViewHold(View itemView) {
            super(itemView);
            mImTopAvatar = itemView.findViewById(R.id.im_top_avatar);
            mTvNickName = itemView.findViewById(R.id.tv_nickname);
            mTvTopContent = itemView.findViewById(R.id.tv_top_content);
            mRcvImage = itemView.findViewById(R.id.rcv_img);
            mTvCommentCount = itemView.findViewById(R.id.tv_comment_count);
            mTvPariseCount = itemView.findViewById(R.id.tv_parise_count);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mTvContent = itemView.findViewById(R.id.tv_content);
            mImAvatar = itemView.findViewById(R.id.im_avatar);
            mTvName = itemView.findViewById(R.id.tv_name);
            // Several views looked up here are not touched by onBindViewHolder; only the time,
            // content, avatar, name and like views are bound.
            mTvCricleComment = itemView.findViewById(R.id.tv_Cricle_comment_parise);
        }
    }
}
