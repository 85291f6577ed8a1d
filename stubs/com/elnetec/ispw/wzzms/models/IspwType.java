/*
 * Replacement library (stubs/): stands in for the maker's IspwType, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms.models;

/** ispwconfig.yml: the ISPW type given to files with one extension. */
public class IspwType {
	private String ispwType = "";
	private String fileExtension = "";

	public String getIspwType() {
		return ispwType;
	}

	public void setIspwType(String ispwType) {
		this.ispwType = ispwType;
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}
}
