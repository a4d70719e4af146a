// Stand-in for the Easemob chat SDK 2.x's EMGroupManager: this in-memory chat keeps no groups.
package com.easemob.chat;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** There are no stored groups to load. */
	public void loadAllGroups() {
	}
}
