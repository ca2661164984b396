/*
 * Backs a ViewPager with a fixed list of fragments and passes each page selection on to one
 * optional listener. The constructor installs the adapter on the pager and hooks the pager's
 * page-change callback, so callers only hand the pager in. The list is kept by reference, so its
 * size at each getCount call decides how many pages exist.
 */
package cn.beldarix.sdk;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * 页面适配器: shows the fragments in the pager and reports the selected page to the listener.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	/**
	 * Called with the index of the newly selected page, counted from 0 as the pager counts.
	 */
	public interface OnExtraPageChangeListener {
		void onExtraPageSelected(int i);
	}

	private List<Fragment> fragments;
	private OnExtraPageChangeListener onExtraPageChangeListener;

	public FragmentAdapter(FragmentManager fm, ViewPager viewPager, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				FragmentAdapter.this.onPageSelected(i);
			}
		});
	}

	public void setOnExtraPageChangeListener(OnExtraPageChangeListener listener) {
		onExtraPageChangeListener = listener;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/**
	 * Public, so a caller can also report a page by hand; while no listener is set, selections are
	 * dropped.
	 */
	public void onPageSelected(int i) {
		if (onExtraPageChangeListener != null) {
			onExtraPageChangeListener.onExtraPageSelected(i);
		}
	}
}
