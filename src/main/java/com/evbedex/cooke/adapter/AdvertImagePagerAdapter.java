/*
 * Supplies banner pages to a ViewPager, reusing one ImageView per recycled page. getPosition folds
 * the pager position into the list with modulo, so that with infinite loop on, the count of
 * Integer.MAX_VALUE cycles through the banners. Each page loads its image URL through Universal
 * Image Loader, with banner1 shown for an empty URI. When clickable is true, a tap opens the chef
 * detail screen for chef-detail banners, or otherwise the message screen.
 */
package com.evbedex.cooke.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.MessageActivity;
import com.evbedex.cooke.activity.cooker.CookerDetailActvity;
import com.evbedex.cooke.entity.BannerInfo;
import com.evbedex.cooke.utils.Constant;

import java.util.List;

/**
 * 功能: 代表每一个viewPager的一个看板适配器
 */
public class AdvertImagePagerAdapter extends RecyclingPagerAdapter {


    private Context context;
    private List<BannerInfo.banner> banners;
    private boolean clickable;
    /**
     * Cached list size used by getPosition; setData refreshes it with the list. An empty list
     * gives size 0 and makes the modulo throw ArithmeticException.
     */
    private int size;
    private boolean isInfiniteLoop;


    public AdvertImagePagerAdapter(Context context, List<BannerInfo.banner> banners,boolean clickable) {
        this.context = context;
        this.banners = banners;
        this.clickable=clickable;
        // The banner list must not be null here, since its size is read at once.
        this.size = banners.size();
        isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : banners.size();
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // With 3 banners, pager position 7 maps to 7 % 3 = 1.
        return position % size;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // The page view and the holder's image are the same ImageView, so the tag on it
            // carries the holder.
            view = holder.imageView = new ImageView(context);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Log.v("image", "" + banners.get(getPosition(position)).getImgUrl());
        Log.v("image", "" + getPosition(position));
        // A null URL shows the bundled banner first; displayImage is still called with null after
        // it, and keeps the bundled banner as its image for an empty URL.
        if(banners.get(getPosition(position)).getImgUrl()==null)
            holder.imageView.setImageResource(R.drawable.banner1);
        ImageLoader.getInstance().displayImage(banners.get(getPosition(position)).getImgUrl(), holder.imageView,
                new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.banner1).build());
        // When clickable is false no listener is set, though a recycled view may keep a
        // listener set earlier.
        if(clickable){
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A chef-detail banner's typeValue must have at least three comma parts, or
                    // the index read throws. For "12,a,b", ID gets "12", "type" gets "a" and "ty"
                    // gets "b".
                    if (banners.get(getPosition(position)).getType() != null && banners.get(getPosition(position)).getType().equals(Constant.CHEFDETAIL)){
                        String[] values=banners.get(getPosition(position)).getTypeValue().split(",");
                        Intent intent = new Intent(context, CookerDetailActvity.class);
                        intent.putExtra("ID", values[0]);
                        intent.putExtra("ty", values[2]);
                        intent.putExtra("type",values[1]);
                        context.startActivity(intent);
                    }
                    else if(!TextUtils.isEmpty(banners.get(getPosition(position)).getImgUrl())){
                        Intent intent=new Intent(context,MessageActivity.class);
                        intent.putExtra("type",banners.get(getPosition(position)).getAction());
                        intent.putExtra("name","");
                        context.startActivity(intent);
                    }
                }
            });
        }
        return view;
    }

    private static class ViewHolder {

        ImageView imageView;
    }

    public void setData(List<BannerInfo.banner> banners) {
        this.banners = banners;
        this.size = banners.size();
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so calls can chain; it does not notify the pager, so the new count applies from
     * the next data-change notice.
     */
    public AdvertImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
}
