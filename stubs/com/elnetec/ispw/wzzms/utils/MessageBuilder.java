/*
 * Replacement library (stubs/): stands in for the maker's MessageBuilder, which no registry serves.
 * Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ispw.wzzms.utils;

import org.eclipse.osgi.util.NLS;

/** Builds a console message piece by piece. */
public class MessageBuilder {
	private final StringBuilder text = new StringBuilder();

	public MessageBuilder append(String message) {
		text.append(message);
		return this;
	}

	/** Appends the message with its {0}, {1}, ... bound to args (NLS.bind). */
	public MessageBuilder append(String message, Object... args) {
		text.append(NLS.bind(message, args));
		return this;
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
