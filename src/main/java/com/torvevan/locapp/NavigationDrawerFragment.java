package com.torvevan.locapp;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The right-side drawer of TabBar_2. Its view holds the member list (R.id.listView), which
 * TabBar_2 fills from LocationView_map.sUsername and whose taps show the chosen member.
 * setUp keeps TabBar_2.isDrawerOpen in step with the drawer, however it is opened or closed.
 */
public class NavigationDrawerFragment extends Fragment {

	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_navigation_drawer, container,
				false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mDrawerLayout != null) {
			TabBar_2.isDrawerOpen = mDrawerLayout.isDrawerOpen(Gravity.RIGHT);
		}
	}

	/**
	 * fragmentId: the id of this fragment's view in the activity layout; drawerLayout: the
	 * DrawerLayout that holds it.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
				if (drawerView == mFragmentContainerView) {
					TabBar_2.isDrawerOpen = true;
				}
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				if (drawerView == mFragmentContainerView) {
					TabBar_2.isDrawerOpen = false;
				}
			}
		});
		TabBar_2.isDrawerOpen = mDrawerLayout.isDrawerOpen(Gravity.RIGHT);
	}
}
