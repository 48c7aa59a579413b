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
    private List<BannerInfo.banner> imageIdList;
    private boolean flag;
    private int size;
    private boolean isInfiniteLoop;


    public AdvertImagePagerAdapter(Context context, List<BannerInfo.banner> imageIdList,boolean flag) {
        this.context = context;
        this.imageIdList = imageIdList;
        this.flag=flag;
        // Cached for the modulo in getPosition, so setData must refresh it whenever the list
        // changes.
        this.size = imageIdList.size();
        isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // Maps a virtual page to a real one, e.g. page 7 with 3 banners is banner 1; an empty list
        // divides by zero here.
        return position % size;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = holder.imageView = new ImageView(context);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Log.v("image", "" + imageIdList.get(getPosition(position)).getImgUrl());
        Log.v("image", "" + getPosition(position));
        // A null URL shows the bundled banner first; displayImage is still called with null after
        // it, and keeps the bundled banner as its image for an empty URL.
        if(imageIdList.get(getPosition(position)).getImgUrl()==null)
            holder.imageView.setImageResource(R.drawable.banner1);
        ImageLoader.getInstance().displayImage(imageIdList.get(getPosition(position)).getImgUrl(), holder.imageView,
                new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.banner1).build());
        // When flag is false, banners are not clickable, though a recycled view may keep a
        // listener set earlier.
        if(flag){
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageIdList.get(getPosition(position)).getType() != null && imageIdList.get(getPosition(position)).getType().equals(Constant.CHEFDETAIL)){
                        // TypeValue must hold at least three comma-separated parts, or reading
                        // index 2 throws.
                        String[] values=imageIdList.get(getPosition(position)).getTypeValue().split(",");
                        Intent oinfo = new Intent(context, CookerDetailActvity.class);
                        oinfo.putExtra("ID", values[0]);
                        oinfo.putExtra("ty", values[2]);
                        oinfo.putExtra("type",values[1]);
                        context.startActivity(oinfo);
                    }
                    else if(!TextUtils.isEmpty(imageIdList.get(getPosition(position)).getImgUrl())){
                        Intent oinfo=new Intent(context,MessageActivity.class);
                        oinfo.putExtra("type",imageIdList.get(getPosition(position)).getAction());
                        oinfo.putExtra("name","");
                        context.startActivity(oinfo);
                    }
                }
            });
        }
        return view;
    }

    private static class ViewHolder {

        ImageView imageView;
    }

    public void setData(List<BannerInfo.banner> imageIdList) {
        this.imageIdList = imageIdList;
        this.size = imageIdList.size();
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    public AdvertImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
}
