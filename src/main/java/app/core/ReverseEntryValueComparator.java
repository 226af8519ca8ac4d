/*
 * Compares Map.Entry objects by String value exactly as EntryValueComparator does: natural order
 * when ascending is true, reversed when false.
 */
package app.core;

import java.util.Comparator;
import java.util.Map;

public final class ReverseEntryValueComparator implements Comparator {
	public final boolean ascending;

	public ReverseEntryValueComparator(boolean ascending) {
		this.ascending = ascending;
	}

	@Override
	public int compare(Object entry1, Object entry2) {
		return this.ascending ? ((String)((Map.Entry)entry1).getValue()).compareTo(((String)((Map.Entry)entry2).getValue())) : ((String)((Map.Entry)entry2).getValue()).compareTo(((String)((Map.Entry)entry1).getValue()));
	}
}
