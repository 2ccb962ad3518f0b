/*
 * Adapter for an AdapterView-style list of tag titles. It highlights the tag whose position equals
 * `index` with the selected colour and background, and draws every other tag in the normal style.
 * `setData` swaps the list and notifies the view. `setIndex` only stores the index and logs it, so
 * rows already on screen keep their old styling until the adapter is notified.
 */
package com.elraVan.yirimao.ui.catCircle.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryTagBean;

import java.util.ArrayList;
import java.util.List;

public class TipsAdapter extends BaseAdapter {
    private Context mContext;
    private List<CatCircleCategoryTagBean> mListData = new ArrayList<>();
    /**
     * Defaults to 0, so the first tag is highlighted until `setIndex` is called. A value outside
     * 0..size-1 highlights none.
     */
    private int index;

    public TipsAdapter(Context context) {
        this.mContext = context;
    }

    public void setIndex(int i) {
        index = i;
        Log.i("diandsd", i + "");
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        CatCircleCategoryTagBean bean = mListData.get(position);
        // Inflates a row only when no recycled view is offered, and keeps its holder in the view's
        // tag for reuse.
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listadapter_tip, parent, false);
            viewHold.mTvTip = convertView.findViewById(R.id.tv_category_tip);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        viewHold.mTvTip.setText(bean.getTitle());
        // Both branches set colour and background, so a recycled view that was highlighted is
        // reset when it shows an unselected tag.
        if (index == position) {
            viewHold.mTvTip.setTextColor(mContext.getResources().getColor(R.color.color_B67FB5));
            viewHold.mTvTip.setBackgroundResource(R.drawable.bg_cricle_tip_select);
        } else {
            viewHold.mTvTip.setTextColor(mContext.getResources().getColor(R.color.color_929292));
            viewHold.mTvTip.setBackgroundResource(R.drawable.bg_cricle_tip_normal);
        }
        return convertView;
    }

    class ViewHold {
        TextView mTvTip;
    }

    public void setData(List<CatCircleCategoryTagBean> list) {
        // Keeps the caller's list by reference, not a copy.
        this.mListData = list;
        notifyDataSetChanged();
    }
}
