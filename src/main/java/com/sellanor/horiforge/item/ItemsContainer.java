/*
 * Holds a fixed number of item slots in an array, and empty slots are null.
 */
package com.sellanor.horiforge.item;

public final class ItemsContainer {
	private final Item[] items;
	
	public ItemsContainer(int length) {
		this(new Item[length]);
	}
	
	public ItemsContainer(Item[] items) {
		// Stores the caller's array itself, so changes made through either reference show in both.
		this.items = items;
	}
	
	public Item getItem(int i) {
		return this.items[i];
	}
	
	public int size() {
		return this.items.length;
	}
	
	public void setItem(int i, Item item) {
		this.items[i] = item;
	}
}
