/*
 * Stand-in for the Xplode ad SDK's pager of recommended apps: PagerTask moves it on one page and
 * schedules the next move, for as long as the pager is on screen.
 */
package com.quaderia.sdk.internal.views.recommended_apps;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class RecommendedAppsViewPager extends ViewPager {

	private static final long PAGE_INTERVAL_MS = 4000;

	public RecommendedAppsViewPager(Context context) {
		super(context);
	}

	/**
	 * Next page, back to the first after the last.
	 */
	public void switchPage() {
		if (getAdapter() != null && getAdapter().getCount() > 0) {
			setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
		}
	}

	/**
	 * Schedules the next page switch; a pager that has left the screen runs no more of them.
	 */
	public void scheduleNextPage() {
		postDelayed(new PagerTask(this), PAGE_INTERVAL_MS);
	}
}
