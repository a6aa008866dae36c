/*
 * Holds one custom permission name string scoped to this app's package.
 */
package com.lj.propertygang;

public final class Manifest {
    public static final class permission {
        public static final String propertygang = "getui.permission.GetuiService.com.lj.propertygang";
    }
}
