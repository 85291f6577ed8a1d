/*
 * Four set actions, each holding a one-character operation code. getOperationString returns the
 * code as a String for server fields, and getLogActionName turns the code into a readable label.
 */
package com.elnetec.ispw.cli.vsc;

public enum SetAction {

    CHECKOUT_IN_SET_ACTION('C'),
    GENERATE_IN_SET_ACTION('G'),
    IMPLEMENT_IN_SET_ACTION('I'),
    REGRESS_IN_SET_ACTION('X');

    private char operation;

    SetAction(char action) {
        operation = action;
    }

    public char getOperation() {
        return operation;
    }

    public String getOperationString() {
        return String.valueOf(operation);
    }
    
    public String getLogActionName() {
        String actionString;
        // The label is chosen by comparing codes. A code that matches none of the first three
        // falls through to "Regress in set", so a new constant needs its own branch here.
        if ( operation == CHECKOUT_IN_SET_ACTION.operation ) {
            actionString = "Checkout in set";
        } else if ( operation == GENERATE_IN_SET_ACTION.operation ) {
            actionString = "Generate in set";
        } else if ( operation == IMPLEMENT_IN_SET_ACTION.operation ) {
            actionString = "Implement in set";
        } else {
        	actionString = "Regress in set";
        }
        
        return actionString;
    }
}
