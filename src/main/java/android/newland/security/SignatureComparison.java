package android.newland.security;

public class SignatureComparison
{
    public SignatureComparison() { throw new RuntimeException("Stub!"); }
    
    /**
     * Compare two certificates to see if they are same or not
     *
     * @param	srcPath		source package file path
     * @param	dstPath		destination package file path
     * @return	0 - error, 1 - the same, 2 - different.
     */
    public static int init_x509(String srcPath, String dstPath) { throw new RuntimeException("Stub!"); }
}
