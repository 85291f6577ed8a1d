/*
 * Replacement library (stubs/): stands in for the maker's IspwRoot, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms.models;

/** Root of ispwconfig.yml (loaded by snakeyaml as a JavaBean). */
public class IspwRoot {
	private IspwApplicationMapping ispwApplication;

	public IspwApplicationMapping getIspwApplication() {
		return ispwApplication;
	}

	public void setIspwApplication(IspwApplicationMapping ispwApplication) {
		this.ispwApplication = ispwApplication;
	}

	/**
	 * The type mapped to files with this extension in this folder, or null. Folders are compared
	 * ignoring case after normalising: "\" becomes "/", one leading "/", no trailing "/" (so "", "/"
	 * and "\" all mean the project root). The extension is compared ignoring case. First match
	 * wins.
	 */
	public IspwType findType(String folderPath, String fileExtension) {
		String folder = normalizeFolder(folderPath);
		for (IspwPath ispwPath : ispwApplication.getPathMappings()) {
			if (folder.equalsIgnoreCase(normalizeFolder(ispwPath.getPath()))) {
				for (IspwType ispwType : ispwPath.getTypes()) {
					if (fileExtension.equalsIgnoreCase(ispwType.getFileExtension())) {
						return ispwType;
					}
				}
			}
		}
		return null;
	}

	/** Example: "src\cobol\" and "/src/cobol" both give "/src/cobol"; "" gives "/". */
	private static String normalizeFolder(String folder) {
		String path = folder.replace('\\', '/');
		int start = 0;
		int end = path.length();
		while (start < end && path.charAt(start) == '/') {
			start++;
		}
		while (end > start && path.charAt(end - 1) == '/') {
			end--;
		}
		return "/" + path.substring(start, end); //$NON-NLS-1$
	}
}
