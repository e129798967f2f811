package zalmeto.com.zalmeto;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission name constant scoped to this app's package.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "zalmeto.com.zalmeto.permission.C2D_MESSAGE";
    }
}
