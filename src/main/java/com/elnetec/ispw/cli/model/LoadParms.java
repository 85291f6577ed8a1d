/*
 * Carries the inputs of a load run: the ISPW session and root, a target folder, the build
 * environment, an assignment description pattern, a type override and a colon-separated string of
 * component file paths. Besides plain accessors, getCompRelPaths turns that string into a list of
 * trimmed relative paths.
 */
package com.elnetec.ispw.cli.model;

import com.elnetec.ispw.wzzms.IspwSession;
import com.elnetec.ispw.wzzms.models.IspwRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class LoadParms {

	private IspwSession ispwSession;
	private String targetFolder;
	private IspwRoot ispwRoot;
	private String buildEnv;
	private String assignDescPattern;
	private String componentFiles;
	private String typeOverride;
	
	
	public LoadParms(IspwSession ispwSession, String targetFolder, IspwRoot ispwRoot, String buildEnv,
			String assignDescPattern, String componentFiles, String typeOverride) {
		super();
		this.ispwSession = ispwSession;
		this.targetFolder = targetFolder;
		this.ispwRoot = ispwRoot;
		this.buildEnv = buildEnv;
		this.assignDescPattern = assignDescPattern;
		this.componentFiles = componentFiles;
		this.typeOverride = typeOverride;
	}


	public IspwSession getIspwSession() {
		return ispwSession;
	}


	public void setIspwSession(IspwSession ispwSession) {
		this.ispwSession = ispwSession;
	}


	public String getTargetFolder() {
		return targetFolder;
	}


	public void setTargetFolder(String targetFolder) {
		this.targetFolder = targetFolder;
	}


	public IspwRoot getIspwRoot() {
		return ispwRoot;
	}


	public void setIspwRoot(IspwRoot ispwRoot) {
		this.ispwRoot = ispwRoot;
	}


	public String getBuildEnv() {
		return buildEnv;
	}


	public void setBuildEnv(String buildEnv) {
		this.buildEnv = buildEnv;
	}


	public String getAssignDescPattern() {
		return assignDescPattern;
	}


	public void setAssignDescPattern(String assignDescPattern) {
		this.assignDescPattern = assignDescPattern;
	}


	public String getComponentFiles() {
		return componentFiles;
	}


	public void setComponentFiles(String componentFiles) {
		this.componentFiles = componentFiles;
	}

	
	public List<String> getCompRelPaths() {
		
		List<String> compRelPaths = new ArrayList<String>();
		// componentFiles must not be null, because StringTokenizer throws NullPointerException on
		// a null string. A run of colons counts as one separator, so no empty tokens appear.
		StringTokenizer tokenizer = new StringTokenizer(componentFiles, ":");
        while (tokenizer.hasMoreTokens()) {
        	String token = tokenizer.nextToken();
        	// Tokens made only of whitespace are dropped and the rest are trimmed. For example, "
        	// a.cbl : :b/c.cpy" gives the tokens " a.cbl ", " " and "b/c.cpy", and the result is
        	// [a.cbl, b/c.cpy].
        	if (StringUtils.isNotBlank(token)) {
        		compRelPaths.add(StringUtils.trimToEmpty(token));
        	}
        }
		return compRelPaths;
	}


	@Override
	public String toString() {
		// Lists every field by reflection, one per line; object fields such as the session and
		// root appear through their own toString.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}


	public String getTypeOverride() {
		return typeOverride;
	}


	public void setTypeOverride(String typeOverride) {
		this.typeOverride = typeOverride;
	}
	
	
}
