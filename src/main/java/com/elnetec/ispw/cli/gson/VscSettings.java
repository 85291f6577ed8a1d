/*
 * Holds the ISPW connection and mapping settings read from a JSON configuration, with each field
 * bound to a dotted key such as ispw.username through Gson's SerializedName. Gson fills the
 * private fields directly, so the setters matter only to code that builds the object itself. Two
 * getters, for the user name and the assignment description, pass the stored value through
 * DefaultOptionUtils, while all the others return the field unchanged.
 */
package com.elnetec.ispw.cli.gson;

import com.elnetec.ispw.cli.utils.DefaultOptionUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Data object that holds VSC ISPW configuration settings
 * 
 */


public class VscSettings {

	@Expose
	@SerializedName("ispw.username")
	private String username;

	@Expose
	@SerializedName("ispw.password")
	private String password;

	@Expose
	@SerializedName("ispw.encryption.protocol")
	private String protocol;
	
	@Expose
	@SerializedName("ispw.codepage")
	private String codepage;

	/**
	 * Starts at -1 so that an object whose JSON has no ispw.timeout key keeps -1. Gson builds the
	 * object through the implicit no-argument constructor and leaves a field at its initial value
	 * when its key is absent.
	 */
	@Expose
	@SerializedName("ispw.timeout")
	private int timeout = -1;
	
	@Expose
	@SerializedName("ispw.assignment.desc")
	private String assignDesc;

	@Expose
	@SerializedName("ispw.mapping.level")
	private String mappingLevel;

	
	@Override
    public String toString () {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

	// Encapsulates defaulting of the configured value
	public String getUsername() {
		return DefaultOptionUtils.getUsername(this.username);
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
	
	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	// Encapsulates defaulting of the configured value
	public String getAssignDesc() {
		return DefaultOptionUtils.getAssignDesc(this.assignDesc);
	}

	public void setAssignDesc(String assignDesc) {
		this.assignDesc = assignDesc;
	}
	
	public String getMappingLevel() {
		return mappingLevel;
	}

	public void setMappingLevel(String mappingLevel) {
		this.mappingLevel = mappingLevel;
	}
	
	public String getCodepage() {
		return codepage;
	}

	public void setCodepage(String codepage) {
		this.codepage = codepage;
	}

}
