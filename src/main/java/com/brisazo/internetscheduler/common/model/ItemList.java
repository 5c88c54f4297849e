/*
 * Wraps a raw List that starts empty; getItems returns the held list itself, so callers change it
 * in place.
 */
package com.brisazo.internetscheduler.common.model;

import java.util.ArrayList;
import java.util.List;

public final class ItemList {
	private List items;

	public ItemList() {
		this.items = new ArrayList();
	}

	private ItemList(List items) {
		this.items = items;
	}

	public final List getItems() {
		return this.items;
	}

	private void setItems(List items) {
		this.items = items;
	}
}
