package com.galvovex.fendou.home.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.fendou.home.ui.HomeTabItem;
import com.galvovex.fendou.memberCenter.beans.AccountBaseInfo;

import java.util.ArrayList;

/**
 * The user center's tab list: one row per tab, icon beside name, ending in an arrow unless the
 * alternate layout is used. Also builds the tab views ChannelGridAdapter shows in its grid.
 */
public class UserTabAdapter extends BaseAdapter {
    private final ArrayList<HomeTabItem> list;
    private final Context context;
    private final boolean useAltLayout;
    private AccountBaseInfo.InteractionEntity interaction;

    public UserTabAdapter(ArrayList<HomeTabItem> list, Context ctx, boolean useAltLayout) {
        this.list = list;
        this.context = ctx;
        this.useAltLayout = useAltLayout;
    }

    /** A non-null interaction puts a red dot on the my-activities row; null removes it. */
    public void updateInteraction(AccountBaseInfo.InteractionEntity e) {
        interaction = e;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HomeTabItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return tabView(context, convertView, getItem(position), interaction, false, !useAltLayout);
    }

    /**
     * Builds (or reuses) one tab's view: a row with the icon beside the name (and an arrow at the
     * end when arrow is set), or a grid cell with the icon above the name. While interaction is
     * set, the my-activities tab's name carries a red dot.
     */
    static View tabView(Context context, View convertView, HomeTabItem item,
                        AccountBaseInfo.InteractionEntity interaction, boolean cell, boolean arrow) {
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout view = (LinearLayout) convertView;
        if (view == null) {
            view = new LinearLayout(context);
            view.setOrientation(cell ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            view.setGravity(cell ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL);
            view.setPadding((int) ((cell ? 4 : 16) * dp), (int) ((cell ? 10 : 14) * dp),
                    (int) ((cell ? 4 : 16) * dp), (int) ((cell ? 10 : 14) * dp));
            int size = (int) ((cell ? 30 : 24) * dp);
            view.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setTextColor(0xFF333333);
            name.setTextSize(cell ? 12 : 15);
            name.setSingleLine();
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setCompoundDrawablePadding((int) (4 * dp));
            if (cell) {
                name.setPadding(0, (int) (6 * dp), 0, 0);
            } else {
                name.setPadding((int) (12 * dp), 0, 0, 0);
            }
            view.addView(name);
            if (!cell && arrow) {
                TextView more = new TextView(context);
                more.setText("›");
                more.setTextSize(18);
                more.setTextColor(0xFF999999);
                more.setGravity(Gravity.END);
                view.addView(more, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        ((ImageView) view.getChildAt(0)).setImageResource(item.getDrawableId());
        TextView name = (TextView) view.getChildAt(1);
        name.setText(item.getName());
        GradientDrawable dot = null;
        if (interaction != null && "icon_tab_my_active".equals(item.getIconName())) {
            dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            dot.setSize((int) (6 * dp), (int) (6 * dp));
        }
        name.setCompoundDrawablesWithIntrinsicBounds(null, null, dot, null);
        return view;
    }
}
