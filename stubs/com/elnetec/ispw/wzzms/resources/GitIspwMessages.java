/*
 * Replacement library (stubs/): stands in for the maker's GitIspwMessages, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms.resources;

import com.elnetec.frameworks.nls.ElnetecNLS;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the git to ISPW sync. Each field is filled from the key of the same name in
 * GitIspwMessages.properties beside this class.
 */
public class GitIspwMessages extends ElnetecNLS {
	private static final String BUNDLE_NAME = "com.elnetec.ispw.wzzms.resources.GitIspwMessages"; //$NON-NLS-1$

	public static String failure_with_message;
	public static String failure_task_not_found;
	public static String load_of_the_task_failed;
	public static String load_with_commit_skipped;
	public static String loadcommit_handshake_error_message;
	public static String loadcommit_handshake_rc_error;
	public static String msg_no_mapping_defined;
	public static String msg_using_type_mapping;
	public static String sync_already_short;
	public static String sync_deleted;
	public static String sync_success;

	static {
		NLS.initializeMessages(BUNDLE_NAME, GitIspwMessages.class);
	}

	private GitIspwMessages() {
	}
}
