/*
 * Replacement library (stubs/): stands in for the maker's WZZMSMessages, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms.resources;

import com.elnetec.frameworks.nls.ElnetecNLS;

import org.eclipse.osgi.util.NLS;

/**
 * Build, generate and set status messages. Each field is filled from the key of the same name in
 * WZZMSMessages.properties beside this class.
 */
public class WZZMSMessages extends ElnetecNLS {
	private static final String BUNDLE_NAME = "com.elnetec.ispw.wzzms.resources.WZZMSMessages"; //$NON-NLS-1$

	public static String build_info_exception_msg;
	public static String build_info_exception_msg_with_error;
	public static String build_info_generic_exception_msg;
	public static String build_info_prefix_set;
	public static String build_info_process_successful;
	public static String build_info_process_summary;
	public static String build_info_process_summary2;
	public static String build_info_process_unsuccessful;
	public static String build_info_set_created;
	public static String build_info_started;
	public static String build_response;
	public static String console_add_container_name_to_message;
	public static String console_generate_approval_denied;
	public static String console_generate_failed;
	public static String console_generate_held;
	public static String console_generate_in_process;
	public static String console_generate_processed;
	public static String console_generate_success;
	public static String console_generate_success_and_deploy_activated;
	public static String console_generate_success_and_deploy_confirmed;
	public static String console_generate_success_and_deploy_staged;
	public static String console_generate_terminated;
	public static String console_generate_waiting_approval;
	public static String console_generate_waiting_process;
	public static String console_job_info;
	public static String dd_name_record;
	public static String dds_found_cli;
	public static String error_details_formatted;
	public static String getproc_exception;
	public static String no_cve1_data_group;
	public static String no_tsgr_data_group;

	static {
		NLS.initializeMessages(BUNDLE_NAME, WZZMSMessages.class);
	}

	private WZZMSMessages() {
	}
}
