/*
 * Makes time-stamp requests with JniLibrary, checks them through openssl's text, has openssl ts
 * -reply answer them with the TSA key, and loads the responses. Requests and responses go through
 * files in the PKI folder whose names link request, reply and load. The find and reply helpers are
 * also used by OcspTest and SigningTest.
 */
package ua.selvarel;

import static org.junit.jupiter.api.Assertions.*;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Time-stamp requests, responses made for them by openssl ts -reply, and their tokens. */
class TimeStampTest
{

    private final JniLibrary jni = new JniLibrary();
    private final byte[] data = "data to time-stamp".getBytes();

    static String find( String regex, String text )
    {
        // Gives group 1 of the first match and fails the test, showing the whole text, when there
        // is none.
        Matcher m = Pattern.compile( regex ).matcher( text );
        assertTrue( m.find(), text );
        return m.group( 1 );
    }

    private String request( String algorithm, long options, String name ) throws Exception
    {
        // The return code is checked at once, before openssl reads the file.
        Pki.write( name, jni.tsRequestCreate( data, algorithm, options ) );
        assertEquals( 0, jni.getReturnCode() );
        return Pki.openssl( "ts", "-query", "-in", name, "-text" );
    }

    static String reply( String query, String out, String... more )
    {
        // Answers with the tsadef section of pki.cnf and the TSA certificate and key; extra
        // arguments such as -token_out go after these.
        String[] args = { "ts", "-reply", "-config", "pki.cnf", "-section", "tsadef", "-queryfile", query,
                "-signer", "tsa.crt", "-inkey", "tsa.key", "-out", out };
        return Pki.openssl( java.util.stream.Stream.concat( java.util.Arrays.stream( args ), java.util.Arrays.stream( more ) ).toArray( String[]::new ) );
    }

    @Test
    void tsRequestCreateMakesARequestThatOpensslReads() throws Exception
    {
        String text = request( null, 1, "ts.tsq" );
        // A null algorithm gives SHA-256, and option 1 makes the request ask for the TSA
        // certificate.
        assertTrue( text.contains( "Hash Algorithm: sha256" ) && text.contains( "Certificate required: yes" ), text );
        // Whitespace is collapsed so that the first byte of the hex dump, after "0000 - ", can be
        // matched against the digest's first byte.
        assertTrue( text.replaceAll( "\\s+", " " ).contains( "0000 - " + String.format( "%02x", MessageDigest.getInstance( "SHA-256" ).digest( data )[0] ) ), text );
        // Requires a nonce of at least 16 hex digits.
        find( "Nonce: 0x(\\w{16})", text );
        text = request( "SHA512", 0, "ts512.tsq" );
        // Option 0 leaves the certificate request flag off.
        assertTrue( text.contains( "Hash Algorithm: sha512" ) && text.contains( "Certificate required: no" ), text );
    }

    @Test
    void tsResponseLoadReadsAGrantedResponse() throws Exception
    {
        String nonce = find( "Nonce: 0x(\\w+)", request( null, 1, "ts.tsq" ) );
        reply( "ts.tsq", "ts.tsr" );
        String text = Pki.openssl( "ts", "-reply", "-in", "ts.tsr", "-text" );
        TimeStampInfo info = jni.tsResponseLoad( Pki.read( "ts.tsr" ) );
        assertEquals( 0, jni.getReturnCode() );
        assertEquals( nonce, info.getNonce() );
        assertArrayEquals( MessageDigest.getInstance( "SHA-256" ).digest( data ), info.getHash() );
        assertEquals( 0, info.getStatus() );
        assertEquals( Pki.seconds( find( "(Time stamp: .*)", text ) ), info.getGenTime() );
        // Both serials are parsed as hexadecimal numbers, so a difference in leading zeros or
        // letter case does not fail the check.
        assertEquals( Long.parseLong( find( "Serial number: 0x(\\w+)", text ), 16 ), Long.parseLong( info.getSerialNumber(), 16 ) );
        // The certificate count is 1 because the request asked for the TSA certificate.
        assertEquals( 1, info.getCertCount() );
        CertRef signer = info.getSignature().getSignerRef();
        assertEquals( jni.certLoad( Pki.read( "tsa.der" ) ).getSubjectKeyIdentifier(), signer.getSubjectKeyIdentifier() );
        assertEquals( "1003", signer.getSerialNumber() );
        assertEquals( "Test CA", signer.getIssuerCommonName() );
    }

    @Test
    void tsResponseLoadReadsARejectionAndRefusesGarbage() throws Exception
    {
        request( "SHA1", 0, "ts1.tsq" );
        reply( "ts1.tsq", "ts1.tsr" );
        TimeStampInfo info = jni.tsResponseLoad( Pki.read( "ts1.tsr" ) );
        // The responder rejects the SHA1 request: status 2, failure info 1, and no signature.
        assertEquals( 2, info.getStatus() );
        assertEquals( 1, info.getFailureInfo() );
        assertNull( info.getSignature() );
        // Plain data is not a response, so loading gives null with a non-zero code.
        assertNull( jni.tsResponseLoad( data ) );
        assertNotEquals( 0, jni.getReturnCode() );
    }
}
