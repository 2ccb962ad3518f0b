/*
 * Builds share-grid cells in code rather than from a layout: each cell is a vertical LinearLayout
 * with a 48dp icon above a 12sp grey title, with dp sizes turned into pixels by DeviceUtil.dip2px.
 * Items are only ever appended, through addItem, which makes the attached grid redraw. getView
 * reuses a recycled cell by reading the ViewHolder kept in its tag, so on reuse only the icon and
 * the text are set again.
 */
package com.telrofen.cmnObject.share;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrofen.cmnObject.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter with the icon up and the title down.
 */
public class ImageTextUDGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<ImageTextListItem> mItems = new ArrayList<>();

    public ImageTextUDGridAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Each call refreshes the grid once, so adding n items refreshes it n times. Duplicate items
     * are kept as separate cells.
     */
    public void addItem(ImageTextListItem item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public ImageTextListItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; since items are only appended, an item keeps its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled cell is on hand, so the whole cell is built and its
        // holder attached; otherwise the holder from that earlier build is read back.
        if (convertView == null) {
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            // At density 2.0, 8dp comes out as 16px of top padding.
            int padding = DeviceUtil.dip2px(mContext, 8);
            layout.setPadding(0, padding, 0, 0);
            holder = new ViewHolder();
            holder.icon = new ImageView(mContext);
            int size = DeviceUtil.dip2px(mContext, 48);
            layout.addView(holder.icon, new LinearLayout.LayoutParams(size, size));
            holder.title = new TextView(mContext);
            // This overload of setTextSize takes sp units.
            holder.title.setTextSize(12);
            holder.title.setTextColor(Color.parseColor("#484848"));
            holder.title.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = DeviceUtil.dip2px(mContext, 6);
            layout.addView(holder.title, params);
            // The else branch reads this holder back when the grid hands the cell in for reuse.
            layout.setTag(holder);
            convertView = layout;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageTextListItem item = mItems.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.getTitle());
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
