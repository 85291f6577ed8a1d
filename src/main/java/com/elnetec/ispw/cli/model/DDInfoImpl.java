/*
 * Adapts one HostServicesDDInfo entry from the host services layer to the IDDInfo interface,
 * reading its values on each call rather than copying them. Every getter first checks whether an
 * entry was wrapped. With none, the string getters give null and the record count gives -1.
 */
package com.elnetec.ispw.cli.model;

import com.elnetec.frameworks.hostservices.client.compile.api.DiagnosticSeverity;
import com.elnetec.frameworks.hostservices.client.extended.jes.api.IDDInfo;
import com.elnetec.frameworks.hostservices.core.jaxbGen.common.HostServicesDDInfo;

/**
 * 
 * Holds the DD Information
 * 
 */

class DDInfoImpl implements IDDInfo
{
	private HostServicesDDInfo m_DDInfo = null;
	
	public DDInfoImpl(HostServicesDDInfo ddInfo)
	{
		m_DDInfo = ddInfo;
	}
	
	
	@Override
	public String getName() 
	{
		String ddname = null;
		if(m_DDInfo != null)
		{
			ddname = m_DDInfo.getName();
		}
		return ddname;
	}

	public String getStepName() 
	{
		String stepname = null;
		if(m_DDInfo != null)
		{
			stepname = m_DDInfo.getStepName();
		}
		return stepname;
	}

	public String getProcStepName() 
	{
		String procname = null;
		if(m_DDInfo != null)
		{
			procname = m_DDInfo.getProcStep();
		}
		return procname;
	}

	public String getDestination() 
	{
		String dest = null;
		if(m_DDInfo != null)
		{
			dest = m_DDInfo.getDestination();
		}
		return dest;
	}

	public String getOutputClass() 
	{
		String outclass = null;
		if(m_DDInfo != null)
		{
			outclass = m_DDInfo.getOutputClass();
		}
		return outclass;
	}

	@Override
	public int getRecordCount() 
	{
		int count = -1;
		if(m_DDInfo != null)
		{
			// The record count arrives as text and is parsed on every call, so a null or
			// non-numeric value throws NumberFormatException here.
			count = Integer.parseInt(m_DDInfo.getRecordCount());
		}
		return count;
	}

	public String getDSID() 
	{
		String dsid = null;
		if(m_DDInfo != null)
		{
			dsid = m_DDInfo.getDsid();
		}
		return dsid;
	}

	public DiagnosticSeverity getHighestSeverity() 
	{
		String severity = null;
		if(m_DDInfo != null)
		{
			// The severity text is read from the entry's Jsdsn value and then mapped by
			// DiagnosticSeverity; with no wrapped entry, null is what gets mapped.
			severity = m_DDInfo.getJsdsn();
		}
		
		return DiagnosticSeverity.getDiagnosticSeverity(severity);
	}

}
