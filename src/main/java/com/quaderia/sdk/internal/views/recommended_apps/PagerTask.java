/*
 * Switches the pager's page, then asks the pager to schedule the next switch, so each run advances
 * before anything is queued.
 */
package com.quaderia.sdk.internal.views.recommended_apps;

/*package*/ final class PagerTask implements Runnable {
	
	final RecommendedAppsViewPager viewPager;
	
	PagerTask(final RecommendedAppsViewPager sliderPager) {
		this.viewPager = sliderPager;
	}

	@Override
	public final void run() {
		viewPager.switchPage();
		viewPager.scheduleNextPage();
	}
}
