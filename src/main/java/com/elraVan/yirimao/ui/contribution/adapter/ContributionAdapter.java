/*
 * Shows ContributionBean rows, each with a Glide-loaded picture, a creation time, a summary and a
 * status label, and hands a clicked row's bean to a DialogOnClick callback. Rows are added by
 * setData and removed by clear, and neither redraws the list by itself.
 */
package com.elraVan.yirimao.ui.contribution.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telrofen.cmnObject.util.DateUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.contributiion.ContributionBean;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;

import java.util.ArrayList;
import java.util.List;

public class ContributionAdapter extends RecyclerView.Adapter<ContributionAdapter.ViewHold>{

    private List<ContributionBean> mListData = new ArrayList<>();
    private Context mContext;

    private DialogOnClick<ContributionBean> onClick;

    public ContributionAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Appends without notifying the RecyclerView, so new rows appear only after the caller
     * triggers a notify call.
     */
    public void setData(List<ContributionBean> data) {
        mListData.addAll(data);
    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row keeps the XML root's layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_contribution, parent, false);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(ViewHold holder, int position) {

        ContributionBean bean = mListData.get(position);

        // A fresh options object per bind shows the default image until the load finishes, and
        // loading into the same view replaces any earlier Glide request on a recycled row.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_default_img);
        Glide.with(mContext)
                .load(bean.getImageUrl())
                .apply(requestOptions)
                .into(holder.mImContribution);
        // getCreatedAt() is in seconds and is converted to ms in long arithmetic; "HH" is a
        // 24-hour clock.
        holder.mTvTime.setText(DateUtil.transferLongToDate("yyyy-MM-dd  HH:mm", bean.getCreatedAt() * 1000L));
        holder.mTvContent.setText(bean.getOverview());
        // Statuses 1, 2 and 3 each set their own label; any other value leaves whatever tag text
        // the row already had.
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
                break;
        }

        // The listener captures this bind's bean and reads onClick only when clicked, so a null
        // callback makes clicks do nothing.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    class ViewHold extends RecyclerView.ViewHolder {
        ImageView mImContribution;
        TextView mTvTime;
        TextView mTvContent;
        TextView mTvTag;
        View view;
        public ViewHold(View view) {
            super(view);
            // Keeps the row's root view, which is where the click listener is set.
            this.view = view;
            mImContribution = (ImageView) view.findViewById(R.id.im_contribution);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            mTvTag = (TextView) view.findViewById(R.id.tv_tag);
        }
    }

}
