/*
 * Checks the JNI wrapper's library loading, certificate parsing, file reading and hashing against
 * the files that Pki generates and against openssl's own printouts of them. After each call the
 * tests read getReturnCode, which reflects the most recent call on that JniLibrary, so each such
 * check has to come right after the call it checks. One test starts a second JVM that runs this
 * class's main, to see what loading does to the process working directory.
 */
package ua.selvarel;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

import org.junit.jupiter.api.Test;

/** Loading the native library, certLoad, readFile and hashCreate. */
class CertificatesTest
{

    /**
     * JUnit makes a new test instance per method by default, so each test starts with a fresh
     * JniLibrary and its own return code and error state.
     */
    private final JniLibrary jni = new JniLibrary();

    /** The last hex value that openssl printed, without colons. */
    static String hexOf( String opensslOut )
    {
        // Takes only the last printed line, then strips everything up to the last "=" and every
        // colon and whitespace, so an indented line such as "    AB:CD:EF" becomes "ABCDEF", the
        // form certLoad gives key identifiers in.
        String[] lines = opensslOut.trim().split( "\n" );
        return lines[lines.length - 1].replaceAll( ".*=|[:\\s]", "" );
    }

    @Test
    void loadsByNameWithDemoRunenv()
    {
        assertTrue( jni.isLoaded() );
    }

    @Test
    void unpacksFromTheClassPathAndChangesDirectoryWithoutRunenv()
    {
        // The child JVM gets this JVM's class path plus the stubs folder, and runs main below;
        // Pki.run throws if it exits non-zero.
        String cp = System.getProperty( "java.class.path" ) + File.pathSeparator + new File( "stubs/uacrypto-jni" ).getAbsolutePath();
        String java = Paths.get( System.getProperty( "java.home" ), "bin", "java" ).toString();
        String out = Pki.run( new File( "." ), java, "-cp", cp, CertificatesTest.class.getName() );
        // The expected cwd is a path whose last segment contains UACrypto and ends in x64, so
        // loading without the run environment must change the process directory to such a folder.
        assertTrue( out.matches( "(?s).*loaded=true cwd=/.*UACrypto[^/]*x64\\s*" ), out );
    }

    public static void main( String[] args ) throws Exception
    {
        boolean loaded = new JniLibrary().isLoaded();
        // Reads the OS-level working directory through /proc, which is Linux only, because a
        // native change of directory does not update Java's user.dir property.
        System.out.println( "loaded=" + loaded + " cwd=" + Files.readSymbolicLink( Paths.get( "/proc/self/cwd" ) ) );
    }

    @Test
    void certLoadFillsEveryFieldTheCertificateCarries() throws Exception
    {
        CertInfo info = jni.certLoad( Pki.read( "user.der" ) );
        assertEquals( 0, jni.getReturnCode() );
        assertEquals( "1001", info.getSerialNumber() );
        assertEquals( "Test CA", info.getIssuer().getCommonName() );
        assertEquals( "Selvarel", info.getIssuer().getOrganization() );
        SubjectInfo s = info.getSubject();
        assertArrayEquals( new String[] { "Test User", "Selvarel", "Dev", "Signer", "Kyiv", "Kyiv", "UA", "12345" },
                new String[] { s.getCommonName(), s.getOrganization(), s.getOrganizationUnit(), s.getTitle(),
                        s.getLocality(), s.getState(), s.getCountry(), s.getSerialNumber() } );
        // Times are compared as whole seconds since the epoch, parsed from openssl's text by
        // Pki.seconds.
        assertEquals( Pki.seconds( Pki.openssl( "x509", "-in", "user.crt", "-noout", "-startdate" ) ), info.getValidity().getNotBefore() );
        // 3650 days times 86400 seconds a day is 315,360,000 seconds between notBefore and
        // notAfter.
        assertEquals( 3650L * 86400, info.getValidity().getNotAfter() - info.getValidity().getNotBefore() );
        assertEquals( hexOf( Pki.openssl( "x509", "-in", "user.crt", "-noout", "-ext", "subjectKeyIdentifier" ) ), info.getSubjectKeyIdentifier() );
        // The user certificate's authority key identifier must equal the CA certificate's subject
        // key identifier, both as colon-free hex.
        assertEquals( hexOf( Pki.openssl( "x509", "-in", "ca.crt", "-noout", "-ext", "subjectKeyIdentifier" ) ), info.getAuthorityKeyIdentifier() );
        assertEquals( 0x80 | 0x40 | 0x08, info.getKeyUsage() );
        assertEquals( "UAH", info.getCurrencyCode() );
        assertEquals( 1000, info.getAmount() );
        assertEquals( 2, info.getExponent() );
        assertEquals( "http://localhost/ca.crl", info.getCrlDistributionPoints() );
        assertEquals( "http://localhost/delta.crl", info.getCrlDeltaDistributionPoints() );
        assertEquals( "http://localhost/repo", info.getAccessCaRepository() );
        assertEquals( "http://localhost/tsp", info.getAccessTSP() );
        assertEquals( "http://localhost/ocsp", info.getAccessOCSP() );
        assertEquals( "http://localhost/ca.crt", info.getAccessCaIssuers() );
        assertEquals( 0, info.getPathLen() );
        // The CA certificate carries a path length of 2, while the user certificate reports 0.
        assertEquals( 2, jni.certLoad( Pki.read( "ca.der" ) ).getPathLen() );
    }

    @Test
    void certLoadOfGarbageFailsUntilTheNextGoodCall()
    {
        // Three stray bytes give null with a non-zero code and an error; the later good load shows
        // the code goes back to 0.
        assertNull( jni.certLoad( new byte[] { 1, 2, 3 } ) );
        assertNotEquals( 0, jni.getReturnCode() );
        assertNotNull( jni.getError() );
        CertInfo other = jni.certLoad( Pki.read( "other.der" ) );
        assertEquals( 0, jni.getReturnCode() );
        assertEquals( "Test other", other.getSubject().getCommonName() );
        // This certificate lacks those extensions, and certLoad leaves the fields null rather than
        // empty.
        assertNull( other.getCurrencyCode() );
        assertNull( other.getAccessTSP() );
    }

    @Test
    void readFileGivesTheBytesOrFails()
    {
        assertArrayEquals( Pki.read( "user.der" ), jni.readFile( new File( Pki.DIR, "user.der" ).getPath() ) );
        assertEquals( 0, jni.getReturnCode() );
        assertNull( jni.readFile( new File( Pki.DIR, "missing.der" ).getPath() ) );
        assertNotEquals( 0, jni.getReturnCode() );
    }

    @Test
    void hashCreateUsesSha256UnlessNamed() throws Exception
    {
        byte[] data = "data to hash".getBytes();
        // A null algorithm name gives SHA-256, the name is passed as bytes, and an unknown name
        // gives null with a non-zero code.
        assertArrayEquals( MessageDigest.getInstance( "SHA-256" ).digest( data ), jni.hashCreate( data, null ) );
        assertArrayEquals( MessageDigest.getInstance( "SHA-512" ).digest( data ), jni.hashCreate( data, "SHA512".getBytes() ) );
        assertNull( jni.hashCreate( data, "NOSUCH".getBytes() ) );
        assertNotEquals( 0, jni.getReturnCode() );
    }
}
