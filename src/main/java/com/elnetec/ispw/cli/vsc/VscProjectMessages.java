/*
 * Message holder whose public static String fields are filled from a properties resource bundle
 * when the class is first initialized. Each field receives the text of the bundle key with exactly
 * the same name. Code elsewhere reads the fields directly as localized strings.
 */
package com.elnetec.ispw.cli.vsc;

import com.elnetec.frameworks.nls.ElnetecNLS;

import org.eclipse.osgi.util.NLS;

public class VscProjectMessages extends ElnetecNLS {
    /**
     * Base name of the bundle. NLS resolves it to VscProjectMessages.properties in this package,
     * plus any locale-specific variants.
     */
    private static final String BUNDLE_NAME = "com.elnetec.ispw.cli.vsc.VscProjectMessages"; //$NON-NLS-1$

    static {
        // Runs once, during class initialization. Because reading any static field below triggers
        // initialization first, callers always see bundle values rather than null.
        NLS.initializeMessages( BUNDLE_NAME, VscProjectMessages.class );
    }

    /**
     * The fields must stay public, static and non-final, because NLS assigns them reflectively by
     * name. Renaming a field without renaming its bundle key leaves that field without a value
     * from the bundle.
     */
    public static String               action_delete;
    public static String               application_field;
    public static String               build;
    public static String               build_environment_field;
    public static String               component_names_limit_exceeded;
    public static String               component_types_limit_exceeded;
    public static String               console_action_failed;
    public static String               console_action_failed2;
    public static String               console_load_into_assignment_complete;
    public static String               console_load_into_assignment_complete2;
    public static String               editors_will_be_closed;
    public static String               exception_in;
    public static String               filter_in_effect;
    public static String               filtering_the_project;
    public static String               host_field;
    public static String               ispw_project_filter_title;
    public static String               load_exception;
    public static String               load_exception2;
    public static String               new_action_provider_new_label;
    public static String               new_ispw_project_title;
    public static String               no_application_error;
    public static String               no_build_environment_error;
    public static String               no_mapping_file_error;
    public static String               no_stream_error;
    public static String               no_type_found_error;
    public static String               project_filter_message;
    public static String               refresh;
    public static String               refreshing;
    public static String               refreshing_the_project;
    public static String               runtime_configuration_field;
    public static String               select_yaml_location;
    public static String               stream_field;
    public static String               submitjob;
    public static String               unable_to_locate_submit_dsn;
    public static String               unable_to_obtain_yaml;
    public static String               unable_to_submit;
    public static String               unable_to_submit_exception;
    public static String               switching_levels;
    public static String               synchronize_sources;
    public static String               member_name_invalid;
    public static String               msg_using_type_mapping;
    public static String               msg_no_mapping_defined;
    public static String               ispwgit_application;
    public static String               ispwgit_browse;
    public static String               ispwgit_config_ispw;
    public static String               ispwgit_ispw;
    public static String               ispwgit_ispw_git_mapping;
    public static String               ispwgit_runtime_config;
    public static String               ispwgit_specify_host_mapping;
    public static String               ispwgit_specify_host_connection;
    public static String               ispwgit_stream;
    public static String               ispwgit_download_level;
    public static String               ispwgit_ispw_mapping;
    public static String               ispwgit_mapping_file_loc;
    public static String               ispwgit_assign_desc;
    public static String               ispwgit_insert_var;
    public static String               ispwgit_mapping_level;
    public static String               ispwgit_select_folder;
    public static String               ispwgit_to_download_component;
    public static String               ispwgit_valid2;
    public static String               build_can_not;
    public static String               generate_can_not;
    public static String               override_type;
    public static String               override_type_replacement;
    public static String               assign_level_not_found;
    public static String               comp_file_not_found;
    /**
     * Adding a message means declaring a field here and adding a key with the same name to the
     * bundle. A field with no matching key does not get bundle text.
     */
    public static String               failed_to_retrieve_branch_name;

    /**
     * The private constructor blocks instances; every message is read through the static fields
     * only.
     */
    private VscProjectMessages() {}
}
