package Sorter;

import Central.ProteinCrossLinkSite;

import java.util.Comparator;

/**
 * Orders sites by their text, so that equal sites stand next to each other.
 */
public class SortProteinCrossLinkSite implements Comparator<ProteinCrossLinkSite> {

	@Override
	public int compare(ProteinCrossLinkSite o1, ProteinCrossLinkSite o2) {
		// Order rests on toString alone; sites with equal text compare as 0 and sort together.
		return o1.toString().compareTo(o2.toString());
	}
}
