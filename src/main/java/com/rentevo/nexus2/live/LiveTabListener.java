package com.rentevo.nexus2.live;

/**
 * Told which tab of the live page was chosen.
 */
public interface LiveTabListener {

	void onTabSelected(int tab);
}
