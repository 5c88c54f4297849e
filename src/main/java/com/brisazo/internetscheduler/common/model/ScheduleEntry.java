package com.brisazo.internetscheduler.common.model;

public final class ScheduleEntry implements Comparable {
	private String name;
	private String title;
	private int priority;
	private boolean enabled;
	private NetworkType network;
	private boolean metered;
	private int windowStart;
	private int windowEnd;

	@Override
	public final int compareTo(Object paramObject) {
		ScheduleEntry localScheduleEntry = (ScheduleEntry) paramObject;
		// Neither constructor sets name, so setName must run on both entries first; a null name on
		// either side throws NullPointerException.
		int i = this.name.compareTo(localScheduleEntry.name);
		// Equal names with equal enabled flags compare as 0.
		if ((i == 0) && (this.enabled != localScheduleEntry.enabled)) {
			if (this.enabled)
				i = 1;
			else
				i = -1;
		}
		return i;
	}

	public ScheduleEntry() {
	}

	/**
	 * Leaves name null; see compareTo.
	 */
	public ScheduleEntry(String paramString, int paramInt1, boolean paramBoolean1,
			NetworkType paramNetworkType, boolean paramBoolean2, int paramInt2,
			int paramInt3) {
		this.title = paramString;
		this.priority = paramInt1;
		this.enabled = paramBoolean1;
		this.network = paramNetworkType;
		this.metered = paramBoolean2;
		this.windowStart = paramInt2;
		this.windowEnd = paramInt3;
	}

	public final String getTitle() {
		return this.title;
	}

	private void setTitle(String paramString) {
		this.title = paramString;
	}

	public final int getDay() {
		return this.priority;
	}

	private void setPriority(int paramInt) {
		this.priority = paramInt;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final void disable() {
		this.enabled = false;
	}

	private String getName() {
		return this.name;
	}

	public final void setName(String paramString) {
		this.name = paramString;
	}

	public final NetworkType getNetwork() {
		return this.network;
	}

	private void setNetwork(NetworkType paramNetworkType) {
		this.network = paramNetworkType;
	}

	public final boolean isMetered() {
		return this.metered;
	}

	private void setMetered(boolean paramBoolean) {
		this.metered = paramBoolean;
	}

	public final int getWindowStart() {
		return this.windowStart;
	}

	private void setWindowStart(int paramInt) {
		this.windowStart = paramInt;
	}

	public final int getWindowEnd() {
		return this.windowEnd;
	}

	private void setWindowEnd(int paramInt) {
		this.windowEnd = paramInt;
	}

	/**
	 * Same ordering as compareTo; keep the two in step.
	 */
	private int compareEntries(ScheduleEntry paramScheduleEntry) {
		int i = this.name.compareTo(paramScheduleEntry.name);
		if ((i == 0) && (this.enabled != paramScheduleEntry.enabled)) {
			if (this.enabled)
				i = 1;
			else
				i = -1;
		}
		return i;
	}
}
