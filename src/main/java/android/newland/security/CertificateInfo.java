/*
 * Built from a Context, it exposes an X509Certificate and a common-name String. The constructor
 * and both methods throw a RuntimeException.
 */
package android.newland.security;

import android.content.Context;

import java.security.cert.X509Certificate;

public class CertificateInfo
{
    public CertificateInfo(Context ctx) { throw new RuntimeException("Stub!"); }
    
    public String getMtmsCommonName() { throw new RuntimeException("Stub!"); }
    
    public X509Certificate getCertificateInfo() { throw new RuntimeException("Stub!"); }
}
