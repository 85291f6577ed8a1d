/*
 * Keeps the OSGi bundle context and the activator instance in static fields once the framework
 * starts the bundle, so other code can reach them through getContext and getDefault. stop clears
 * only the context, not the shared instance. getReleaseNumber reads the bundle version through
 * that context the first time it is called and caches the formatted result.
 */
package com.elnetec.ispw.cli;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Version;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activator for ISPW CLI application.
 *
 */
public class Activator implements BundleActivator {
    // logger for this class
    private static final Logger logger = LoggerFactory.getLogger(Activator.class);

    /**
     * Set by start and cleared by stop, so it is null before start and after stop.
     */
    private static BundleContext context;

    // holds the release number obtained from the bundle context
    private String releaseNumber;

    // The shared instance
    private static Activator plugin;

    static BundleContext getContext() {
        return context;
    }

    /*
     * (non-Javadoc)
     * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
     */
    @Override
    public void start(BundleContext bundleContext) throws Exception {
        Activator.context = bundleContext;
        logger.debug("...Activator::start ISPW CLI");

        plugin = this;
    }

    /*
     * (non-Javadoc)
     * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        Activator.context = null;
        logger.debug("...Activator::stop ISPW CLI");
    }

    public String getReleaseNumber() {
        if (releaseNumber == null) {
            Version version = getContext().getBundle().getVersion();
            // Each part is zero-padded to at least two digits, so version 1.2.3 becomes
            // "01.02.03"; later calls return the cached string without touching the context.
            releaseNumber = String.format("%02d.%02d.%02d", version.getMajor(), version.getMinor(), version.getMicro());
        }
        return releaseNumber;
    }

    /**
     * Returns the shared instance.
     */
    public static Activator getDefault() {
        return plugin;
    }

}
