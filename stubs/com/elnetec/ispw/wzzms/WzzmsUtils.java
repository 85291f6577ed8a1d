/*
 * Replacement library (stubs/): stands in for the maker's WzzmsUtils, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms;

import org.apache.commons.lang3.StringUtils;

/**
 * Knows the version of the server that the last session connected to, e.g. "XZ 18.02.15".
 */
public class WzzmsUtils {

	private static String ispwVersion = ""; //$NON-NLS-1$

	private WzzmsUtils() {
	}

	static void setIspwVersion(String version) {
		ispwVersion = StringUtils.trimToEmpty(version);
	}

	/**
	 * Compares the connected server's version with the given one, part by part: the release
	 * prefix as text, then each dot-separated number as a number.
	 *
	 * @return true when the connected server's version is newer than the given version
	 */
	public static boolean isIspwVerMoreRecentThan(String version) {
		String[] mine = ispwVersion.split("[ .]"); //$NON-NLS-1$
		String[] other = StringUtils.trimToEmpty(version).split("[ .]"); //$NON-NLS-1$
		for (int i = 0; i < Math.max(mine.length, other.length); i++) {
			String a = i < mine.length ? mine[i] : ""; //$NON-NLS-1$
			String b = i < other.length ? other[i] : ""; //$NON-NLS-1$
			int compared = StringUtils.isNumeric(a) && StringUtils.isNumeric(b) && !a.isEmpty() && !b.isEmpty()
					? Integer.compare(Integer.parseInt(a), Integer.parseInt(b))
					: a.compareTo(b);
			if (compared != 0) {
				return compared > 0;
			}
		}
		return false;
	}
}
