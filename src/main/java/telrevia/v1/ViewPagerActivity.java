/*
 * Base activity that ties a ViewPager to action bar tabs through one adapter, which serves both as
 * the pager adapter and as the tab listener. A page change listener sends swipes back to the tab
 * bar, and onTabSelected moves the pager. Subclasses must finish their constructor setup before
 * onCreate and add pages only after it.
 */
package telrevia.v1;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tabbed screens: subclasses set mResourceFragmentPager and mResourceIdPager in their
 * constructor and add their pages with mSectionsPagerAdapter.addSection after super.onCreate. Each
 * page shows as an action bar tab, and tab and page follow each other.
 */
public class ViewPagerActivity extends FragmentActivity {
	/**
	 * Both ids are 0 until a subclass constructor sets them, and onCreate passes them straight to
	 * setContentView and findViewById.
	 */
	protected int mResourceFragmentPager;
	protected int mResourceIdPager;
	protected SectionsPagerAdapter mSectionsPagerAdapter;
	protected ViewPager mViewPager;
	protected Menu optionsMenu;
	/**
	 * Set by back, so that a disconnect that follows is not answered with a reconnect.
	 */
	protected boolean onBackPressedFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mResourceFragmentPager);

		// This needs a window with an action bar; otherwise getActionBar returns null and the next
		// line throws.
		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(mResourceIdPager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// Keeps the selected tab in step when the user swipes between pages.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});
	}

	@Override
	public void onBackPressed() {
		onBackPressedFlag = true;
		super.onBackPressed();
	}

	/**
	 * Shows or hides the progress item of the options menu, if the menu has one, and the window's
	 * progress indicator.
	 */
	public void showBusyIndicator(boolean busy) {
		// optionsMenu stays null until a subclass assigns it, so early calls change only the
		// window's indicator.
		if (optionsMenu != null) {
			MenuItem progressItem = optionsMenu.findItem(R.id.opt_progress);
			if (progressItem != null) {
				progressItem.setVisible(busy);
			}
		}
		setProgressBarIndeterminateVisibility(busy);
	}

	/**
	 * Fragments are kept in the order they were added, and addSection adds a tab at the same time,
	 * so pager position i is always tab i.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter implements ActionBar.TabListener {
		private final List<Fragment> mFragmentList = new ArrayList<Fragment>();

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void addSection(Fragment fragment, String title) {
			mFragmentList.add(fragment);
			getActionBar().addTab(getActionBar().newTab().setText(title).setTabListener(this));
			// Tells the pager that the count has grown, so the new page can be shown.
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// Moves the pager to the index of the tapped tab.
			mViewPager.setCurrentItem(tab.getPosition());
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	}
}
