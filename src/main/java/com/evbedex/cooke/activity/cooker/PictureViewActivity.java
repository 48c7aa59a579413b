/*
 * Shows a comment's images in a swipeable pager, starting at the index in the "Position" extra,
 * with the comment text below and a current/total counter. The image URLs come from the comment's
 * img field split on semicolons. The adapter creates an ImageView for each page and loads it
 * through the shared ImageLoader singleton, and the page listener keeps the counter in step.
 */
package com.evbedex.cooke.activity.cooker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.BaseActivity;
import com.evbedex.cooke.entity.CommentList;

public class PictureViewActivity extends BaseActivity {

    /**
     * 控件
     */
    private ImageView mReturnIv = null;

    private CommentList.Comment mComment = null;
    private String[] mImgs = null;

    /**
     * This is -1 until read from the bundle; Bundle.getInt gives 0 when "Position" is absent.
     */
    private int mDefaultPosition = -1;

    private ViewPager mPictureVp = null;


    private PicturePagerAdapter mPictureAdapter = null;
    private TextView mCommentTv = null;
    private TextView mCommentPosTv = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picture_view;
    }

    @Override
    protected void setupViews() {
        mPictureVp = (ViewPager) findViewById(R.id.gallery);
        mCommentTv = (TextView) findViewById(R.id.tv_comment_content);
        mCommentPosTv = (TextView) findViewById(R.id.tv_picture_position);
        mReturnIv = (ImageView) findViewById(R.id.tv_left);
        mReturnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultFinish();
            }
        });
    }

    @Override
    protected void initialized() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mComment = (CommentList.Comment) bundle.getSerializable("Comment");
                mDefaultPosition = bundle.getInt("Position");
                // For example, "a;b;c" gives three pages. String.split drops trailing empty
                // entries, so "a;b;" also gives two.
                mImgs = mComment.getImg().split(";");
            }
        }
        mPictureAdapter = new PicturePagerAdapter();
        // The adapter must be set before setCurrentItem so that the position falls inside
        // getCount.
        mPictureVp.setAdapter(mPictureAdapter);
        mPictureVp.setOnPageChangeListener(new PisturePageChangeListener());
        mPictureVp.setCurrentItem(mDefaultPosition);
        // The counter is 1-based, so position 0 of 3 images shows 1/3.
        mCommentPosTv.setText(String.valueOf(mDefaultPosition + 1) + "/" + String.valueOf(mImgs.length));
        mCommentTv.setText(mComment.getCOMMENT());
    }

    private final class PisturePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // This is the same 1-based format as the initial text, redrawn on every page change.
            mCommentPosTv.setText(String.valueOf((position + 1)) + "/" + String.valueOf(mImgs.length));
        }
    }

    public class PicturePagerAdapter extends PagerAdapter{
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is the ImageView itself, so it can be removed directly.
            // isViewFromObject relies on that same identity.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView is created for each page, tagged with its index and added at the
            // front of the container.
            ImageView iv = new ImageView(PictureViewActivity.this);
            iv.setTag(position);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().displayImage(mImgs[position], iv);
            container.addView(iv, 0);
            return iv;
        }

        @Override
        public int getCount() {
            return mImgs.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
