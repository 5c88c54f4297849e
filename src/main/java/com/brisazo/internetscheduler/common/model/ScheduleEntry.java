/*
 * Holds one schedule entry: a time string, a day number, an enabled flag, a NetworkType, and an
 * intervals flag with on and off times. The full constructor sets all of these except name, which
 * only setName fills. After construction the only public changes are a new name and clearing
 * enabled through disable.
 */
package com.brisazo.internetscheduler.common.model;

public final class ScheduleEntry implements Comparable {
	private String name;
	private String time;
	private int day;
	private boolean enabled;
	private NetworkType network;
	private boolean intervals;
	private int onTime;
	private int offTime;

	/**
	 * Orders by name, then a disabled entry before an enabled one with the same name: equal names
	 * with this enabled and other disabled give 1. Both names must be set first, or name.compareTo
	 * throws a NullPointerException; a non-ScheduleEntry argument throws ClassCastException.
	 */
	@Override
	public final int compareTo(Object object) {
		ScheduleEntry other = (ScheduleEntry) object;
		int i = this.name.compareTo(other.name);
		if ((i == 0) && (this.enabled != other.enabled)) {
			if (this.enabled)
				i = 1;
			else
				i = -1;
		}
		return i;
	}

	public ScheduleEntry() {
	}

	public ScheduleEntry(String time, int day, boolean enabled,
			NetworkType network, boolean intervals, int onTime,
			int offTime) {
		this.time = time;
		this.day = day;
		this.enabled = enabled;
		this.network = network;
		this.intervals = intervals;
		this.onTime = onTime;
		this.offTime = offTime;
	}

	public final String getTime() {
		return this.time;
	}

	private void setTime(String time) {
		this.time = time;
	}

	public final int getDay() {
		return this.day;
	}

	private void setDay(int day) {
		this.day = day;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * One-way: no public method turns an entry back on.
	 */
	public final void disable() {
		this.enabled = false;
	}

	private String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final NetworkType getNetwork() {
		return this.network;
	}

	private void setNetwork(NetworkType network) {
		this.network = network;
	}

	public final boolean hasIntervals() {
		return this.intervals;
	}

	private void setIntervals(boolean intervals) {
		this.intervals = intervals;
	}

	public final int getOnTime() {
		return this.onTime;
	}

	private void setOnTime(int onTime) {
		this.onTime = onTime;
	}

	public final int getOffTime() {
		return this.offTime;
	}

	private void setOffTime(int offTime) {
		this.offTime = offTime;
	}

	/**
	 * Same ordering as compareTo, but takes a ScheduleEntry directly instead of casting.
	 */
	private int compareEntries(ScheduleEntry other) {
		int i = this.name.compareTo(other.name);
		if ((i == 0) && (this.enabled != other.enabled)) {
			if (this.enabled)
				i = 1;
			else
				i = -1;
		}
		return i;
	}
}
