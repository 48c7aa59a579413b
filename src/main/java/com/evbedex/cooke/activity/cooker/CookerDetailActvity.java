/*
 * Shows one cooker's or tea-service provider's profile, with its banner images, a favourite toggle
 * and a preview of its first two comments. initialized reads the intent extras, adjusts the
 * buttons for the waiter type, then fires two independent requests: initCooker fills the profile
 * through setCookerData, and initComment fills the preview through setComment and AddIamges. The
 * click handlers open sharing, the info dialog, the menu screen (after a login check), the full
 * comment list, or a picture viewer. The picture viewer finds its comment through the index stored
 * as each thumbnail's view id.
 */
package com.evbedex.cooke.activity.cooker;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.BaseActivity;
import com.evbedex.cooke.activity.LoginActivity;
import com.evbedex.cooke.adapter.AdvertImagePagerAdapter;
import com.evbedex.cooke.dialog.CookerInfoDialog;
import com.evbedex.cooke.entity.BannerInfo;
import com.evbedex.cooke.entity.CommentList;
import com.evbedex.cooke.entity.CookerListinfo;
import com.evbedex.cooke.entity.ServiceResult;
import com.evbedex.cooke.entity.User;
import com.evbedex.cooke.net.Api;
import com.evbedex.cooke.net.NetUtils;
import com.evbedex.cooke.utils.Config;
import com.evbedex.cooke.utils.Constant;
import com.evbedex.cooke.utils.Utils;
import com.evbedex.cooke.utils.share.CustomShareBoard;
import com.evbedex.cooke.view.AutoScrollViewPager;
import com.evbedex.cooke.view.CirclePageIndicatorB;
import com.evbedex.cooke.view.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class CookerDetailActvity extends BaseActivity implements View.OnClickListener{
	private AutoScrollViewPager viewPager;
	private PageIndicator mIndicator;
	private AdvertImagePagerAdapter bannerAdapter;
	private ImageView tv_left,tv_right,it_image,iv_level,im_star;
	private CheckBox tv_right_left;
	private TextView tv_name,tv_user,tv_serplace,tv_serv_cost,tv_table_count;
	private TextView  tv_comment_count,	tv_comment_content,tv_comment_time;
	private  LinearLayout ll_comment_imgs,ly_comment1,ly_comment2;
	private Button bt_menu,bt_anpai;
	private TextView tv_comment_all,tv_comno,laborCostsTv;
	private CookerListinfo.CookerItem CookerInfo;
	private List<CommentList.Comment> commentItemList;
	private int page;
	/**
	 * Replaced in initialized by the "ID" extra before any request uses it.
	 */
	private String cookerId = "1";
	/**
	 * ty is sent with every server call and forwarded to the menu screen. type chooses between the
	 * waiter and chef behaviour. userid is "0" when no one is logged in.
	 */
	private String type, ty, userid;
	/**
	 * Two comments per request, one for each preview layout, ly_comment1 and ly_comment2.
	 */
	private int count = 2;
	private String  tableCount;
	private List<BannerInfo.banner> Ad;
	private String Desc;
	private SpannableString msp = null;
	/**
	 * Passed to the banner adapter as its clickable flag.
	 */
	private boolean bannersClickable = false;
	private  CookerInfoDialog cookerInfoDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.actvity_cookerdetail;
	}
	@Override
	protected void setupViews() {
		tv_left = (ImageView) findViewById(R.id.tv_left);
		tv_left.setOnClickListener(this);
		tv_right=(ImageView)findViewById(R.id.tv_right);
		tv_right.setOnClickListener(this);
		tv_right_left=(CheckBox)findViewById(R.id.tv_right_left);
		bt_anpai=(Button)findViewById(R.id.bt_anpai);
		bt_anpai.setOnClickListener(this);
		viewPager = (AutoScrollViewPager)findViewById(R.id.view_pager_advert);
		mIndicator = (CirclePageIndicatorB) findViewById(R.id.indicator);
		it_image = (ImageView) findViewById(R.id.it_image);
		it_image.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		im_star = (ImageView)findViewById(R.id.im_star);
		tv_serplace = (TextView) findViewById(R.id.tv_serplace);
		tv_serv_cost = (TextView) findViewById(R.id.tv_serv_cost);
		tv_table_count = (TextView) findViewById(R.id.tv_table_count);
		bt_menu=(Button)findViewById(R.id.bt_menu);
		tv_comno=(TextView)findViewById(R.id.tv_comno);
		laborCostsTv=(TextView)findViewById(R.id.laborCostsTv);
		bt_menu.setOnClickListener(this);
		tv_comment_count=(TextView)findViewById(R.id.tv_comment_count);
		tv_comment_all=(TextView)findViewById(R.id.tv_comment_all);
		tv_comment_all.setOnClickListener(this);
		ly_comment1=(LinearLayout)findViewById(R.id.ly_comment1);
		ly_comment2=(LinearLayout)findViewById(R.id.ly_comment2);

	}
	private void setCookerData(CookerListinfo.CookerItem CookerInfo){
		Desc = CookerInfo.getDesc();
		tableCount=CookerInfo.getTableCount();
		Ad=CookerInfo.getAd();
		// getFavorites must be an integer string or parseInt throws. "1" means the provider is
		// already a favourite.
		int isFav = Integer.parseInt(CookerInfo.getFavorites());
		if (isFav == 1){
			tv_right_left.setChecked (true);
		}else {
			tv_right_left.setChecked (false);
		}
		// The listener is attached only after the initial checked state is set, so loading the
		// profile does not itself send an add or remove request.
		tv_right_left.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
						setFavChef(true);
				}else {
						setFavChef(false);
				}
			}
		});
		ImageLoader.getInstance().displayImage(CookerInfo.getHeadUrl(), it_image);
		tv_name.setText(CookerInfo.getName());
		im_star.setImageResource(Utils.showStars(CookerInfo.getStar()));
		tv_serplace.setText(Utils.getSerplace(CookerInfo.getServiceArea()));
		tv_serv_cost.setText(CookerInfo.getIDCard());
		// The range 3 to length-1 skips the three-character prefix and the trailing 家. For
		// tableCount "25" the string is 7 characters long, and the range covers the newline plus
		// "25".
		String  tableCountStr="已服务"+"\n"+tableCount+"家";
		msp=Utils.setDifTvColoc(self,
				tableCountStr,3,tableCountStr.length()-1);
		tv_table_count.setText(msp);
		tv_comment_count.setText("满意评价("+CookerInfo.getCOMMENTS()+"）");
		laborCostsTv.setText("人工费："+CookerInfo.getLaborCosts());
		// A ty of "N" gets the tea-service wording on the priority button; any other value gets
		// the chef wording.
		if (CookerInfo.getTy().equals("N")){
			bt_anpai.setText("优先安排此茶担");
		}else {
			bt_anpai.setText("优先安排此厨师");
		}
		bannerAdapter=new AdvertImagePagerAdapter(self,Ad,bannersClickable);
		viewPager.setAdapter(bannerAdapter);
		mIndicator.setViewPager(viewPager);
		// Banners advance every 2000 ms, starting from the first one.
		viewPager.setInterval(2000);
		viewPager.startAutoScroll();
		viewPager.setCurrentItem(0);
	}

	@Override
	protected void initialized() {
		ty = getIntent().getStringExtra("ty");
		type = getIntent().getStringExtra("type");
		cookerId= getIntent().getStringExtra("ID");
		if (Constant.Waiter.equals(type)) {
			bt_menu.setText("喜棚茶担");
			laborCostsTv.setVisibility(View.GONE);
		}
		page=0;
		count=2;
		initCooker( );
		initComment( );
	}

	private void setComment() {
		// With no comments both preview blocks are hidden; with one, only the second is hidden.
		if (commentItemList.size() == 0) {
			ly_comment1.setVisibility(View.GONE);
			ly_comment2.setVisibility(View.GONE);
		} else {
			if (commentItemList.size() == 1) {
				ly_comment2.setVisibility(View.GONE);
			}
			ly_comment1.setVisibility(View.VISIBLE);
			// Index 0 fills ly_comment1, and every later index fills ly_comment2. The same view
			// fields are looked up again inside whichever block is chosen.
			for (int i = 0; i < commentItemList.size(); i++) {
				CommentList.Comment comment = commentItemList.get(i);
				LinearLayout view = null;
				if (i == 0) {
					view = ly_comment1;
				} else {
					view = ly_comment2;
				}
				tv_user = (TextView) view.findViewById(R.id.tv_user);
				tv_comment_time = (TextView)view.findViewById(R.id.tv_comment_time);
				iv_level = (ImageView)view.findViewById(R.id.iv_level);
				tv_comment_content = (TextView)view.findViewById(R.id.tv_comment_content);
				ll_comment_imgs = (LinearLayout)view.findViewById(R.id.ll_comment_imgs);
				String phone = comment.getAcc();
				// The account needs at least 11 characters; otherwise substring throws. Characters
				// 3 to 6 become stars, so "abcdefghijk" shows as "abc****hijk".
				phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
				tv_user.setText(phone);
				// Keeps the text before the first space. A publish date without a space gives
				// indexOf -1, and substring then throws.
				tv_comment_time.setText(comment.getPublishDate().substring(0, comment.getPublishDate().
						indexOf(" ")));
				iv_level.setImageResource(Utils.showStars(comment.getStar()));
				tv_comment_content.setText(comment.getCOMMENT());
				// i becomes each thumbnail's view id, which mOnIvClickListener uses to find this
				// comment again.
				AddIamges(ll_comment_imgs, comment.getImg(), i);
			}
		}
	}
	private void setFavChef(final Boolean isfav){
		User user=Config.getUserInfo();
		// Without a logged-in user, the login screen opens and no request is sent. The checkbox
		// keeps its new state.
		if (user==null){
			Intent login=new Intent(self,LoginActivity.class);
			startActivity(login);
		}else {
			String action;
			if (isfav){
				action= Constant.ADD;
			}else {
				action=Constant.DEL;
			}
			Api.setcollectCookerByUser(self, user.getId(), cookerId,action,ty, ServiceResult.class,
					new NetUtils.NetCallBack<ServiceResult>() {
						@Override
						public void success(ServiceResult rspData) {

							// A toast appears only for result code 0; other codes give no
							// feedback.
							if (rspData.getRecode() == 0) {
								if (isfav){
									showShortToast("收藏成功");
								}else {
									showShortToast("取消收藏");
								}
							}
						}

						@Override
						public void failed(String msg) {
							showShortToast(msg);
						}
					});
		}
	}
	private void initCooker( ) {
		User user=Config.getUserInfo();
		if (user==null){
			userid="0";
		}else {
			userid=user.getId();
		}
		Api.getCookeInfo(self, cookerId, ty,userid, new NetUtils.NetCallBack<ServiceResult>() {
			@Override
			public void success(ServiceResult rspData) {
				if (rspData.getRecode() == 0) {
					// The cast holds because CookerListinfo.CookerItem.class is the type handed to
					// the parser below.
					CookerInfo = (CookerListinfo.CookerItem) rspData;
					setCookerData(CookerInfo);
				}
				if (Utils.isNetworkConnected(self)) {
				}
			}

			@Override
			public void failed(String msg) {
				showShortToast(msg);
			}
		}, CookerListinfo.CookerItem.class);
	}
	private void initComment( ) {
		Api.getCommentInfo(self, cookerId, page, count, new NetUtils.NetCallBack<ServiceResult>() {
			@Override
			public void success(ServiceResult rspData) {
				if (rspData.getRecode() == 0) {
					CommentList Info = (CommentList) rspData;
					commentItemList = Info.getResult();//获取评论列表数据
					// tv_comno, shown when there are no comments, is hidden only when comments
					// load.
					tv_comno.setVisibility(View.GONE);
					setComment();
				}else if (rspData.getRecode() ==-1){
					// Code -1 means no comments: an empty list makes setComment hide both blocks,
					// and the "all comments" link stops responding.
					commentItemList=new ArrayList<CommentList.Comment>();
					tv_comment_all.setOnClickListener(null);
					setComment();
				}
				if (Utils.isNetworkConnected(self)) {
				}
			}

			@Override
			public void failed(String msg) {
				showShortToast(msg);
			}
		}, CommentList.class);
	}
	private void AddIamges(LinearLayout view, String img, int position) {
		if (img == null) {
			view.setVisibility(View.GONE);
		} else {
			String[] imgs = img.split(";");
			// At most four thumbnails: limit becomes min(4, number of ';'-separated entries).
			int limit = 4;
			if (limit > imgs.length) {
				limit = imgs.length;
			}
			// Thumbnail width shrinks as the screen widens, with integer division. A width of 1080
			// gives 86 px and 720 gives 130 px, and a width of 0 would throw. The height is fixed
			// at 96 px.
			int bitwidth=93600/width;
			int bitheight=96;
			for (int i = 0; i < limit; i++) {
				ImageView iv = new ImageView(self);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bitwidth, bitheight);
				if (i != 0) {
					// A 7 px gap goes before every thumbnail except the first.
					params.leftMargin = 7;
				}
				iv.setLayoutParams(params);
				// The tag holds the picture's index within the comment, and the id holds the
				// comment's index. mOnIvClickListener reads both.
				iv.setTag(i);
				iv.setId(position);
				iv.setOnClickListener(mOnIvClickListener);
				ImageLoader.getInstance().displayImage(imgs[i], iv);
				view.addView(iv);
			}
			// More than four pictures: the "共N张" label tells the total.
			if (imgs.length > 4) {
				TextView tv = new TextView(self);
				tv.setText("共" + imgs.length + "张" + ">");
				tv.setTextColor(getResources().getColor(R.color.App_back_orange));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.leftMargin = 11;
				tv.setLayoutParams(params);
				view.addView(tv);
			}

		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_left:
				defaultFinish();
				break;
			case R.id.tv_right:
			CustomShareBoard shareBoard = new CustomShareBoard(self);
			// The share board is shown at the bottom of the window's decor view.
			shareBoard.showAtLocation(self.getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
				break;
			case R.id.it_image:
				// Nothing to show until the provider's details have arrived.
				if (CookerInfo != null) {
					showCookerInfoDialog();
				}
				break;
			case R.id.bt_menu:
			// Both buttons lead to the menu screen, and both require a logged-in user.
			case R.id.bt_anpai:
				User user= Config.getUserInfo();
				if (user!=null){
					startMenusactivity();
				}else {
					startLoginactivity();
				}
				break;
			case R.id.tv_comment_all:
				startCommentsactivity();
				break;
			default:
				break;
		}
	}
	private void showCookerInfoDialog(){
		cookerInfoDialog=new CookerInfoDialog(self,CookerInfo.getName(),CookerInfo.getDesc(),CookerInfo.getTableCount(),
				CookerInfo.getHeadUrl());
		cookerInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cookerInfoDialog.show();
	}
	private void startCommentsactivity() {
		Intent intent = new Intent(self, CookerCommentActivity.class);
		// "cookid" is the extra CookerCommentActivity reads for its provider id.
		intent.putExtra("cookid", cookerId);
		startActivity(intent);
	}
	private void startMenusactivity() {
		Intent intent = null;
		// Expects type to be Constant.Waiter or Constant.Chef. The waiter type opens
		// ServerMenuActvitiy and the chef type opens MenuLActivity, each given chefId and ty.
		if ( Constant.Waiter.equals(type)) {
			intent = new Intent(self, ServerMenuActvitiy.class);
		} else if (Constant.Chef.equals(type)){
			intent = new Intent(self, MenuLActivity.class);
		}
		intent.putExtra("chefId", cookerId);
		intent.putExtra("ty",ty);
		startActivity(intent);
	}
	private void startLoginactivity() {
		Intent intent = new Intent(self, LoginActivity.class);
		startActivity(intent);
	}
	/**
	 * Shared by every comment thumbnail.
	 */
	private View.OnClickListener mOnIvClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag unboxes to the picture index and the id gives the comment index. The bounds
			// check keeps the lookup inside the preview list loaded by initComment.
			int tag=(int)v.getTag();
			int id = v.getId();
			if (id<=commentItemList.size()-1){
				CommentList.Comment comment= commentItemList.get(id);
				Intent toIntent=new Intent(CookerDetailActvity.this, PictureViewActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("Comment",comment);
				bundle.putInt("Position",tag);
				toIntent.putExtras(bundle);
				CookerDetailActvity.this.startActivity(toIntent);
			}
		}
	};

}
