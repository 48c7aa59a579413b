/*
 * Lists comments, one item_usercomment row each, and opens a picture screen when a comment photo
 * is tapped. onBindViewHolder fills a row from a MyCommentItem: the service date range, package
 * text, cook photo and star image from Utils.showStars, joined service areas, count, publish day,
 * comment stars and text. It then hands the ";"-separated photo string to addImages, which
 * rebuilds a strip of ImageViews whose click listeners pass the comment and the photo index to
 * MyCommentPictureActivity. addItem, removeItem, setItemCount and refreshItems change the held
 * list and notify the RecyclerView.
 */
package com.evbedex.cooke.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evbedex.cooke.R;
import com.evbedex.cooke.download.RoundedFadeInDisplayer;
import com.evbedex.cooke.activity.comment.MyCommentPictureActivity;
import com.evbedex.cooke.entity.MyCommentListInfo;
import com.evbedex.cooke.utils.Utils;

import java.util.List;

/**
 * 我的评价列表的Adapter
 */
public class MyCommentRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * The only view type: getItemViewType always returns it, so onCreateViewHolder always builds a
     * MyCommentViewHolder.
     */
    private static final int TYPE_ITEM = 0;
    private List<MyCommentListInfo.MyCommentItem> myCommentItemList;
    private int width;
    /**
     * Overwritten on every bind, so it holds the most recently bound row; addImages reads the list
     * again rather than this field.
     */
    private MyCommentListInfo.MyCommentItem myCommentItem;




    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the views of item_usercomment, looked up once per inflated row.
     */
    public class MyCommentViewHolder extends RecyclerView.ViewHolder{
        TextView userCommentTime;
        TextView commentPackageTv;
        ImageView cookerImageView;
        TextView cookerName;
        ImageView cooker_level;
        TextView serviceAreasTv;
        TextView serviceAccountTv;
        TextView tv_comment_time;
        ImageView iv_level;
        TextView tv_comment_content;
        LinearLayout myCommentLayout;
        public MyCommentViewHolder(View itemView) {
            super(itemView);
            userCommentTime = (TextView) itemView.findViewById(R.id.userCommentTime);
            commentPackageTv = (TextView) itemView.findViewById(R.id.commentPackageTv);
            cookerImageView = (ImageView) itemView.findViewById(R.id.cookerImageView);
            cookerName = (TextView) itemView.findViewById(R.id.cookerName);
            cooker_level = (ImageView) itemView.findViewById(R.id.cooker_level);
            serviceAreasTv = (TextView) itemView.findViewById(R.id.serviceAreasTv);
            serviceAccountTv = (TextView) itemView.findViewById(R.id.serviceAccountTv);
            tv_comment_time = (TextView) itemView.findViewById(R.id.tv_comment_time);
            iv_level = (ImageView) itemView.findViewById(R.id.iv_level);
            tv_comment_content = (TextView) itemView.findViewById(R.id.tv_comment_content);
            myCommentLayout = (LinearLayout) itemView.findViewById(R.id.myCommentLayout);
        }
    }

    private Context context;
    /**
     * The list is kept by reference, so the mutators below change the caller's list too.
     */
    public MyCommentRecycleViewAdapter(Context context, List<MyCommentListInfo.MyCommentItem> myCommentItemList, int width) {
        this.context = context;
        this.myCommentItemList = myCommentItemList;
        this.width = width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rebuilt on each bind so area names from the previous row never carry over.
        String serviceAreas = "服务区域：";
        if (holder instanceof MyCommentViewHolder){
            // The date fields must be at least ten characters long: substring(0,10) keeps the
            // first ten characters of the start and end times, and substring(5,10) keeps
            // characters five to nine of the publish date; shorter strings throw
            // StringIndexOutOfBoundsException. getServiceArea must not return null, since its size
            // is read before the isEmpty check.
            myCommentItem = getItem(position);

            ((MyCommentViewHolder) holder).userCommentTime.setText(myCommentItem.getStime().substring(0,10)+"至"+myCommentItem.getEtime().substring(0,10));
            ((MyCommentViewHolder) holder).commentPackageTv.setText(myCommentItem.getsInfo());
            // Loads the cook photo with getWholeOptions, so banner1 shows while loading, for an
            // empty URI and on failure.
            ImageLoader.getInstance().displayImage(myCommentItem.getHeadUrl(), ((MyCommentViewHolder) holder).cookerImageView, getWholeOptions());
            ((MyCommentViewHolder) holder).cookerName.setText(myCommentItem.getChefName());
            ((MyCommentViewHolder) holder).cooker_level.setImageResource(Utils.showStars(myCommentItem.getChefStar()));
            // Joins area names with "、" and no trailing separator; three areas A, B, C give
            // "服务区域：A、B、C". An empty area list leaves "服务区域：" alone.
            for (int i =0;i<myCommentItem.getServiceArea().size()-1;i++){
                serviceAreas += myCommentItem.getServiceArea().get(i).getName()+"、";
            }
            if (!myCommentItem.getServiceArea().isEmpty()){
                serviceAreas += myCommentItem.getServiceArea().get(myCommentItem.getServiceArea().size()-1).getName();
            }
            ((MyCommentViewHolder) holder).serviceAreasTv.setText(serviceAreas);
            ((MyCommentViewHolder) holder).serviceAccountTv.setText(myCommentItem.getCount());
            ((MyCommentViewHolder) holder).tv_comment_time.setText(myCommentItem.getPublishDate().substring(5,10));
            ((MyCommentViewHolder) holder).iv_level.setImageResource(Utils.showStars(myCommentItem.getStar()));
            ((MyCommentViewHolder) holder).tv_comment_content.setText(myCommentItem.getCOMMENT());
            addImages(((MyCommentViewHolder) holder).myCommentLayout, myCommentItem.getImg(), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder commentViewHolder = null;
        if (viewType == TYPE_ITEM) {
            View inflatedView = LayoutInflater.from(context).inflate(R.layout.item_usercomment, parent, false);
            commentViewHolder = new MyCommentViewHolder(inflatedView);
        }
        // Null for any other viewType, which getItemViewType never returns.
        return commentViewHolder;
    }

    @Override
    public int getItemCount() {
        return myCommentItemList.size();
    }

    public MyCommentListInfo.MyCommentItem getItem(int position) {
        return myCommentItemList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


    public void addItem(MyCommentListInfo.MyCommentItem item) {

        // Reading the size first puts the item at the end and gives the exact index to notify;
        // with 3 items it is inserted and announced at index 3.
        final int position =myCommentItemList.size();
        myCommentItemList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Rows after position shift up by one; their photo listeners still hold their own comment
     * objects.
     */
    public void removeItem(int position) {
        myCommentItemList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Appends after the existing items despite its name, then redraws the whole list.
     */
    public void setItemCount(List<MyCommentListInfo.MyCommentItem> items) {
        myCommentItemList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * A null items empties the list; items should not be myCommentItemList itself, because clear
     * would empty it before addAll.
     */
    public void refreshItems(List<MyCommentListInfo.MyCommentItem> items) {
        myCommentItemList.clear();
        if (items==null){
            notifyDataSetChanged();
        }else {
            myCommentItemList.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * A new options object is built for each bind. The displayer rounds the corners and then
     * fades the picture in.
     */
    private DisplayImageOptions getWholeOptions() {
        // EXACTLY scales the bitmap down to the target view size, and RGB_565 uses two bytes per
        // pixel with no alpha; with memory and disk caching on, a rebound row normally gets its
        // image without refetching.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.banner1) // resource or drawable
                .showImageForEmptyUri(R.drawable.banner1) // resource or drawable
                .showImageOnFail(R.drawable.banner1) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(0)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedFadeInDisplayer(16, 200))  //图片加载好后渐入的动画时间
                .build();
        return options;
    }

    /**
     * 评价图片的加载,图片地址以";"分隔
     *  @param view
     * @param photo
     * @param position
     */
    private void addImages(LinearLayout view, String photo, final int position) {
        // A null photo string hides the strip; for any other string the strip is shown and
        // rebuilt.
        if (photo==null){
            view.setVisibility(View.GONE);
        }else {
            view.setVisibility(View.VISIBLE);
            // Each ";"-separated URL becomes one image: "a.jpg;b.jpg" gives two ImageViews tagged
            // 0 and 1, and "a.jpg;b.jpg;" gives the same two because split drops trailing empty
            // strings.
            String photos[] = photo.split(";");
            // Needed because a recycled holder still contains the previous row's images; without
            // it they would pile up in front of the new ones.
            view.removeAllViews();
            // LinearLayout.LayoutParams takes pixels, so each image is 150 by 96 px with a 14 px
            // left margin on any screen density.
            int imageWidth = 150;
            // The row's comment is taken now: a later insert or removal would leave position
            // pointing at another comment.
            final MyCommentListInfo.MyCommentItem myComment = myCommentItemList.get(position);

            for(int i=0;i<photos.length;i++){
                ImageView iv = new ImageView(context);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth,96);
                params.leftMargin = 14;
                iv.setLayoutParams(params);
                // The index in photos is kept as the tag, which the click handler casts back to
                // Integer.
                iv.setTag(i);
                iv.setId(position);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent toIntent = new Intent(context,MyCommentPictureActivity.class);
                        Bundle bundle = new Bundle();
                        // The whole comment goes in as a Serializable extra, so MyCommentItem has
                        // to implement Serializable for this call to compile.
                        bundle.putSerializable("Comment",myComment);
                        // The picture screen opens at the image that was tapped (its tag).
                        bundle.putInt("Position",(Integer) v.getTag());
                        toIntent.putExtras(bundle);
                        context.startActivity(toIntent);
                    }
                });
                // Uses the loader's default options rather than getWholeOptions, and all four
                // listener callbacks are empty.
                ImageLoader.getInstance().displayImage(photos[i], iv,new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
                // Images are added in the order their URLs appear in the photo string.
                view.addView(iv);
            }
        }

    }
}
