/*
 * Shows one tab per config item in a RecyclerView, each cell an icon with its name beside it.
 * Cells are built in code rather than inflated, and onBindViewHolder only swaps the icon and text.
 * The click handler is attached once, when the cell is created, and reads the listener and the
 * item's position at tap time. So a listener set after the cells exist still receives taps.
 */
package com.galvovex.fendou.home.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovex.fendou.bean.ConfigBean;

import java.util.ArrayList;

/**
 * The horizontal tabs of the user center card (icon beside name), sharing the given width
 * equally, or each as wide as its content when the width is 0. Taps go to OnItemClickListener.
 */
public class UserHorizontalAdapter extends RecyclerView.Adapter<UserHorizontalAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConfigBean.UserCenterSettingBean.HorizontalTabItemBean item);
    }

    private final ArrayList<ConfigBean.UserCenterSettingBean.HorizontalTabItemBean> items;
    private final Context context;
    /**
     * Total pixel width shared by all cells; 0 or less makes each cell as wide as its content.
     */
    private final int widthPx;
    private OnItemClickListener listener;

    public UserHorizontalAdapter(ArrayList<ConfigBean.UserCenterSettingBean.HorizontalTabItemBean> items,
                                 Context ctx, int widthPx) {
        this.items = items;
        this.context = ctx;
        this.widthPx = widthPx;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout cell = new LinearLayout(context);
        cell.setGravity(Gravity.CENTER);
        // Fixed when the holder is created, using the item count at that moment. For example, 900
        // px over 4 items gives 225 px each, while 1000 px over 3 gives 333 px because integer
        // division drops the remainder.
        int width = widthPx > 0 && !items.isEmpty() ? widthPx / items.size() : ViewGroup.LayoutParams.WRAP_CONTENT;
        cell.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Each dp size is multiplied by the screen density and truncated, so at density 2.75 the 8
        // dp padding becomes 22 px.
        cell.setPadding((int) (8 * dp), (int) (12 * dp), (int) (8 * dp), (int) (12 * dp));
        ImageView icon = new ImageView(context);
        cell.addView(icon, new LinearLayout.LayoutParams((int) (22 * dp), (int) (22 * dp)));
        TextView name = new TextView(context);
        name.setTextSize(14);
        name.setTextColor(0xFF333333);
        name.setPadding((int) (6 * dp), 0, 0, 0);
        cell.addView(name);
        ViewHolder holder = new ViewHolder(cell, icon, name);
        cell.setOnClickListener(v -> {
            // The position comes from the holder at click time because a recycled holder can be
            // rebound to another item. NO_POSITION, seen while an item is being removed or a
            // layout is pending, makes the tap do nothing.
            int position = holder.getBindingAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, position, items.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ConfigBean.UserCenterSettingBean.HorizontalTabItemBean item = items.get(position);
        // drawableIcon is used as a drawable resource id.
        holder.icon.setImageResource(item.drawableIcon);
        holder.name.setText(item.name);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView, ImageView icon, TextView name) {
            super(itemView);
            this.icon = icon;
            this.name = name;
        }
    }
}
