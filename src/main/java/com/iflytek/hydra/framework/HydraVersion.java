/*
 * Compares dotted numeric version strings and classifies page versions against two fixed marks.
 * Below 2.0.0 counts as cross, 2.0.0 and above counts as hydra, and below 2.1.0 means before
 * version control.
 */
package com.iflytek.hydra.framework;

public class HydraVersion {

	public static final String VER_2_0_0 = "2.0.0";
	public static final String VER_2_1_0 = "2.1.0";

	public static boolean isCross(String version) {
		return compareVersion(version, VER_2_0_0) == -1;
	}

	public static boolean isHydra(String version) {
		return compareVersion(version, VER_2_0_0) >= 0;
	}

	public static boolean isBeforeVersionControl(String version) {
		return compareVersion(version, VER_2_1_0) < 0;
	}

    /**
     * Compare two versions
     *
     * @param version1
     * @param version2
     * @return -1:version1 older than version2; 1:version1 younger than version2; 0:equal
     */
    public static int compareVersion(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }
        String version1Array[] = version1.split("\\.");
        String version2Array[] = version2.split("\\.");
        int i = 0;
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;
        // Stops at the first differing segment or at the end of the shorter array; diff keeps the
        // last difference.
        while (i < minLen
                && (diff = Integer.parseInt(version1Array[i])
						- Integer.parseInt(version2Array[i])) == 0) {
            i++;
        }
        // Equal common prefix: any nonzero extra segment decides the result; trailing zeros are
        // ignored.
        if (diff == 0) {
            for (int k = i; k < version1Array.length; k++) {
                if (Integer.parseInt(version1Array[k]) > 0) {
                    return 1;
                }
            }
            for (int k = i; k < version2Array.length; k++) {
                if (Integer.parseInt(version2Array[k]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }
}
