/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package jp.tormevo.BalanceG;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="jp.tormevo.BalanceG.permission.C2D_MESSAGE";
    }
}
