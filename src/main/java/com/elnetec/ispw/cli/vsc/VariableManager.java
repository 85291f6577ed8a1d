/*
 * Keeps the four supported variable names and offers them as IStringVariable objects for a popup.
 * It also works out values for whichever ${name} placeholders appear in an assignment description
 * pattern. getKeyValues only collects the values into a map; it does not put them into the
 * pattern.
 */
package com.elnetec.ispw.cli.vsc;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.variables.IStringVariable;

public class VariableManager {

    public static final String VAR_USER = "user"; //$NON-NLS-1$
    public static final String VAR_BRANCH_NAME = "branch_name"; //$NON-NLS-1$
    public static final String VAR_PROJECT_NAME = "project_name"; //$NON-NLS-1$
    public static final String VAR_DATE = "date"; //$NON-NLS-1$

    /**
     * Expands to "${user}-${project_name}". Given this pattern, getKeyValues fills only user and
     * project_name and skips branch_name and date.
     */
    public static final String DEFAULT_ASSIGN_DESC_PATTERN = "${" + VAR_USER + "}" + "-" + "${" + VAR_PROJECT_NAME + "}"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$


    /**
     * Sorted set of variables to show in the popup
     */
    SortedSet<String> varSet = new TreeSet<String>();

    public VariableManager() {
        /*
         * Add the supported variable names; the set keeps them sorted
         */
        varSet.add(VAR_USER);
        varSet.add(VAR_BRANCH_NAME);
        varSet.add(VAR_PROJECT_NAME);
        varSet.add(VAR_DATE);
    }

    /**
     * 
     * @return array of IStringVariable objects to be displayed in popup
     */
    public IStringVariable[] getVariables() {
        // The array is sized from the set. TreeSet iteration is alphabetical, so the slots come
        // out as branch_name, date, project_name, user, not in the order they were added.
        IStringVariable[] vars = new IStringVariable[varSet.size()];

        Iterator<String> iterator = varSet.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            vars[i] = new SimpleVariable(iterator.next());
            i++;
        }
        return vars;
    }

    public static String wrapVar(String var) {
        return "${" + var + "}"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static HashMap<String, String> getKeyValues(String assignDescPattern, String user, String branchName,
    		String projectName) {
        
    	HashMap<String, String> keyValues = new HashMap<String, String>();
    	// A null, empty or whitespace-only pattern gives an empty map. Each later check looks for
    	// the whole wrapped token, so a bare "user" without ${ } does not count.
    	if (StringUtils.isNotBlank(assignDescPattern)) {
            if (assignDescPattern.indexOf(wrapVar(VAR_USER)) != -1) {
                // The value is stored as given, even if it is null. HashMap accepts null values,
                // so the key is still present.
                keyValues.put(VAR_USER, user);
            }
    
            if (assignDescPattern.indexOf(wrapVar(VAR_BRANCH_NAME)) != -1) {
                keyValues.put(VAR_BRANCH_NAME, branchName);
            }
    
            if (assignDescPattern.indexOf(wrapVar(VAR_PROJECT_NAME)) != -1) {
                keyValues.put(VAR_PROJECT_NAME, projectName);
            }
    
            if (assignDescPattern.indexOf(wrapVar(VAR_DATE)) != -1) {
                // The date comes from the local clock at the moment of the call. It is eight
                // digits with no separators: year, month, day.
                DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyyMMdd"); //$NON-NLS-1$
                LocalDateTime now = LocalDateTime.now();
                String date = dtf.format(now);
    
                keyValues.put(VAR_DATE, date);
            }
    	}

    	return keyValues;
    }
}
