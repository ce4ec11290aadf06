/*
 * Keeps a list of items with a fresh SparseBooleanArray and helper, and picks the item with the
 * greatest weight.
 */
package app.ui3;

import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

public final class ItemTracker {
	public static final ItemEmpty EMPTY = new ItemEmpty();
	
	public final List items;
	public final SparseBooleanArray checkedItems;
	public final util.ItemHelper helper;
	public final Item maxItem;
	
	public ItemTracker(final ArrayList items, final ArrayList checkedItems) {
		this.items = items;
		this.checkedItems = new SparseBooleanArray();
		helper = new util.ItemHelper();
		Item packedItem = null;
		
		// Keeps the first item with the greatest weight
		for (int i = 0, size = items.size(), max = Integer.MIN_VALUE; i < size; ++i) {
			// Any element that is not an Item throws ClassCastException here.
			final Item item = (Item) items.get(i);
			
			if (item.weight > max) {
				max = item.weight;
				packedItem = item;
			}
		}
		
		maxItem = packedItem;
	}
}
