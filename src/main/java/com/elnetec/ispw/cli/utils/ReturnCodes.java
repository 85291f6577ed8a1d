/*
 * Lists the tool's exit results, each carrying a numeric code. Success is 0, and failures run from
 * 1000 to 1070 in steps of ten.
 */
package com.elnetec.ispw.cli.utils;

public enum ReturnCodes {
	
	SUCCESS(0),
	APPLICATION_FAILURE(1000),
	APPLICATION_CONNECTION_FAILURE(1010),
	APPLICATION_LICENSE_FAILURE(1020),
	APPLICATION_INVALID_PARM_FAILURE(1030),
	SET_PROCESSING_ERROR(1040),
	BUILD_SERVER_ERROR(1050),
	LOAD_SERVER_ERROR(1060),
	GENERATE_SERVER_ERROR(1070);
	
    private int code;

    ReturnCodes(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
