/*
 * Renders a flat list of strings as a menu, choosing each row's look from its text. getItemType
 * maps "午餐" and "晚餐" to TYPE_MEAL, "热菜", "冷菜" and "美点" to TYPE_MV, and everything else to
 * TYPE_item. onCreateViewHolder turns that type into one of three holder classes over the same
 * layout, and onBindViewHolder tells them apart with instanceof to apply bold centred, 16sp
 * coloured or grey styling. removeItem, setItemCount and refreshitems change the held list and
 * notify the RecyclerView.
 */
package com.evbedex.cooke.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbedex.cooke.R;

import java.util.List;

public class MealsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids; they only need to differ, since onCreateViewHolder and getItemType compare
     * them by value.
     */
    private static final int TYPE_MEAL = 0;
    private static final int TYPE_MV = 1;
    private static final int TYPE_item = 2;

    private Context mContext;
    private List<String> meals;

    public MealsAdapter(Context context, List<String> meals) {
        mContext = context;
        this.meals = meals;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // All three branches inflate item_meal_sub_sub; only the holder class differs, and that
        // class is what onBindViewHolder uses to pick the styling.
        if (viewType == TYPE_MEAL) {
            View inflatedView = LayoutInflater.from(mContext).inflate(R.layout.item_meal_sub_sub, parent, false);
            holder = new MealTypeViewHolder(inflatedView);

        } else if (viewType == TYPE_MV) {
            View inflatedView = LayoutInflater.from(mContext).inflate(R.layout.item_meal_sub_sub, parent, false);
            holder = new MViewHolder(inflatedView);
        } else if (viewType == TYPE_item) {
            View inflatedView = LayoutInflater.from(mContext).inflate(R.layout.item_meal_sub_sub, parent, false);
            holder = new MealViewHolder(inflatedView);
        }
        // Stays null for any other viewType, but getItemViewType only yields the three constants.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String name = getItem(position);
        // A holder is only reused for rows of its own view type, so the size, colour, bold face or
        // hidden line set here never carries over to a row of another type.
        if (holder instanceof MViewHolder) {
            ((MViewHolder) holder).Mname.setTextSize(16);
            ((MViewHolder) holder).Mname.setText(name);
            ((MViewHolder) holder).Mname.setTextColor(mContext.getResources().getColor(R.color.App_order_set_bigText));

        } else if (holder instanceof MealTypeViewHolder) {

            ((MealTypeViewHolder) holder).Mname.setTextSize(16);
            ((MealTypeViewHolder) holder).Mname.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ((MealTypeViewHolder) holder).Mname.setText(name);
            ((MealTypeViewHolder) holder).Mname.setGravity(Gravity.CENTER);
        } else if (holder instanceof MealViewHolder) {
            ((MealViewHolder) holder).Mname.setText(name);
            ((MealViewHolder) holder).line.setVisibility(View.GONE);
            ((MealViewHolder) holder).Mname.setTextColor(mContext.getResources().getColor(R.color.App_home_text_grey));

        }

    }

    @Override
    public int getItemCount() {
        return meals.size();
    }

    @Override
    public int getItemViewType(int position) {

        return getItemType(position);
    }

    public String getItem(int position) {
        return meals.get(position);
    }

    public int getItemType(int position) {
        int type = 0;
        // A String switch compares with equals, so only exact text matches: "午餐" gives TYPE_MEAL
        // (0), "冷菜" gives TYPE_MV (1), and any other text, including "午餐 " with a trailing space,
        // gives TYPE_item (2). A null entry throws NullPointerException.
        switch (getItem(position)) {
            case "午餐":
            case "晚餐":
                type = TYPE_MEAL;
                break;
            case "热菜":
            case "冷菜":
            case "美点":
                type = TYPE_MV;
                break;
            default:
                type = TYPE_item;
                break;

        }
        return type;
    }


    /**
     * Notifies a single removal so the RecyclerView can animate it; an out-of-range position makes
     * List.remove throw IndexOutOfBoundsException before any notify.
     */
    public void removeItem(int position) {
        meals.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Appends rather than sets: the items go after the existing ones and the whole list is
     * redrawn.
     */
    public void setItemCount(List<String> items) {
        meals.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents; items must be a different list from meals, because clear would empty
     * it first and nothing would be added back.
     */
    public void refreshitems(List<String> items) {
        meals.clear();
        meals.addAll(items);
        notifyDataSetChanged();
    }


    public class MViewHolder extends RecyclerView.ViewHolder {
        TextView Mname;

        public MViewHolder(View itemView) {
            super(itemView);
            Mname = (TextView) itemView.findViewById(R.id.tv_meal_name);
        }
    }


    public class MealViewHolder extends RecyclerView.ViewHolder {
        TextView Mname;

        TextView line;

        public MealViewHolder(View itemView) {
            super(itemView);
            Mname = (TextView) itemView.findViewById(R.id.tv_meal_name);
            line = (TextView) itemView.findViewById(R.id.line);
        }
    }

    public class MealTypeViewHolder extends RecyclerView.ViewHolder {
        TextView Mname;

        public MealTypeViewHolder(View itemView) {
            super(itemView);
            Mname = (TextView) itemView.findViewById(R.id.tv_meal_name);
        }
    }

}
