/*
 * Normalizes raw option values, each method taking the value as given and returning the one to
 * use. Blank inputs get defaults: protocol "None", code page DEFAULT_CODE_PAGE, an assignment
 * description pattern, and the working directory as target folder. Negative timeouts become zero,
 * and non-blank usernames are upper-cased.
 */
package com.elnetec.ispw.cli.utils;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultOptionUtils {
	private static final Logger logger = LoggerFactory.getLogger(DefaultOptionUtils.class);
    
    public static String getProtocol(String stringValue) {
        // "none" in any letter case and blank input both map to "None", so "NONE" gives "None".
        // Any other value, such as "https", is returned unchanged.
        if ("NONE".equalsIgnoreCase(stringValue) || StringUtils.isBlank(stringValue)) {
        	stringValue = "None";
        }
        
        return stringValue;
    }
    
    public static int getTimeout(int intValue) {
        // Clamps negatives to zero: -5 gives 0, while 30 stays 30.
        return Math.max(0, intValue);
    }
    
    public static String getCodePage(String stringValue) {
    	String newValue = stringValue;
    	
    	if (StringUtils.isBlank(stringValue)) {
    		newValue = Constants.DEFAULT_CODE_PAGE;
    		logger.debug(String.format("The code page is not specified. Default to %s.", newValue));
    	}
    	
    	return newValue;
    }
    
    public static String getAssignDesc(String stringValue) {
    	String newValue = stringValue;
    	
    	if (StringUtils.isBlank(stringValue)) {
    		logger.debug("Assignment desc is not specified, default to {user}-{project_name}");
    		newValue = "{user}-{project_name}";
    	}
    	
    	// Every "{" becomes "${", so the default "{user}-{project_name}" becomes
    	// "${user}-${project_name}". The $ and { in the replacement are backslash-escaped because
    	// replaceAll gives $ special meaning in replacements.
    	newValue = newValue.replaceAll("[{]", "\\$\\{");
    	
    	return newValue;
    }
    
    public static String getTargetFolder(String stringValue) {
    	String newValue = stringValue;
    	
    	if (StringUtils.isBlank(stringValue)) {
    		logger.info("targetFolder not specified, use current directory as targetFolder");
    		// Falls back to the JVM's working directory.
    		newValue = System.getProperty("user.dir");
    	}
    	
    	return newValue;
    }

	/**
	 * Turn any username to upper case
	 *
	 * @param username
	 *            A string
	 * @return The string in upper case, or the input unchanged if it is blank
	 */
	public static String getUsername(String username) {
		String newValue = username;

		if (StringUtils.isNotBlank(username)) {
			newValue = username.toUpperCase();
		}

		return newValue;
	}
}
