/*
 * Tests CRL parsing and verification, and certificate request creation and verification, checking
 * results against openssl and against certLoad's key identifiers. The key pair is read through
 * Pki, whose first use runs the PKI script. Requests made here are written to the PKI folder so
 * that openssl can read and verify them.
 */
package ua.selvarel;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Revocation lists and certificate requests. */
class CrlAndRequestTest
{

    private final JniLibrary jni = new JniLibrary();
    /**
     * Reads user.der and user.p8 and opens the key with Pki.PASSWORD.
     */
    private final KeyPair user = Pki.keys( "user" );

    @Test
    void crlLoadReadsTheListAndItsEntries() throws Exception
    {
        CrlInfo crl = jni.crlLoad( Pki.read( "crl.der" ) );
        assertEquals( 0, jni.getReturnCode() );
        assertEquals( Pki.seconds( Pki.openssl( "crl", "-in", "crl.pem", "-noout", "-lastupdate" ) ), crl.getThisUpdate() );
        assertEquals( Pki.seconds( Pki.openssl( "crl", "-in", "crl.pem", "-noout", "-nextupdate" ) ), crl.getNextUpdate() );
        // Entries come back in the order the CRL lists them: the compromised serial 1002 first,
        // then 1004 with no reason.
        assertEquals( 2, crl.getDwRevokedCertificatesLength() );
        CrlEntry compromised = crl.getRevokedCertificates()[0], plain = crl.getRevokedCertificates()[1];
        assertEquals( "1002", compromised.getSerialNumber() );
        assertEquals( 1, compromised.getCrlReason() );
        assertEquals( 1767225600L, compromised.getInvalidityDate() );
        assertEquals( "1004", plain.getSerialNumber() );
        assertEquals( 0, plain.getCrlReason() );
        // A zero reason and a zero invalidity date mean the entry carries neither extension.
        assertEquals( 0, plain.getInvalidityDate() );
        // The plain entry's revocation date must lie within 600 seconds, ten minutes, of the CRL's
        // thisUpdate.
        assertTrue( Math.abs( crl.getThisUpdate() - plain.getRevocationDate() ) < 600 );
        assertEquals( "01", crl.getSerialNumber() );
        assertEquals( "Test CA", crl.getIssuer().getCommonName() );
        assertEquals( jni.certLoad( Pki.read( "ca.der" ) ).getSubjectKeyIdentifier(), crl.getAuthorityKeyIdentifier() );

        // Certificate bytes are not a CRL, so the load gives null and a non-zero code.
        assertNull( jni.crlLoad( Pki.read( "user.der" ) ) );
        assertNotEquals( 0, jni.getReturnCode() );
    }

    @Test
    void crlVerifyHoldsOnlyWithTheIssuersCertificate()
    {
        assertEquals( 0, jni.crlVerify( Pki.read( "crl.der" ), Pki.read( "ca.der" ) ) );
        // Verification uses the given certificate's key, so only the CA's certificate verifies the
        // CRL.
        assertNotEquals( 0, jni.crlVerify( Pki.read( "crl.der" ), user.getCertData() ) );
    }

    @Test
    void certRequestCarriesTheSubjectAndKeyUsageAndVerifies() throws Exception
    {
        // The null title, state and serial number are left out of the request's name, as the
        // expected openssl Subject line shows.
        SubjectInfo subject = new SubjectInfo( "Req User", "Selvarel", "Dev", null, "Kyiv", null, "UA", null );
        // openssl must print this key usage value as Digital Signature, Key Agreement and Decipher
        // Only.
        CertRequestInfo info = new CertRequestInfo( subject, 0x80 | 0x08 | 0x8000, null, null );
        byte[] request = jni.certRequestCreate( info, user.getPrivateKeyData() );
        Pki.write( "req.der", request );
        String text = Pki.openssl( "req", "-inform", "DER", "-in", "req.der", "-verify", "-noout", "-text" );
        assertTrue( text.contains( "verify OK" ) && text.contains( "Subject: CN = Req User, O = Selvarel, OU = Dev, L = Kyiv, C = UA\n" )
                && text.contains( "Digital Signature, Key Agreement, Decipher Only" ), text );

        // A null certificate still verifies, and so does the matching user certificate, while
        // another certificate or a bit flipped in the subject name gives non-zero.
        assertEquals( 0, jni.certRequestVerify( request, null ) );
        assertEquals( 0, jni.certRequestVerify( request, user.getCertData() ) );
        assertNotEquals( 0, jni.certRequestVerify( request, Pki.read( "other.der" ) ) );
        assertNotEquals( 0, jni.certRequestVerify( SigningTest.tamper( request, "Req User".getBytes() ), null ) );

        // A key that the wrong password cannot open gives null.
        assertNull( jni.certRequestCreate( info, Pki.keys( "user", "wrong" ).getPrivateKeyData() ) );
        assertNotEquals( 0, jni.getReturnCode() );
    }
}
