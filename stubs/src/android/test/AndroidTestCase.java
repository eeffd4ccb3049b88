/*
 * Stand-in for android.test.AndroidTestCase, which no served package provides as working code
 * (android-all 15 lacks it). Nine managers in logic/ extend it; they use only its no-argument
 * constructor, testAndroidTestCaseSetupProperly and the junit assertions of TestCase.
 */
package android.test;

import junit.framework.TestCase;

public class AndroidTestCase extends TestCase {

	/**
	 * Checks no context, unlike Android.
	 */
	public void testAndroidTestCaseSetupProperly() {
	}
}
