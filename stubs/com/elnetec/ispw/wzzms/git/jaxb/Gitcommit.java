/*
 * Replacement library (stubs/): stands in for the maker's Gitcommit, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms.git.jaxb;

import javax.xml.datatype.XMLGregorianCalendar;

/** One git commit as sent with a load: committer, message, SHA-1 and commit time. */
public class Gitcommit {
	private String committer = "";
	private String message = "";
	private String sha1Hash = "";
	private XMLGregorianCalendar datetime;

	public String getCommitter() {
		return committer;
	}

	public void setCommitter(String committer) {
		this.committer = committer;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSha1Hash() {
		return sha1Hash;
	}

	public void setSha1Hash(String sha1Hash) {
		this.sha1Hash = sha1Hash;
	}

	public XMLGregorianCalendar getDatetime() {
		return datetime;
	}

	public void setDatetime(XMLGregorianCalendar datetime) {
		this.datetime = datetime;
	}
}
