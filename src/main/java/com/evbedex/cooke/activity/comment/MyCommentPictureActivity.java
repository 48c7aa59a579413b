/*
 * Splits the comment's picture string into addresses and pages them in a ViewPager, whose pages
 * are ImageViews filled by the shared ImageLoader. A position label follows the selected page
 * through the page listener. The label is also set once by hand after setCurrentItem, because
 * selecting page 0 on a fresh pager is no change and does not call onPageSelected.
 */
package com.evbedex.cooke.activity.comment;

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
import com.evbedex.cooke.entity.MyCommentListInfo;

/**
 * The pictures of one of the user's comments (extra "Comment"), opened at "Position", with an
 * "n/total" counter and the comment text.
 */
public class MyCommentPictureActivity extends BaseActivity {
	private ImageView mReturnIv;
	private ViewPager mPictureVp;
	private TextView mCommentTv;
	private TextView mCommentPosTv;
	private MyCommentListInfo.MyCommentItem mComment;
	/**
	 * One address per picture; getCount and the position label both use its length.
	 */
	private String[] mImgs;
	private int mDefaultPosition;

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
		Bundle bundle = getIntent().getExtras();
		mComment = (MyCommentListInfo.MyCommentItem) bundle.getSerializable("Comment");
		mDefaultPosition = bundle.getInt("Position");
		// Pictures are one ";"-separated string.
		mImgs = mComment.getImg().split(";");
		mPictureVp.setAdapter(new PicturePagerAdapter());
		mPictureVp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPosition(position);
			}
		});
		// ViewPager clamps a position past the last picture to the last page.
		mPictureVp.setCurrentItem(mDefaultPosition);
		showPosition(mDefaultPosition);
		mCommentTv.setText(mComment.getCOMMENT());
	}

	private void showPosition(int position) {
		// Shows a one-based position, so page index 2 of 5 pictures reads 3/5.
		mCommentPosTv.setText((position + 1) + "/" + mImgs.length);
	}

	private class PicturePagerAdapter extends PagerAdapter {
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(MyCommentPictureActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The image is loaded asynchronously; the page is shown empty until it arrives.
			ImageLoader.getInstance().displayImage(mImgs[position], iv);
			container.addView(iv, 0);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are not kept once removed; instantiateItem builds a new ImageView when the
			// user returns to one.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return mImgs.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object is the view itself, as instantiateItem returns it.
			return view == object;
		}
	}
}
