/*
 * Orders any objects by their toString() text, ignoring letter case.
 */
package util;

import java.util.Comparator;

public class MyComparator <T > implements Comparator<T>{

	public int compare(T first, T second) {
		return  first.toString().compareToIgnoreCase(second.toString());
	}
}
