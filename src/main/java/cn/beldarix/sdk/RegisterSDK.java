/*
 * Hosts the registration screen: a ViewPager with an account tab (UserFragment, index 0) and a
 * phone tab (PhoneFrament, index 1), switched by two tab buttons. onCreate fetches the shared
 * MotonSDK instance, binds the views, hides the tab bar unless the SDK reports phone use, and
 * relabels the screen when the guest-binding flag is "1". A FragmentAdapter drives paging and
 * calls back on page selection to swap the tab colors and backgrounds. onClick maps tab taps to
 * pages, close actions to finish and back actions to the login screen, and touch-downs that reach
 * the activity dismiss the soft keyboard.
 */
package cn.beldarix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.beldarix.sdk.utils.MLog;
import cn.beldarix.sdk.utils.Resource;
import cn.beldarix.sdk.utils.SharedPreferencesUtils;
import cn.beldarix.sdk.view.CustomDialog;

import com.alletia.zswz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户注册（账号注册）以及手机号注册
 * 
 */
public class RegisterSDK extends FragmentActivity implements View.OnClickListener {

	/**
	 * A static field assigned in initData and read by initValue, so it is shared by every instance
	 * of this activity.
	 */
	static MotonSDK motonSDK = null;
	private static final String TAG = "MotonSDK";
	private ImageView closeImageView;
	private Context mContext;
	// 存放Fragment
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private Button userView;
	private Button phoneView;
	private ViewPager viewPager;
	public LinearLayout userPhoneContainerView, btn_right_layout,
			btn_left_layout;
	private Button titleLeft;
	private FragmentAdapter adapter;
	private TextView binTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(Resource.getResId("mt_fast_register", this,
				R.layout.class));
		// initData must run before initValue, which dereferences motonSDK.
		initData();
		fragments.add(new UserFragment());
		fragments.add(new PhoneFrament());
		userView = (Button) findViewById(Resource.getResId("tv_tab_user",
				mContext, R.id.class));
		phoneView = (Button) findViewById(Resource.getResId("tv_tab_phone",
				mContext, R.id.class));
		userPhoneContainerView = (LinearLayout) findViewById(Resource
				.getResId("tab_user_phone", mContext, R.id.class));

		viewPager = (ViewPager) findViewById(Resource.getResId("vPager",
				mContext, R.id.class));
		closeImageView = (ImageView) findViewById(Resource.getResId("close",
				mContext, R.id.class));
		titleLeft = (Button) findViewById(Resource.getResId("back_left",
				mContext, R.id.class));
		btn_right_layout = (LinearLayout) findViewById(Resource.getResId(
				"titleBar_right_layout", mContext, R.id.class));
		btn_left_layout = (LinearLayout) findViewById(Resource.getResId(
				"titleBar_left_layout", mContext, R.id.class));
		binTextView = (TextView) findViewById(Resource.getResId("user_title",
				mContext, R.id.class));
		// This runs after userPhoneContainerView is found, because initValue sets that view's
		// visibility.
		initValue();
		try {
			// 游客绑定账号时修改标题和按钮文字
			String bindType = SharedPreferencesUtils.getGuestBinding(this);
			// Only "1" changes the title and the account tab text; other values keep the layout's
			// defaults, and a failure is logged while the screen carries on.
			if ("1".equals(bindType)) {
				binTextView.setText(getString(Resource.getResId(
						"binding_account", mContext, R.string.class)));
				userView.setText(getString(Resource.getResId("user", mContext,
						R.string.class)));
			}
		} catch (Exception e) {
			MLog.e(TAG, "RegisterSDK, get the prompt  error !");
		}

		// The adapter is built after both fragments have been added, so it sees the full page
		// list.
		adapter = new FragmentAdapter(getSupportFragmentManager(), viewPager,
				fragments);

		adapter.setOnExtraPageChangeListener(new FragmentAdapter.OnExtraPageChangeListener() {
			@Override
			public void onExtraPageSelected(int i) {
				// Index 0 gives the account tab white text on register_left and the phone tab
				// bulue_text_color on white; any other index mirrors this, with register_right
				// behind the phone tab.
				if (i == 0) {
					userView.setTextColor(getResources().getColor(
							Resource.getResId("white", mContext, R.color.class)));
					phoneView
							.setTextColor(getResources()
									.getColor(
											Resource.getResId(
													"bulue_text_color",
													mContext,
													R.color.class)));
					userView.setBackgroundResource(Resource.getResId(
							"register_left", mContext, R.drawable.class));
					phoneView.setBackgroundResource(Resource
							.getResId("white", mContext, R.color.class));
				} else {
					userView.setTextColor(getResources()
							.getColor(
									Resource.getResId("bulue_text_color",
											mContext, R.color.class)));
					phoneView.setTextColor(getResources()
							.getColor(
									Resource.getResId("white", mContext,
											R.color.class)));
					phoneView.setBackgroundResource(Resource.getResId(
							"register_right", mContext, R.drawable.class));
					userView.setBackgroundResource(Resource.getResId("white",
							mContext, R.color.class));
				}
			}
		});
		phoneView.setOnClickListener(this);
		userView.setOnClickListener(this);
		closeImageView.setOnClickListener(this);
		titleLeft.setOnClickListener(this);
		btn_right_layout.setOnClickListener(this);
		btn_left_layout.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The cast holds because mContext was set to this activity just before.
		motonSDK = MotonSDK.getInstance((Activity) mContext);
	}

	/**
	 * 根据配置显示或隐藏账号/手机切换栏
	 */
	private void initValue() {
		boolean isUsePhone = this.motonSDK.isUsePhone();
		// When the SDK reports no phone use, the tab bar is removed from layout and only the pager
		// stays.
		if (!isUsePhone) {
			userPhoneContainerView.setVisibility(View.GONE);
		} else {
			userPhoneContainerView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		// The keyboard is hidden on every click before the id is dispatched.
		CustomDialog.hideInputSoftBoard(this);
		int id = view.getId();
		if (id == Resource.getResId("tv_tab_phone", mContext, R.id.class)) {
			// Besides moving the pager, this calls adapter.onPageSelected with the same index, so
			// the click path also passes that page to the adapter.
			viewPager.setCurrentItem(1);
			adapter.onPageSelected(1);
		} else if (id == Resource.getResId("tv_tab_user", mContext, R.id.class)) {
			viewPager.setCurrentItem(0);
			adapter.onPageSelected(0);
		} else if (id == Resource.getResId("close", mContext, R.id.class)
				|| id == Resource.getResId("titleBar_right_layout", mContext,
						R.id.class)) {
			finish();
		} else if (id == Resource.getResId("back_left", mContext, R.id.class)
				|| id == Resource.getResId("titleBar_left_layout", mContext,
						R.id.class)) {
			// Back actions open UserLoginSDK and finish, while the close actions at 545 only
			// finish.
			Intent intent = new Intent();
			intent.setClass(this, UserLoginSDK.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Only ACTION_DOWN is handled, and only when a focused view has a window token; the event
		// is still passed on to super either way.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

}
