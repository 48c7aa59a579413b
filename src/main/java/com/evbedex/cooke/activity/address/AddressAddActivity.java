/*
 * Lets the user add a saved address, or edit or delete an existing one. initialized switches to
 * edit mode when an Address arrives in the intent extras: it fills the form and shows the delete
 * button. Otherwise the form starts blank in insert mode. A bottom panel holds a village wheel
 * filled from towns stored by Config. The panel is hidden by setting its top margin to the screen
 * height, and pickVillage and the cancel and done buttons test that margin to tell shown from
 * hidden. Submitting validates the form, then calls the add or modify API; a server success sets
 * RESULT_OK and finishes.
 */
package com.evbedex.cooke.activity.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;

import com.evbedex.cooke.CookeApplication;
import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.BaseActivity;
import com.evbedex.cooke.entity.Address;
import com.evbedex.cooke.entity.DistrectsInfo;
import com.evbedex.cooke.entity.Location;
import com.evbedex.cooke.entity.ServiceResult;
import com.evbedex.cooke.entity.VillageInfo;
import com.evbedex.cooke.net.Api;
import com.evbedex.cooke.net.NetUtils;
import com.evbedex.cooke.utils.Config;
import com.evbedex.cooke.utils.Utils;
import com.evbedex.cooke.view.FloatTextToast;

import java.io.IOException;
import java.util.List;

/**
 * @ClassName: AddressAddActivity
 * @description: 添加地址
 */
public class AddressAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the record being edited, and is null in insert mode. delAddress reads its ID, so it
	 * must be set whenever delete can be clicked. That holds because the delete button is only
	 * made visible in edit mode.
	 */
	private Address mAddressDetail = null;
	/**
	 * When true, addAddress calls the add API and takes province and city from the current
	 * location. When false, it calls the modify API and keeps the stored province, city, ID and
	 * user ID.
	 */
	private boolean mbIsInsertData = true;
	private ImageView backTv;
	private ScrollView mScrollView = null;
	private EditText mNameEt = null;
	private EditText mTelephoneEt = null;
	private EditText mVillageEt = null;
	private EditText mAdddescEt = null;
	private Button mAddBt = null;
	private Button mDelBt = null;
	private CheckBox mDefaultCb = null;
	private LinearLayout mVillagePickLl = null;
	private View mVillagePickBgV = null;
	private TextView mCancelTv = null;
	private TextView mOkTv = null;
	private AbstractWheel mVillageWv = null;
	private VillageWheelAdapter mVillageWheelAdapter = null;
	private TextView tv_center;
	private TextView makeSureTv;
	private String mSexStr = "先生";
	/**
	 * Filled by initialized and given to the village wheel. It stays null if loading failed.
	 */
	private List<DistrectsInfo.District> towns;
	private List<VillageInfo.Village> mVillageList = null;

	@Override
	protected int getLayoutId() {
		return R.layout.address_add_activity;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Screen size is measured again on every resume. The panel is then parked off-screen with
		// its top margin at the full height: on a 1920-pixel-tall screen, topMargin becomes 1920.
		// Coming back to this screen therefore always leaves the picker hidden.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		mVillagePickLl.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams panelLp = (RelativeLayout.LayoutParams) mVillagePickLl.getLayoutParams();
		panelLp.setMargins(0, height, 0, 0);
		mVillagePickLl.setLayoutParams(panelLp);

	}

	@Override
	protected void setupViews() {
		tv_center = (TextView) findViewById(R.id.tv_center);
		backTv = (ImageView) findViewById(R.id.tv_left);
		tv_center.setText("添加常用地址");
		backTv.setOnClickListener(this);
		mScrollView = (ScrollView) findViewById(R.id.scroll_layout);
		mNameEt = (EditText) findViewById(R.id.name_et);
		mTelephoneEt = (EditText) findViewById(R.id.telephone_et);
		mVillageEt = (EditText) findViewById(R.id.village_et);
		mAdddescEt = (EditText) findViewById(R.id.adddesc_et);
		mAddBt = (Button) findViewById(R.id.address_add_bt);
		mDelBt = (Button) findViewById(R.id.address_delete_bt);
		mDefaultCb = (CheckBox) findViewById(R.id.default_cb);
		makeSureTv = (TextView) findViewById(R.id.makeSureTv);
		
		mVillageEt.setOnClickListener(this);
		makeSureTv.setOnClickListener(this);
		mAddBt.setOnClickListener(this);
		mDelBt.setOnClickListener(this);
		mVillagePickLl = (LinearLayout) findViewById(R.id.village_pick_ll);
		mVillagePickBgV = findViewById(R.id.village_pick_bg_v);
		// Setting any click listener makes the backdrop clickable. Taps on it are consumed there
		// instead of reaching the form beneath.
		mVillagePickBgV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		mCancelTv = (TextView) findViewById(R.id.cancel_tv);
		mCancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout.LayoutParams panelLp = (RelativeLayout.LayoutParams) mVillagePickLl
						.getLayoutParams();
				// A top margin equal to height means the panel is already hidden, so only a panel
				// that is showing gets animated out.
				if (panelLp.topMargin != height) {
					displayWithAnimator(mVillagePickLl, true);
				}
			}
		});

		mOkTv = (TextView) findViewById(R.id.done_tv);
		mOkTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Relies on towns being the list given to the adapter. If loading towns failed in
				// initialized(), towns is null here and no village is picked.
				int villageIndex = mVillageWv.getCurrentItem();
				if (towns != null) {
					mVillageEt.setText(towns.get(villageIndex).getName());
				}

				RelativeLayout.LayoutParams panelLp = (RelativeLayout.LayoutParams) mVillagePickLl
						.getLayoutParams();
				if (panelLp.topMargin != height) {
					displayWithAnimator(mVillagePickLl, true);
				}
			}
		});

		mVillageWv = (AbstractWheel) findViewById(R.id.village_wv);
		// The wheel shows five rows at once.
		mVillageWv.setVisibleItems(5);
		mVillageWv.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {

			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {

			}
		});
	}

	@Override
	protected void initialized() {

		// The extras may be missing entirely. Only a serialized Address under the "Address" key
		// switches the screen to edit mode.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				mAddressDetail = (Address) bundle
						.getSerializable("Address");
			}
		}

		if (mAddressDetail != null) {
			mNameEt.setText(mAddressDetail.getName());
			mTelephoneEt.setText(mAddressDetail.getTelephone());
			mVillageEt.setText(mAddressDetail.getVillage());
			mAdddescEt.setText(mAddressDetail.getAddDesc());
			mbIsInsertData = false;
			mAddBt.setText("确认修改");
			makeSureTv.setVisibility(View.VISIBLE);
			mDelBt.setVisibility(View.VISIBLE);

			// Only the exact flag "Y" checks the box. equals is called on the stored flag, so that
			// flag must be non-null here.
			if (mAddressDetail.getDefault().equals("Y")) {
				mDefaultCb.setChecked(true);
			} else {
				mDefaultCb.setChecked(false);
			}
		} else {
			mbIsInsertData = true;
			mAddBt.setText("确认添加");
			// Both modes show makeSureTv, and onClick sends it to addAddress just like the main
			// button.
			makeSureTv.setVisibility(View.VISIBLE);
			mDelBt.setVisibility(View.GONE);
			mDefaultCb.setChecked(false);
		}
		try {
			// Towns are read from a local store, which can throw I/O or class-loading errors. On
			// either error the wheel gets no adapter; with none stored it gets an empty one.
			towns = Config.getTwoons();
			mVillageWheelAdapter = new VillageWheelAdapter(
					AddressAddActivity.this);
			if (towns != null) {
				mVillageWheelAdapter.setVillageArray(towns);
			}
			mVillageWv.setViewAdapter(mVillageWheelAdapter);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toggles the panel: a top margin equal to height means hidden, so the panel slides in; any
	 * other margin slides it out.
	 */
	private void pickVillage() {
		RelativeLayout.LayoutParams panelLp = (RelativeLayout.LayoutParams) mVillagePickLl.getLayoutParams();
		if (panelLp.topMargin == height) {
			displayWithAnimator(mVillagePickLl, false);
		} else {
			displayWithAnimator(mVillagePickLl, true);
		}

		// Jumps the form to its bottom, then smooth-scrolls back to y = 1, near the top.
		mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
		mScrollView.smoothScrollTo(0, 1);
	}

	private void addAddress() {
		final String nameStr = mNameEt.getText().toString();
		final String sexStr = mSexStr;
		final String telephoneStr = mTelephoneEt.getText().toString();
		final String villageStr = mVillageEt.getText().toString();
		final String addDescStr = mAdddescEt.getText().toString();

		// The checks run in order and stop at the first failure, showing a floating toast anchored
		// to the field at fault. The phone number must be exactly 11 characters and start with
		// "1"; a 10-character entry fails the length check before the prefix is tested. The
		// village text is not checked and may be empty.
		if (nameStr.length() == 0) {
			FloatTextToast.makeText(AddressAddActivity.this, mNameEt, "姓名不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (telephoneStr.length() == 0) {
			FloatTextToast.makeText(AddressAddActivity.this, mTelephoneEt, "电话不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (telephoneStr.length() != 11) {
			FloatTextToast.makeText(AddressAddActivity.this, mTelephoneEt,
					"请输入正确的电话号码", Toast.LENGTH_SHORT).show();
		} else if (!telephoneStr.startsWith("1")) {
			FloatTextToast.makeText(AddressAddActivity.this, mTelephoneEt,
					"请输入正确的电话号码", Toast.LENGTH_SHORT).show();
		}else if (addDescStr.length() == 0) {
			FloatTextToast.makeText(AddressAddActivity.this, mAdddescEt,
					"详细地址不能为空", Toast.LENGTH_SHORT).show();
		}  else {
			Address address = new Address();
			if (mbIsInsertData) {
				// The location may be null. Province and city are then sent as empty strings.
				Location location = CookeApplication.getLocationMessage();
				String provinceName = "";
				String cityName = "";
				if(location != null){
					provinceName = location.getProvince();
					cityName = location.getCity();
				}
				address.setProvince(provinceName);
				address.setAddDesc(addDescStr);

				address.setCity(cityName);
				if (mDefaultCb.isChecked())
					address.setDefault("Y");
				else
					address.setDefault("N");
				address.setName(nameStr);
				address.setTelephone(telephoneStr);
				address.setUserID(Utils.getUser(self).getId());
				address.setVillage(villageStr);
				Api.addCommonAddressList(self, address,
						new NetUtils.NetCallBack<ServiceResult>() {
							@Override
							public void success(ServiceResult rspData)
									throws IOException, ClassNotFoundException {
								// Only recode 0 counts as success. Any other code leaves the
								// screen open with no message. failed shows the network error in a
								// short toast.
								if (rspData.getRecode() == 0) {
									Toast.makeText(self, "新地址已提交", Toast.LENGTH_LONG).show();

									setResult(Activity.RESULT_OK);
									finish();
								}
							}

							@Override
							public void failed(String msg) {
								showShortToast(msg);
							}
						}, ServiceResult.class);
			} else {
				// Editing keeps the province and city of the original record, not the current
				// location. The original ID is sent both as the call argument and on the object.
				address.setProvince(mAddressDetail.getProvince());
				address.setAddDesc(addDescStr);
				address.setCity(mAddressDetail.getCity());
				if (mDefaultCb.isChecked())
					address.setDefault("Y");
				else
					address.setDefault("N");
				address.setID(mAddressDetail.getID());
				address.setName(nameStr);
				address.setTelephone(telephoneStr);
				address.setUserID(mAddressDetail.getUserID());
				address.setVillage(villageStr);
				Api.modifyCommonAddressList(self, mAddressDetail.getID(),
						address, new NetUtils.NetCallBack<ServiceResult>() {
							@Override
							public void success(ServiceResult rspData)
									throws IOException, ClassNotFoundException {
								if (rspData.getRecode() == 0) {
									Toast.makeText(self, "地址已修改",
											Toast.LENGTH_LONG).show();
									setResult(Activity.RESULT_OK);
									finish();
								}
							}

							@Override
							public void failed(String msg) {
								showShortToast(msg);
							}
						}, ServiceResult.class);
			}
		}
	}

	/**
	 * Needs mAddressDetail to be set. The result is handled as in addAddress: recode 0 shows a
	 * toast, sets RESULT_OK for the opening activity and finishes; any other code does nothing.
	 */
	private void delAddress() {
		Api.deleteCommonAddressList(self, mAddressDetail.getID(),
				new NetUtils.NetCallBack<ServiceResult>() {
					@Override
					public void success(ServiceResult rspData)
							throws IOException, ClassNotFoundException {
						if (rspData.getRecode() == 0) {
							Toast.makeText(self, "地址已删除", Toast.LENGTH_LONG)
									.show();
							setResult(Activity.RESULT_OK);
							finish();
						}
					}

					@Override
					public void failed(String msg) {
						showShortToast(msg);
					}
				}, ServiceResult.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			defaultFinish();
			break;
		case R.id.village_et:
			pickVillage();
			break;
		case R.id.address_delete_bt:
			delAddress();
			break;
		// The top-bar confirm text and the main button both submit the form.
		case R.id.makeSureTv:
		case R.id.address_add_bt:
			addAddress();
			break;
		default:
			break;
		}
	}

	/**
	 * With bHiden false the panel slides in; with true it slides out. When showing, the top margin
	 * is set at animation start to height minus the panel's measured height, so the panel's bottom
	 * edge meets the screen bottom. For example, a height of 1920 and a 600-pixel panel give
	 * topMargin 1320. onResume leaves the panel INVISIBLE rather than GONE, so it still has a
	 * measured height. When hiding, the margin goes back to height only at animation end, so the
	 * hidden test passes only after translate_out finishes.
	 */
	private void displayWithAnimator(final View v, boolean bHiden) {
		final RelativeLayout.LayoutParams panelLp = (RelativeLayout.LayoutParams) v.getLayoutParams();
		if (!bHiden) {
			Animation myAnimation = AnimationUtils.loadAnimation(this,
					R.anim.translate_in);
			myAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					panelLp.setMargins(panelLp.leftMargin, height
							- v.getMeasuredHeight(), panelLp.rightMargin,
							panelLp.bottomMargin);
					v.requestLayout();
					v.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(View.VISIBLE);
				}
			});
			v.startAnimation(myAnimation);
		} else {
			Animation myAnimation = AnimationUtils.loadAnimation(this,
					R.anim.translate_out);
			myAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					panelLp.setMargins(panelLp.leftMargin, height,
							panelLp.rightMargin, panelLp.bottomMargin);
					v.requestLayout();
				}
			});
			v.startAnimation(myAnimation);
		}
	}
}
