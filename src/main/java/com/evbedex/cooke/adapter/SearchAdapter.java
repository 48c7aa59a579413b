/*
 * Shows a list of cooks in a RecyclerView, with each row built from the item_cooker layout and
 * filled from one CookerItem. The adapter keeps its own copy of the list: setItemCount appends to
 * it, refreshitems replaces it, and both redraw every row. onBindViewHolder loads the dish and
 * head images through the shared ImageLoader, fills the text fields and sets a row click.
 * Depending on the item's status, the click either opens the cook's detail screen through
 * startActivity or shows a short notice. The type given at construction decides which identifier
 * the detail screen receives.
 */
package com.evbedex.cooke.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evbedex.cooke.R;
import com.evbedex.cooke.download.RoundedFadeInDisplayer;
import com.evbedex.cooke.activity.cooker.CookerDetailActvity;
import com.evbedex.cooke.entity.CookerListinfo;
import com.evbedex.cooke.utils.Constant;
import com.evbedex.cooke.utils.Utils;
import com.evbedex.cooke.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CookerListinfo.CookerItem> cookers;
    /**
     * Holds only the most recently built served-count text. Each bind overwrites it before using
     * it, so no row depends on another row's value.
     */
    private SpannableString tableCountText=null;
    /**
     * Either TYPE_FAVCOOK or TYPE_NORCOOKE, and read only in startActivity to choose which id is
     * sent.
     */
    private int type;
    public static int TYPE_FAVCOOK=0;
    public static int TYPE_NORCOOKE=1;
    public SearchAdapter(Context context, List<CookerListinfo.CookerItem> cookers,int type) {
        this.context = context;
        // Copies the given list, so later changes to the caller's list show here only when passed
        // through setItemCount or refreshitems.
        this.cookers =new ArrayList<>(cookers);
        this.type=type;
    }



    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
       // Every holder comes from onCreateViewHolder as a searchViewHolder, so the casts below
       // hold.
       final CookerListinfo.CookerItem cooker =getItem(position);

            ImageLoader.getInstance().displayImage(cooker.getDishUrl(), ((searchViewHolder)holder).ml_img,getWholeOptions());
            ((searchViewHolder)holder).im_star.setBackgroundResource(Utils.showStars(cooker.getStar()));
            ((searchViewHolder)holder).tv_lever.setText(cooker.getLevel());
            // Builds a two-line served-count label. For a count of 25 the string has 7 characters,
            // and the indices passed for colouring are 3, which is the line break, and 6, which is
            // the position of the final character.
            String serverTx="已服务\n"+cooker.getTableCount()+"家";
            tableCountText=Utils.setDifTvColoc(context,serverTx,3,serverTx.length()-1);
            ((searchViewHolder)holder).tv_table_count.setText(tableCountText);
            ImageLoader.getInstance().displayImage(cooker.getHeadUrl(), ((searchViewHolder)holder).headimg);

            ((searchViewHolder)holder).tv_serplace.setText(Utils.getSerplace(cooker.getServiceArea()));
            ((searchViewHolder)holder).mcookerTextView.setText(cooker.getName());
            // A recycled row may have shown a team before, so an empty team must hide the view
            // explicitly rather than just skip setting the text.
            if (!TextUtils.isEmpty(cooker.getTeam())){
                ((searchViewHolder)holder).tv_team.setText(cooker.getTeam());
                ((searchViewHolder)holder).tv_team.setVisibility(View.VISIBLE);
            }else {
                ((searchViewHolder)holder).tv_team.setVisibility(View.GONE);

            }
            // A new listener is set on every bind and replaces the one left from the row's
            // previous item, so a click always acts on the current cooker.
            if (cooker.getStatus().equals(Constant.NOMAL)){
                ((searchViewHolder)holder).rl_cooker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(cooker);

                    }
                });
            }
            else {
                ((searchViewHolder)holder).rl_cooker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows whose status differs from Constant.NOMAL cannot be opened. Instead
                        // they show a short notice that the merchant is deactivated.
                        Toast.makeText(context,"该商户已停用",Toast.LENGTH_SHORT).show();

                    }
                });
            }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View inflatedView =LayoutInflater.from(context).inflate(R.layout.item_cooker,parent,false);
        return new searchViewHolder(inflatedView);

    }





    @Override
    public int getItemCount(){
        return cookers.size();
    }
    /**
     * Appends items to the end of the list, as when another page of results arrives, then
     * refreshes all rows.
     */
    public void setItemCount(List<CookerListinfo.CookerItem> items){
        cookers.addAll(items);
        notifyDataSetChanged();
    }
    /**
     * Replaces the whole list with the given items and redraws every row.
     */
    public void refreshitems(List<CookerListinfo.CookerItem> items){
        cookers.clear();
        cookers.addAll(items);
        notifyDataSetChanged();
    }

    public CookerListinfo.CookerItem getItem(int position) {
        return cookers.get(position);
    }
    /**
     * A new options object is built on each bind. Every dish image uses banner1 while loading, for
     * an empty URL and on failure, and resetViewBeforeLoading clears a recycled view first. The
     * displayer rounds the corners and then fades the picture in.
     */
    private DisplayImageOptions getWholeOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.banner1)
                .showImageForEmptyUri(R.drawable.banner1).showImageOnFail(R.drawable.banner1)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(0).resetViewBeforeLoading(true)
                .displayer(new RoundedFadeInDisplayer(16, 200))
                .build();
        return options;
    }
    /**
     * Looks up each child view once per inflated row, so binding only sets values.
     */
    public class searchViewHolder extends RecyclerView.ViewHolder {
        ImageView ml_img;
        TextView mcookerTextView;
        RoundImageView headimg;
        TextView tv_team;
        TextView tv_lever;
        TextView tv_table_count;
        ImageView im_star;
        TextView tv_serplace;
        RelativeLayout rl_cooker;

        public searchViewHolder(View itemView){
            super(itemView);
            ml_img= (ImageView) itemView.findViewById(R.id.ml_img);
            mcookerTextView = (TextView) itemView.findViewById(R.id.tv_name);
            tv_team= (TextView) itemView.findViewById(R.id.tv_team);
            headimg = (RoundImageView) itemView.findViewById(R.id.it_image);
            im_star= (ImageView) itemView.findViewById(R.id.im_star);
            tv_serplace= (TextView) itemView.findViewById(R.id.tv_serplace);
            tv_lever= (TextView) itemView.findViewById(R.id.tv_lever);
            tv_table_count= (TextView) itemView.findViewById(R.id.tv_table_count);
            rl_cooker= (RelativeLayout) itemView.findViewById(R.id.rl_cooker);

        }
    }
    /**
     * Favourite lists send the chef id as ID and normal lists send the item id; for any other type
     * no ID extra is added. The ty and type values are passed through unchanged.
     */
    private void startActivity(CookerListinfo.CookerItem cooker) {
        Intent intent = new Intent(context, CookerDetailActvity.class);
        if (type==TYPE_FAVCOOK)
            intent.putExtra("ID", cooker.getChefID());
        else if (type==TYPE_NORCOOKE)
            intent.putExtra("ID", cooker.getID());
        intent.putExtra("ty", cooker.getTy());
        intent.putExtra("type", cooker.getType());

        context.startActivity(intent);
    }
}
