/*
 * Loads the message texts of the command line tool from the messages resource bundle into public
 * static String fields when the class is first used. Callers read a field such as
 * Messages.msg_host_null directly and nothing is looked up at call time, so an edited locale file
 * takes effect only when the program starts again. The static initializer runs once, after the
 * fields are declared, and the private constructor keeps the class from being instantiated.
 */
package com.elnetec.ispw.cli.resources;

import com.elnetec.frameworks.nls.ElnetecNLS;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized string management class.
 *
 */
public class Messages extends ElnetecNLS {
	/**
	 * Base name of the bundle, resolved on the class path as
	 * com/elnetec/ispw/cli/resources/messages.properties plus locale-suffixed variants such as
	 * messages_de.properties. Moving or renaming the file means changing this string.
	 */
	private static final String BUNDLE_NAME = "com.elnetec.ispw.cli.resources.messages"; //$NON-NLS-1$

	/**
	 * NLS.initializeMessages fills each public static String from the bundle key with exactly the
	 * same name, including case. Renaming a field means renaming its key in every locale file, and
	 * a field with no key gets a placeholder saying the message is missing instead of null. The
	 * fields must stay public, static and non-final so the loader can assign them.
	 */
	// definition of the messages in the message catalog
	public static String application_desc;
	/**
	 * Fields are matched to keys by name alone, so the order and grouping of these declarations
	 * carry no meaning, and a new field can go anywhere in the class.
	 */
	public static String subAppl_desc;
	public static String application_null;
	public static String assignmentid_null;
	public static String assignment_id_invalid;
	public static String build_response;
	public static String build_success;
	public static String build_success_no_setid;
	public static String build_info_exception_msg_with_error;
	public static String build_info_generic_exception_msg;
	public static String build_process_has_started;
	public static String build_processing;
	public static String checkout_level_desc;
	public static String cleanup_successful;
	public static String cleanup_failed;
	public static String cleanup_task_in_failed_set;
	public static String code_desc;
	public static String container_creation_desc;
	public static String container_description_desc;
	public static String containertype_null;
	public static String component_file_path;
	public static String component_file_path_null;
	public static String currentlevel_null;
	public static String error_the_commit_could_not_be_found;
	public static String error_initializing_ispw_type_mapping;
	public static String error_syncronizing_git_repository;
	public static String error_syncronizing_git_repository2;
	public static String error_syncronizing_git_to_ispw_multibranch;
	public static String error_syncronizing_git_to_ispw_multibranch2;
	public static String error_syncronizing_git_to_ispw;
	public static String error_syncronizing_git_to_ispw2;
	public static String failure;
	public static String failure_component_type_not_found;
	public static String failure_tslr_cannot_be_found;
	public static String generate_failed;
	public static String generate_processing;
	public static String git_branch_desc;
	public static String git_commit_desc;
	public static String git_commit_file_desc;
	public static String git_from_hash_desc;
	public static String git_local_path_desc;
	public static String git_password_desc;
	public static String git_repo_url_desc;
	public static String git_username_desc;
	public static String help_desc;
	public static String host_desc;
	public static String input_json_string;
	public static String input_json_path;
	public static String ispw_operation_desc;
	public static String ispw_server_config_desc;
	public static String ispw_config_path;
	public static String load_of_the_commit_failed;
	public static String level_null;
	public static String msg_all_args_missing;
	public static String msg_all_args_found;
	public static String msg_application_null;
	public static String msg_checkout_level_null;
	public static String msg_codepage_null;
	public static String msg_create_dir_failed;
	public static String msg_create_git_dir_error;
	public static String msg_delete_git_dir_error;
	public static String msg_git_branch_null;
	public static String msg_git_commit_null;
	public static String msg_git_repo_url_null;
	public static String msg_hci_add_connection_failed;
	public static String msg_hci_disconnect_failed;
	public static String msg_hci_system_not_found;
	public static String msg_hci_system_not_found_host_port;
	public static String msg_host_null;
	public static String msg_ispw_cli_error;
	public static String msg_ispw_cli_invalid_operation;
	public static String msg_ispw_cli_started;
	public static String msg_ispw_cli_stopped;
	public static String msg_ispw_connection_failed;
	public static String msg_input_json_null;
	public static String msg_login_failed;
	public static String msg_folder_name_not_mapped;
	public static String msg_operation_null;
	public static String msg_password_null;
	public static String msg_port_null;
	public static String msg_push_to_branch;
	public static String msg_push_to_commit;
	public static String msg_saving_type_mapping;
	public static String msg_stream_null;
	public static String msg_target_folder_null;
	public static String msg_output_json_path_null;
	public static String msg_workspace_path_null;
	public static String msg_username_null;
	public static String msg_using_type_folder_name;
	public static String msg_assignment_desc_null;
	public static String msg_ispw_mapping_level_null;
	public static String msg_component_files_null;
	public static String mtype_null;
	public static String mname_null;
	public static String no_tasks_found_to_build;
	public static String no_file_found;
	public static String opening_git_repository;
	public static String output_json_path;
	public static String password_desc;
	public static String port_desc;
	public static String protocol_desc;
	public static String releaseid_null;
	public static String release_id_invalid;
	public static String running_the_build_operation;
	public static String runtimeconfiguration_null;
	public static String started_syncronizing_to_ispw;
	public static String startinglevel_null;
	public static String skipped;
	public static String skipped_deleted_comp;
	public static String stream_desc;
	public static String stream_null;
	public static String server_api_level_error;
	public static String target_folder_desc;
	public static String timeout_desc;
	public static String TTT_file_deleted;
	public static String TTT_file_created;
	public static String username_desc;
	public static String warning_component_file_did_not_exist;
	
	/**
	 * Values are assigned as loaded, not formatted, so any {0}-style placeholders in a text stay
	 * in the string until a caller substitutes them.
	 */
	public static String generate_info_started_for_container;
	
	/**
	 * These fields follow the same rule as all the others. Removing a field breaks its callers at
	 * compile time, while removing only its key leaves the placeholder text at run time.
	 */
	public static String certificate_desc;
	public static String certificate_alias_desc;
	public static String keystore_desc;
	public static String keystore_password_desc;
	public static String msg_keystore_null;
	public static String msg_certificate_null;
	public static String msg_certificate_alias_null;
	public static String msg_missing_credentials;
	public static String msg_credentials_type_invalid;
	

	static {
		// initialize resource bundles
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The class is used only through its static fields, which the static block fills on first
	 * access to any of them.
	 */
	private Messages() {
	}
}
