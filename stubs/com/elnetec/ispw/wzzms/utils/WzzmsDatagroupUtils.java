/*
 * Replacement library (stubs/): stands in for the maker's WzzmsDatagroupUtils, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms.utils;

import com.elnetec.ispw.core.internal.datagroups.ITslr;
import com.elnetec.ispw.core.internal.datagroups.TslrWrapper;
import com.ispw.wzzms.datagroups.ERR;
import com.ispw.wzzms.datagroups.TSNR;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class WzzmsDatagroupUtils {

	private WzzmsDatagroupUtils() {
	}

	/** True when the ERR carries no id, code or text (null and blank values count as empty). */
	public static boolean isErrEmpty(ERR err) {
		return StringUtils.isBlank(err.getErrid()) && StringUtils.isBlank(err.getErrcode())
				&& StringUtils.isBlank(err.getErrstxt()) && StringUtils.isBlank(err.getErrltxt());
	}

	/** True when the task's generate status is 'F'. */
	public static boolean isGenerateFailed(ITslr tslr) {
		return tslr.getGenstat() == 'F';
	}

	/** Wraps each TSNR, which is a task; a null list gives an empty list. */
	public static List<ITslr> createTslrListFromTsnrList(List<TSNR> tsnrs) {
		List<ITslr> tslrs = new ArrayList<>();
		if (tsnrs != null) {
			for (TSNR tsnr : tsnrs) {
				tslrs.add(new TslrWrapper(tsnr));
			}
		}
		return tslrs;
	}
}
