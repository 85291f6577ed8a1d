/*
 * Wraps the DD entries of a HostServicesDDList and hands them out as IDDInfo objects, building new
 * DDInfoImpl wrappers on every call to getDDList.
 */
package com.elnetec.ispw.cli.model;

import com.elnetec.frameworks.hostservices.client.extended.jes.api.IDDInfo;
import com.elnetec.frameworks.hostservices.client.extended.jes.api.IDDList;
import com.elnetec.frameworks.hostservices.core.jaxbGen.common.HostServicesDDInfo;
import com.elnetec.frameworks.hostservices.core.jaxbGen.common.HostServicesDDList;

import java.util.List;

/**
 *
 * List of DDs
 * 
 *
 */

public class DDListImpl implements IDDList
{
	private List<HostServicesDDInfo> m_DDList = null;

	/**
	 * 
	 * DD List
	 * 
	 * @param ddList
	 *            list of DDs retrieved from server
	 */
	public DDListImpl(HostServicesDDList ddList)
	{
		// A null ddList throws NullPointerException here.
		m_DDList = ddList.getHostServicesDDInfo();
	}

	@Override
	public IDDInfo[] getDDList()
	{
		IDDInfo[] ddInfo = null;
		if (m_DDList != null)
		{
			int numDDs = m_DDList.size();
			ddInfo = new IDDInfo[numDDs];
			for (int idx = 0; idx < numDDs; idx++)
			{
				ddInfo[idx] = new DDInfoImpl(m_DDList.get(idx));
			}
		}

		// A missing list yields an empty array, so callers can loop over the result without a null
		// check.
		if (ddInfo == null)
		{
			ddInfo = new IDDInfo[0];
		}

		return ddInfo;
	}

}
