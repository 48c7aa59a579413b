/*
 * Lists meal names as single text rows and marks some of them as headings. getItemViewType asks
 * getItemType, which treats a name as a heading when any entry of mealTypes contains it.
 * onCreateViewHolder then picks the holder class for that type, and onBindViewHolder styles it:
 * larger coloured text for headings and a hidden divider for ordinary items. The list and the
 * mealTypes array are held by reference, not copied.
 */
package com.evbedex.cooke.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbedex.cooke.R;

import java.util.List;

public class SmallMealsAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_MEAL = 0;
    private static final int TYPE_item = 1;
    private Context context;
    private List<String> smallMeals;
    private String[] mealTypes;
    public SmallMealsAdapter(Context context, List<String> smallMeals,String[] mealTypes) {
        this.context = context;
        this.smallMeals=smallMeals;
        this.mealTypes = mealTypes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        RecyclerView.ViewHolder holder = null;
        // Both view types inflate the same layout; only the holder class and the styling applied
        // at bind differ.
        if (viewType == TYPE_MEAL) {
            View inflatedView =LayoutInflater.from(context).inflate(R.layout.item_bigmeal,parent,false);
            holder = new MViewHolder(inflatedView);

        } else if (viewType == TYPE_item) {
            View inflatedView =LayoutInflater.from(context).inflate(R.layout.item_bigmeal,parent,false);
            holder = new MealViewHolder(inflatedView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        String name = getItem(position);
        // Headings get a 16sp size and the heading colour. Ordinary rows keep the layout's own
        // text style but hide their divider line.
        if (holder instanceof  MViewHolder){
            ((MViewHolder)holder).Mname.setTextSize(16);
            ((MViewHolder)holder).Mname.setText(name);
            ((MViewHolder)holder).Mname.setTextColor(context.getResources().getColor(R.color.App_order_set_bigText));
        }else if (holder instanceof  MealViewHolder){
            ((MealViewHolder)holder).Mname.setText(name);
            ((MealViewHolder)holder).line.setVisibility(View.GONE);

        }
    }
    @Override
    public int getItemCount(){
        return smallMeals.size();
    }

    @Override
    public int getItemViewType(int position) {
        return  getItemType(position);
    }

    public String getItem(int position) {
        return smallMeals.get(position);
    }
    // Names contained in one of the meal types are shown as meal headings
    public int getItemType(int position){
        int itemType = TYPE_item;
        for (int j = 0; j < mealTypes.length; j++) {
            if (mealTypes[j].contains(getItem(position))){
                itemType= TYPE_MEAL;
                return itemType;

            } else {
              itemType= TYPE_item;

            }
        }

        return itemType;
    }


    public class MViewHolder  extends RecyclerView.ViewHolder{
        TextView Mname;

        public MViewHolder(View itemView){
            super(itemView);
            Mname= (TextView) itemView.findViewById(R.id.tv_meal_name);

        }
    }
    /**
     * Holder for ordinary rows; it also finds the divider view that binding hides.
     */
    public class MealViewHolder extends RecyclerView.ViewHolder{
        TextView  Mname;
        TextView line;
        public MealViewHolder(View itemView){
            super(itemView);
            Mname= (TextView) itemView.findViewById(R.id.tv_meal_name);
            line=(TextView)itemView.findViewById(R.id.line);

        }
    }

}
