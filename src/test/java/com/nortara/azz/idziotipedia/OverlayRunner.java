/*
 * A Robolectric runner that swaps the resource package for one named after the test class, so a
 * test can run on another build's resources.
 */
package com.nortara.azz.idziotipedia;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;

// Runs a test class on the resources of another build: PurgerTest on target/purger.ap_, DevTest on target/dev.ap_
public class OverlayRunner extends RobolectricTestRunner {
    public OverlayRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        // Works on a copy, so the superclass's properties stay unchanged.
        Properties properties = new Properties();
        properties.putAll(super.getBuildSystemApiProperties());
        // Drops "Test" and lowercases: PurgerTest gives purger and DevTest gives dev. The path
        // changes only if it contains resources.ap_.
        String build = getTestClass().getJavaClass().getSimpleName().replace("Test", "").toLowerCase();
        properties.setProperty("android_resource_apk",
                properties.getProperty("android_resource_apk").replace("resources.ap_", build + ".ap_"));
        return properties;
    }
}
