/*
 * Points Robolectric at the demo app's merged manifest and resource APK, whose paths come from the
 * JVM system properties ljia.demo.manifest and ljia.demo.apk. It also makes com.alnerio.ljia the
 * package whose R class resolves the resources.
 */
package com.alnerio.ljia;

import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.DefaultManifestFactory;
import org.robolectric.internal.ManifestFactory;

/** Runs a test in the demo app (package com.alnerio.ljia), with the demo's manifest and resources. */
public class DemoRunner extends RobolectricTestRunner {

	public DemoRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected ManifestFactory getManifestFactory(Config config) {
		Properties props = new Properties();
		// Properties rejects a null value, so both system properties must be set, or building the
		// factory throws.
		props.setProperty("android_merged_manifest", System.getProperty("ljia.demo.manifest"));
		props.setProperty("android_resource_apk", System.getProperty("ljia.demo.apk"));
		props.setProperty("android_custom_package", "com.alnerio.ljia");
		return new DefaultManifestFactory(props);
	}
}
