/*
 * Holds the package's custom C2D_MESSAGE permission name as a string constant for code to
 * reference.
 */
package jp.co.JalneRel;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="jp.co.JalneRel.permission.C2D_MESSAGE";
    }

}
