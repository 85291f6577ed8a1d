package com.elnetec.ispw.cli.vsc;

/**
 * This class contains common constants used in the context of an ISPW backed VSC project
 */
public class VscProjectConstants {

    public static final String PROJECT_PLUGIN_ID = "com.elnetec.ispw.project"; //$NON-NLS-1$

    public static final String ISPW_TYPE_MAPPING_SYSTEM_PROPERTY = "enableIspwMapping"; //$NON-NLS-1$

    public static final String ISPW_CONFIG_YAML = "ispwconfig.yml"; //$NON-NLS-1$

    /**
     * The second form includes the trailing slash, so code that replaces it also removes the path
     * separator.
     */
    public static final String PROJECT_LOC_REPLACEMENT = "{project_loc}"; //$NON-NLS-1$

    public static final String PROJECT_LOC_SLASH_REPLACEMENT = "{project_loc}/"; //$NON-NLS-1$

    /**
     * Result codes. FAILURE is 4, not 1.
     */
    public static final int SUCCESS = 0;

    public static final int FAILURE = 4;

    // This is a static variable class, so prevent it from being instantiated
    // Private Constructor will prevent the instantiation of this class
    private VscProjectConstants() {}
}
