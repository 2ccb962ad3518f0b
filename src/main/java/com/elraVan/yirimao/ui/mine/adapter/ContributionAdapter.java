/*
 * Shows contribution records as rows of image, formatted time, overview text and a status tag, and
 * passes the bean behind a tapped row to the callback given to setOnClick. Records only enter
 * through setData, which appends, and leave through clear. Neither method notifies the
 * RecyclerView, so the caller has to call a notify method afterwards for the list to redraw.
 */
package com.elraVan.yirimao.ui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrofen.cmnObject.util.DateUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.user.ContributionBean;
import com.elraVan.yirimao.dialog.DialogOnClick;

import java.util.ArrayList;
import java.util.List;

public class ContributionAdapter extends RecyclerView.Adapter<ContributionAdapter.ViewHold> {
    private List<ContributionBean> mListData = new ArrayList<>();
    private Context mContext;

    public ContributionAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Appends rather than replaces, so calling it twice with the same page keeps both copies; call
     * clear first to reload.
     */
    public void setData(List<ContributionBean> data) {
        mListData.addAll(data);
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_contribution, null);
        ViewHold viewHold = new ViewHold(view);
        return viewHold;
    }

    /**
     * Stays null until setOnClick is called, and rows tapped before then do nothing.
     */
    private DialogOnClick<ContributionBean> onClick;

    @Override
    public void onBindViewHolder(ViewHold holder, int position) {
        final ContributionBean bean = mListData.get(position);

        Glide.with(mContext).load(bean.getImage_url())
                .placeholder(R.drawable.ic_default_img).into(holder.mImContribution);
        // created_at is in seconds and the formatter takes milliseconds; the long literal keeps
        // the product from overflowing int, e.g. 1500000000 becomes 1500000000000.
        holder.mTvTime.setText(DateUtil.transferLongToDate("yyyy-MM-dd  HH:mm", bean.getCreated_at()*1000L));
        holder.mTvContent.setText(bean.getOverview());

        // Only status 1, 2 and 3 show a tag. Any other value clears the text the recycled
        // holder showed before.
        switch (bean.getStatus()) {
            case 1:
                holder.mTvTag.setText("投递成功");
                break;
            case 2:
                holder.mTvTag.setText("已录用");
                break;
            case 3:
                holder.mTvTag.setText("未录用");
                break;
            default:
                holder.mTvTag.setText("");
                break;
        }

        // The listener captures this bean and is replaced on every bind, so a recycled holder
        // always reports the record it currently shows.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClick != null) {
                    onClick.onClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    public void clear() {
        mListData.clear();
    }

    public void setOnClick(DialogOnClick<ContributionBean> onClick) {
        this.onClick = onClick;
    }

    /**
     * Looks up the four child views once per inflated row, so binding does no repeated
     * findViewById.
     */
    class ViewHold extends RecyclerView.ViewHolder {
        ImageView mImContribution;
        TextView mTvTime;
        TextView mTvContent;
        TextView mTvTag;
        View view;

        public ViewHold(View itemView) {
            super(itemView);
            view = itemView;
            mImContribution = itemView.findViewById(R.id.im_contribution);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mTvContent = itemView.findViewById(R.id.tv_content);
            mTvTag = itemView.findViewById(R.id.tv_tag);
        }
    }
}
