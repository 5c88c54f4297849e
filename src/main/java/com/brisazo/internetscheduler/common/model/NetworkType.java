/*
 * Lists the three network kinds that ScheduleEntry stores in its network field.
 */
package com.brisazo.internetscheduler.common.model;

public enum NetworkType {
	RED_3G, RED_WIFI, RED_BLUETOOTH
}
