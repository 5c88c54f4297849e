/*
 * Holds hours, minutes and seconds as plain serializable fields with no range checks or
 * normalisation, so 90 minutes stays 90 minutes rather than becoming 1 hour 30.
 */
package com.brisazo.internetscheduler.common.model;

import java.io.Serializable;

public final class Duration implements Serializable {
	private static final long serialVersionUID = 62826002351979969L;
	private int hours;
	private int minutes;
	private int seconds;

	public final int getHours() {
		return this.hours;
	}

	public final void setHours(int hours) {
		this.hours = hours;
	}

	public final int getMinutes() {
		return this.minutes;
	}

	public final void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public final int getSeconds() {
		return this.seconds;
	}

	public final void setSeconds(int seconds) {
		this.seconds = seconds;
	}
}
