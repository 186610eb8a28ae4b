/*
 * Declares the C2D_MESSAGE permission name as a string constant.
 */
package mm.com.telenor.hsse;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="mm.com.telenor.hsse.permission.C2D_MESSAGE";
    }
}
