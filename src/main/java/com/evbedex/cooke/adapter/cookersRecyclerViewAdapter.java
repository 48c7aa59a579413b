/*
 * Binds a list of cooker entries into RecyclerView rows. Each row gets a dish image, an avatar,
 * stars, level, service area, name, an optional team label and a served count, plus a row click
 * that either opens the cooker detail screen or shows a toast. The adapter keeps its own copy of
 * the list. Its mutating methods change that copy and then notify the RecyclerView. refreshitems
 * also arms a one-time slide-in for the first rows, which onBindViewHolder triggers through
 * runEnterAnimation. The type given at construction decides which id the detail screen receives.
 */
package com.evbedex.cooke.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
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

public class cookersRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Together with the check in runEnterAnimation (position < ANIMATED_ITEMS_COUNT-1), only
     * positions 0, 1 and 2 can ever animate.
     */
    private static final int ANIMATED_ITEMS_COUNT = 4;
    private static final int TYPE_ITEM = 0;
    private final int mBackground;
    private final TypedValue mTypedValue = new TypedValue();
    private List<CookerListinfo.CookerItem> cookers;
    private Context mContext;
    private SpannableString tableCountText = null;
    /**
     * Stays false until refreshitems runs, so a list filled only through the constructor or the
     * append methods never animates.
     */
    private boolean animateItems = false;
    /**
     * Highest position already animated since the last refreshitems; it keeps a row from sliding
     * in again when it is rebound after scrolling.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Values for the constructor's type argument; startActivity reads them to pick which id goes
     * to the detail screen.
     */
    public static int TYPE_FAVCOOK = 0;
    public static int TYPE_NORCOOKE = 1;

    private int type;

    public cookersRecyclerViewAdapter(Context context, List<CookerListinfo.CookerItem> cookers,int type) {
        mContext = context;
        // Copied into a new ArrayList, so adding or removing rows here leaves the caller's list
        // structurally unchanged.
        this.cookers =new ArrayList<>(cookers);
        this.type=type;
        // Resolves the theme's selectableItemBackground attribute to a drawable resource id, which
        // is kept in mBackground.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
        mBackground = mTypedValue.resourceId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        cookersViewHolder holder = null;
        // getItemViewType always returns TYPE_ITEM, so a holder is always created here; any other
        // view type would return null.
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_cooker, viewGroup, false);
            holder = new cookersViewHolder(v);
        }

        return holder;
    }

    private void runEnterAnimation(View view, int position) {

        // Acts only when refreshitems has armed it, only for positions 0 to 2, and only for
        // positions above the last animated one. The row starts one screen height below and slides
        // up over 500 ms. The start delay grows by 100 ms per position, so position 2 starts 200
        // ms after position 0.
        if (animateItems && position < ANIMATED_ITEMS_COUNT-1&&position> lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setTranslationY(Utils.getScreenHeight(mContext));
            view.animate().translationY(0)
                    .setStartDelay(100 * position)
                    .setInterpolator(new DecelerateInterpolator(3.f))
                    .setDuration(500)
                    .start();
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Called on every bind; runEnterAnimation itself decides whether this row moves.
        runEnterAnimation(holder.itemView, position);
        if (holder instanceof cookersViewHolder) {
            final CookerListinfo.CookerItem cooker= getItem(position);
            ImageLoader.getInstance().displayImage(cooker.getDishUrl(),((cookersViewHolder) holder).ml_img, getWholeOptions());
            ((cookersViewHolder) holder).im_star.setBackgroundResource(Utils.showStars(cooker.getStar()));
            ((cookersViewHolder) holder).tv_lever.setText(cooker.getLevel());

            String serverTx;
            // Entries whose ty differs from Constant.Other count served tables (桌); the rest count
            // households (家). Both texts begin with the three characters 已服务 (served) followed by
            // a newline.
            if (!cooker.getTy().equals(Constant.Other))
            {
                 serverTx = "已服务"+"\n"+cooker.getTableCount()+"桌";
            }else
            {
                 serverTx = "已服务"+"\n"+cooker.getTableCount()+"家";
            }
            // The range runs from index 3, just after the three-character prefix, up to the last
            // index exclusive, which leaves out the unit character. For a count of 12 the text
            // 已服务\n12桌 has length 7, so the range is 3 to 6 and covers the newline and 12.
            tableCountText = Utils.setDifTvColoc(mContext,serverTx,3,serverTx.length()-1);
            ((cookersViewHolder) holder).tv_table_count.setText(tableCountText);

            // The avatar is loaded without options, so the ImageLoader's default settings apply
            // rather than getWholeOptions.
            ImageLoader.getInstance().displayImage(cooker.getHeadUrl(),((cookersViewHolder) holder).headimg);
            ((cookersViewHolder) holder).tv_serplace.setText(Utils.getSerplace(cooker.getServiceArea()));
            ((cookersViewHolder) holder).mcookerTextView.setText(cooker.getName());


            // Visibility is set in both branches because holders are recycled; without the GONE
            // branch, a row with no team could keep a previous row's team label.
            if (!TextUtils.isEmpty(cooker.getTeam()))
            {
                ((cookersViewHolder) holder).tv_team.setText(cooker.getTeam());
                ((cookersViewHolder) holder).tv_team.setVisibility(View.VISIBLE);
            }else
            {
                ((cookersViewHolder) holder).tv_team.setVisibility(View.GONE);
            }

            // Only entries whose status equals Constant.NOMAL open the detail screen; every other
            // status shows the toast 该商户已停用 (this merchant is disabled). A listener is set in both
            // branches, so a recycled row never keeps the previous entry's action.
            if (cooker.getStatus().equals(Constant.NOMAL)) {
                ((cookersViewHolder) holder).rl_cooker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       startActivity(cooker);
                    }
                });
            }else
            {
                ((cookersViewHolder) holder).rl_cooker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(mContext,"该商户已停用",Toast.LENGTH_SHORT).show();
                    }
                });
            }




        }
    }

    /**
     * A position outside 0 to getItemCount()-1 throws IndexOutOfBoundsException, as List.get does.
     */
    public CookerListinfo.CookerItem getItem(int position)
    {
        return  cookers.get(position);
    }

    @Override
    public int getItemCount() {
        return cookers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public class cookersViewHolder extends RecyclerView.ViewHolder {
        ImageView ml_img;
        TextView mcookerTextView;
        TextView tv_serplace;
        RoundImageView headimg;
        ImageView im_star;
        TextView tv_lever;//等级
        RelativeLayout rl_cooker;
        TextView tv_team;
        TextView tv_table_count;


        public cookersViewHolder(View itemView) {
            super(itemView);
            ml_img=(ImageView)itemView.findViewById(R.id.ml_img);
            mcookerTextView=(TextView)itemView.findViewById(R.id.tv_name);
            tv_team=(TextView)itemView.findViewById(R.id.tv_team);
            headimg=(RoundImageView)itemView.findViewById(R.id.it_image);
            im_star=(ImageView)itemView.findViewById(R.id.im_star);
            tv_serplace=(TextView)itemView.findViewById(R.id.tv_serplace);
            tv_lever=(TextView)itemView.findViewById(R.id.tv_lever);
            tv_table_count=(TextView)itemView.findViewById(R.id.tv_table_count);
            rl_cooker=(RelativeLayout)itemView.findViewById(R.id.rl_cooker);


        }
    }

    /**
     * Appends at the end and notifies only that one index, so existing rows are not rebound.
     */
    public void addItem(CookerListinfo.CookerItem item) {
        int count =cookers.size();
        cookers.add(count,item);
        notifyItemInserted(count);
    }

    /**
     * Position must be a valid index, or List.remove throws. Later rows shift up by one, and the
     * RecyclerView is told of this single removal.
     */
    public void removeItem(int position) {
        cookers.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Appends the items to the current list and rebinds every row; the enter-animation state is
     * left unchanged.
     */
    public void setItemCount(List<CookerListinfo.CookerItem> items){
        cookers.addAll(items);
        notifyDataSetChanged();
    }
    /**
     * Replaces the whole list and re-arms the enter animation by resetting lastAnimatedPosition,
     * so the first three rows of the new data slide in again.
     */
    public void refreshitems(List<CookerListinfo.CookerItem> items){
        cookers.clear();
        animateItems = true;
        lastAnimatedPosition = -1;
        cookers.addAll(items);
        notifyDataSetChanged();
    }


    /**
     * 全局ImageLoader
     */
    private DisplayImageOptions getWholeOptions() {
// 全局图片设置
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.banner1) // 加载中
                .showImageForEmptyUri(R.drawable.banner1) // 空的URL地址
                .showImageOnFail(R.drawable.banner1) // 加载失败
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)// 设置图片缩放方式

                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(0)// int
                // delayInMillis为你设置的下载前的延迟时间
                .resetViewBeforeLoading(true)// 设置图片在下载前复位
                .displayer(new RoundedFadeInDisplayer(16, 200)) // 设置圆角，弧度，淡入
                .build(); // 构建完成
        // A new options object is built on every bind. The same drawable shows while loading, for
        // an empty URL and on failure, and RGB_565 stores two bytes per pixel instead of four.
        return options;
    }

    /**
     * Builds the intent for CookerDetailActvity. The ID extra comes from getChefID for
     * TYPE_FAVCOOK and from getID for TYPE_NORCOOKE; any other type sends no ID extra. The ty and
     * type extras are always added.
     */
    private void startActivity(CookerListinfo.CookerItem cooker)
    {
        Intent intent = new Intent(mContext, CookerDetailActvity.class);
        if (type==TYPE_FAVCOOK)
        {
            intent.putExtra("ID", cooker.getChefID());
        }else
        {
            if (type==TYPE_NORCOOKE)
            {
                intent.putExtra("ID", cooker.getID());
            }
        }
        intent.putExtra("ty",cooker.getTy());
        intent.putExtra("type",cooker.getType());
        mContext.startActivity(intent);
    }



}
