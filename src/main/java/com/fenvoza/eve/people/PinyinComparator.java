/*
 * Orders contacts by their sortLetters string: every "#" entry goes after all others, and the rest
 * compare as plain strings.
 */
package com.fenvoza.eve.people;

import java.util.Comparator;

/**
 * 按分类字母排序联系人，A到Z在前，“#”排在最后
 */
public class PinyinComparator implements Comparator<SortPeopleModel> {

	public int compare(SortPeopleModel o1, SortPeopleModel o2) {
		boolean other1 = "#".equals(o1.sortLetters);
		boolean other2 = "#".equals(o2.sortLetters);
		if (other1 && other2) {
			return 0;
		} else if (other1) {
			return 1;
		} else if (other2) {
			return -1;
		}
		// A null sortLetters counts as the empty string, so it sorts before "A".
		String s1 = o1.sortLetters == null ? "" : o1.sortLetters;
		String s2 = o2.sortLetters == null ? "" : o2.sortLetters;
		return s1.compareTo(s2);
	}
}
