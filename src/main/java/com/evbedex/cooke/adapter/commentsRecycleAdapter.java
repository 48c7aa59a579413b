/*
 * Shows user comments in a RecyclerView, with each row built from item_comment: a masked account,
 * the date, a star image, the text and a strip of up to four thumbnails. The adapter owns a copy
 * of the list, changed through addItem, removeItem, setItemCount and refreshitems, each of which
 * notifies the view. addImages builds the thumbnail strip on each bind and tags every image with
 * its index and row. The shared mOnClickListener reads those tags back to report taps to the
 * listener registered with setOnClickListener. The width passed in, or set later, sizes the
 * thumbnails.
 */
package com.evbedex.cooke.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.cooker.CookerDetailActvity;
import com.evbedex.cooke.entity.CommentList;
import com.evbedex.cooke.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class commentsRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private static final int TYPE_ITEM=0;
    private OnClickListener mListener = null;
    /**
     * Divisor for the thumbnail width in addImages, so it must be non-zero before any row with
     * images is bound.
     */
    private int width;



    List<CommentList.Comment> comments;
    public commentsRecycleAdapter(Context context,List<CommentList.Comment> comments,int width) {
        this.mContext = context;
        // Copies the caller's list, so the adapter's own additions and removals do not touch it.
        this.comments =new ArrayList<CommentList.Comment>(comments);
        this.width=width;
        }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only one view type exists, so this branch always runs.
        if (viewType == TYPE_ITEM) {
            final View inflatedView =LayoutInflater.from(mContext).inflate(R.layout.item_comment,viewGroup,false);
            holder = new commentsViewHolder(inflatedView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof commentsViewHolder) {
            CommentList.Comment comment = getItem(position);
            // The masking below keeps characters 0 to 2 and 7 to 10, so the account needs at least
            // 11 characters; for example, 12345678901 becomes 123****8901. The publish date
            // likewise needs at least ten characters, since only the first ten are shown.
            String phone = comment.getAcc();
            // Mask the middle digits of the account number
            phone=phone.substring(0,3)+"****"+phone.substring(7,11);
            ((commentsViewHolder) holder).tv_user.setText(phone);
            ((commentsViewHolder) holder).tv_comment_time.setText(comment.getPublishDate().substring(0,10));
            ((commentsViewHolder) holder).iv_level.setImageResource(Utils.showStars(comment.getStar()));
            ((commentsViewHolder) holder).tv_comment_content.setText(comment.getCOMMENT());
            addImages(((commentsViewHolder) holder).ll_comment_imgs, comment.getImg(), position);

        }
    }

    public CommentList.Comment getItem(int position) {
        return comments.get(position);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * Appends at the end and reports only that one insertion, so existing rows are not rebound.
     */
    public void addItem( CommentList.Comment item) {
        int position = comments.size();
        comments.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Reports just the removed position; the rows after it shift down by one.
     */
    public void removeItem(int position) {
        comments.remove(position);
        notifyItemRemoved(position);
    }
    public void setItemCount(List<CommentList.Comment> items){
        comments.addAll(items);
        notifyDataSetChanged();
    }
    public void refreshitems(List<CommentList.Comment> items){
        comments.clear();
        comments.addAll(items);
        notifyDataSetChanged();
    }
    /**
     * Takes effect only on rows bound after the call. Rows already shown keep their thumbnail size
     * until they are rebound.
     */
    public void setWidth(int width){
        this.width=width;
    }

    public class commentsViewHolder extends RecyclerView.ViewHolder {
        TextView tv_user;
        TextView tv_comment_time;
        ImageView iv_level;
        TextView tv_comment_content;
        LinearLayout ll_comment_imgs;
            public commentsViewHolder( View view) {
                super(view);

                tv_user = (TextView) view.findViewById(R.id.tv_user);
                tv_comment_time=(TextView)view.findViewById(R.id.tv_comment_time);
                iv_level=(ImageView)view.findViewById(R.id.iv_level);
                tv_comment_content=(TextView)view.findViewById(R.id.tv_comment_content);
                ll_comment_imgs=(LinearLayout)view.findViewById(R.id.ll_comment_imgs);
            }
        }
    /**
     * The strip is hidden first and shown only when img is non-null. Recycled rows still hold
     * thumbnails from an earlier comment, and removeAllViews clears them before new ones are
     * added. img is split on semicolons, and at most four entries are shown.
     */
    private void addImages(LinearLayout view,String img,int position){
        view.setVisibility(View.GONE);
        if (img!=null){
            view.setVisibility(View.VISIBLE);
            String[] imgs = img.split(";");
            view.removeAllViews();
            int shownCount = 4;
            if (shownCount>imgs.length){
                shownCount=imgs.length;
            }
            int total = 93600;
            // Uses integer division: with width 1080, each thumbnail is 93600 / 1080 = 86 pixels
            // wide, and every one is 96 pixels tall.
            int imageWidth =total/ width;
            int imageheight=96;
            for (int i = 0; i < shownCount; i++) {
                ImageView iv = new ImageView(mContext);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth,imageheight);
                // Only the gaps between thumbnails get a margin; the first thumbnail has none.
                if(i!=0){
                    params.leftMargin=7;
                }
                iv.setLayoutParams(params);
                // The tag records the image index and the id records the row position. The click
                // listener reads both back, so they are set before the listener is attached.
                iv.setTag(i);
                iv.setId(position);
                iv.setOnClickListener(mOnClickListener );
                ImageLoader.getInstance().displayImage(imgs[i], iv, new ImageLoadingListener() {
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

                view.addView(iv);
            }
            // With more than four images, a label showing the total count follows the thumbnails;
            // for example, six images show four thumbnails and a label with 6.
            if(imgs.length>4){
                TextView tv = new TextView(mContext);
                tv.setText("共"+imgs.length +"张>");
                tv.setTextColor(mContext.getResources().getColor(R.color.App_back_orange));
                tv.setTextSize(22);
                LinearLayout.LayoutParams par=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                par.leftMargin=11;
                tv.setLayoutParams(par);
                view.addView(tv);
            }
        }
    }
    /**
     * One listener is shared by all thumbnails. Taps do nothing until setOnClickListener has
     * supplied a listener, which then receives the image index as position and the row position as
     * parentId.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (mListener != null)
            {
                int position = (Integer)v.getTag();
                int parentId =v.getId();
                mListener.onPictureClick(commentsRecycleAdapter.this,v,position,parentId);
            }
        }
    };
    public void setOnClickListener(OnClickListener listener)
    {
        mListener = listener;
    }
    public interface OnClickListener{
        void onPictureClick(RecyclerView.Adapter l, View v, int position,int parentId);//点击主图事件接口
    }
    /**
     * Opens the detail screen for the given cook id, passed under the ID extra.
     */
    private void startActivity(String cookerid) {
        Intent it = new Intent(mContext, CookerDetailActvity.class);
        it.putExtra("ID", cookerid);
        mContext.startActivity(it);
    }

    }
