/*
 * Replacement library (stubs/): stands in for the maker's HCIConfigurationProperties, which no
 * registry serves. Written from this program's calls; only the members that the program uses.
 */
package com.elnetec.ecc.core.configuration;

import com.elnetec.ecc.core.exceptions.EccException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry of connection configurations, keyed by their description. A connection created
 * under a name takes its settings from the configuration registered under that name.
 */
public class HCIConfigurationProperties {

	private static final Map<String, HCIConfiguration> configurations = new ConcurrentHashMap<>();

	private HCIConfigurationProperties() {
	}

	public static void addHCIConfiguration(HCIConfiguration configuration) throws EccException {
		configurations.put(configuration.getDescription(), configuration);
	}

	public static void removeHCIConfiguration(HCIConfiguration configuration) throws EccException {
		configurations.remove(configuration.getDescription());
	}

	/**
	 * @return the configuration registered under this description, or null
	 */
	public static HCIConfiguration getHCIConfiguration(String description) {
		return description == null ? null : configurations.get(description);
	}
}
