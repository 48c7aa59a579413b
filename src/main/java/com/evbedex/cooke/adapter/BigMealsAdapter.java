/*
 * Shows a meal's list of names in a RecyclerView, choosing a row style from the text itself. "午餐"
 * and "晚餐" become bold headings, "美点", "热菜" and "冷菜" become coloured category rows, and any other
 * text is a plain item with its line hidden. All three holders inflate the same layout and differ
 * only in binding. RecyclerView reuses a holder only for rows of the same view type, so a style
 * set for one type never carries over to another.
 */
package com.evbedex.cooke.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbedex.cooke.R;

import java.util.List;

public class BigMealsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemType and matched in onCreateViewHolder.
     */
    private static final int TYPE_MEAL = 0;
    private static final int TYPE_MV = 1;
    private static final int TYPE_item = 2;
    private Context mContext;
    private List<String> meals;

    public BigMealsAdapter(Context context, List<String> meals) {
        mContext = context;
        this.meals = meals;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MEAL) {
            View inflatedView = LayoutInflater.from(mContext).inflate(R.layout.item_bigmeal, parent, false);
            return new MealTypeViewHolder(inflatedView);
        } else if (viewType == TYPE_MV) {
            View inflatedView = LayoutInflater.from(mContext).inflate(R.layout.item_bigmeal, parent, false);
            return new MViewHolder(inflatedView);
        } else if (viewType == TYPE_item) {
            View inflatedView = LayoutInflater.from(mContext).inflate(R.layout.item_bigmeal, parent, false);
            return new MealViewHolder(inflatedView);
        }
        // getItemType yields only the three codes above, so this null is reached only by a code
        // outside them.
        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding styles by the holder's class, which onCreateViewHolder picked from the view type
        // for this position.
        String name = getItem(position);
        if (holder instanceof MViewHolder) {
            ((MViewHolder) holder).Mname.setTextSize(16);
            ((MViewHolder) holder).Mname.setText(name);
            ((MViewHolder) holder).Mname.setTextColor(mContext.getResources().getColor(R.color.App_order_set_bigText));
        } else if (holder instanceof MealTypeViewHolder) {
            ((MealTypeViewHolder) holder).Mname.setTextSize(16);
            ((MealTypeViewHolder) holder).Mname.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ((MealTypeViewHolder) holder).Mname.setText(name);
        } else if (holder instanceof MealViewHolder) {
            ((MealViewHolder) holder).Mname.setText(name);
            ((MealViewHolder) holder).line.setVisibility(View.GONE);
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

    public String getItem(int pos) {
        return meals.get(pos);
    }

    public int getItemType(int position) {
        // The switch on a String uses equals, so only exact text matches; a null entry throws
        // NullPointerException.
        switch (getItem(position)) {
            case "午餐":
            case "晚餐":
                return TYPE_MEAL;
            case "美点":
            case "热菜":
            case "冷菜":
                return TYPE_MV;
            default:
                return TYPE_item;
        }
    }

    /**
     * Removes the row and animates only that change; positions after it shift down by one.
     */
    public void removeItem(int position) {
        meals.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Appends the given items to the current list rather than replacing it, then redraws every
     * row.
     */
    public void setItemCount(List<String> items) {
        meals.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the list passed to the constructor, so the caller's list changes too; an
     * unmodifiable list throws here.
     */
    public void refreshitems(List<String> items) {
        meals.clear();
        meals.addAll(items);
        notifyDataSetChanged();
    }


    public class MealTypeViewHolder extends RecyclerView.ViewHolder {
        TextView Mname;

        public MealTypeViewHolder(View itemView) {
            super(itemView);
            Mname = (TextView) itemView.findViewById(R.id.tv_meal_name);
        }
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

}
