/*
 * Tests key pair checks, attached and detached signatures, getting the signer's certificate, and
 * time-stamp tokens carried inside signed data. Signatures are made and verified by the same
 * JniLibrary, and tamper supplies altered copies for the failure cases. The time-stamp test uses
 * TimeStampTest's reply to get a token from openssl before signing.
 */
package ua.selvarel;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Key pairs, attached and detached signatures, their certificate and time-stamp token. */
class SigningTest
{

    private final JniLibrary jni = new JniLibrary();
    private final KeyPair user = Pki.keys( "user" );
    private final byte[] data = "data to sign".getBytes();

    /** A copy with the first occurrence of part changed. */
    static byte[] tamper( byte[] der, byte[] part )
    {
        // The input stays unchanged; only the copy is altered.
        byte[] copy = der.clone();
        for ( int i = 0; ; i++ )
        {
            // Scans from offset 0 for the first match; if part never occurs, the range check
            // eventually throws ArrayIndexOutOfBoundsException.
            if ( java.util.Arrays.equals( der, i, i + part.length, part, 0, part.length ) )
            {
                // Flips the lowest bit of the match's first byte, so "Req User" becomes "Seq User"
                // and the signed bytes no longer match.
                copy[i] ^= 1;
                return copy;
            }
        }
    }

    @Test
    void keyPairVerifyNeedsTheRightPasswordAndTheCertificatesKey()
    {
        assertEquals( 0, jni.keyPairVerify( user ) );
        assertEquals( 0, jni.getReturnCode() );
        KeyPair wrongPassword = Pki.keys( "user", "wrong" );
        assertNotEquals( 0, jni.keyPairVerify( wrongPassword ) );
        // The first argument is read before the second call runs, so a repeated failure must
        // return the same code that the first one stored.
        assertEquals( jni.getReturnCode(), jni.keyPairVerify( wrongPassword ) );
        // The user certificate paired with the other key fails, so the key must match the
        // certificate.
        assertNotEquals( 0, jni.keyPairVerify( new KeyPair( user.getCertData(), Pki.keys( "other" ).getPrivateKeyData() ) ) );
    }

    @Test
    void signDetachVerifiesOnlyTheSignedDataWithTheSignersCertificate()
    {
        byte[] signed = jni.signDetach( data, user, null );
        assertEquals( 0, jni.signVerifyDetach( signed, user.getCertData(), data ) );
        // A null certificate still verifies the detached signature.
        assertEquals( 0, jni.signVerifyDetach( signed, null, data ) );
        assertNotEquals( 0, jni.signVerifyDetach( signed, user.getCertData(), "changed data".getBytes() ) );
        assertNotEquals( 0, jni.signVerifyDetach( signed, Pki.read( "other.der" ), data ) );
        assertNotEquals( 0, jni.getReturnCode() );
        // A detached signature carries no content, so attached verification gives null.
        assertNull( jni.signVerifyAttach( signed ) );
    }

    @Test
    void signAttachGivesTheContentBackUnlessTampered()
    {
        byte[] signed = jni.signAttach( data, user, null );
        assertArrayEquals( data, jni.signVerifyAttach( signed ) );
        assertEquals( 0, jni.getReturnCode() );
        // With null data, detached verification accepts an attached signature.
        assertEquals( 0, jni.signVerifyDetach( signed, user.getCertData(), null ) );
        assertNull( jni.signVerifyAttach( tamper( signed, data ) ) );
        assertNotEquals( 0, jni.getReturnCode() );
    }

    @Test
    void signGetCertGivesTheSignersCertificate()
    {
        byte[] cert = jni.signGetCert( jni.signAttach( data, user, null ) );
        assertEquals( "1001", jni.certLoad( cert ).getSerialNumber() );
    }

    @Test
    void signedDataGetTsGivesBackTheTokenOfEitherSignature() throws Exception
    {
        // Options 1 asks for the certificate in the reply; -token_out makes openssl write just the
        // token.
        Pki.write( "sign.tsq", jni.tsRequestCreate( data, null, 1 ) );
        TimeStampTest.reply( "sign.tsq", "sign.tst", "-token_out" );
        byte[] token = Pki.read( "sign.tst" );
        assertArrayEquals( token, jni.signedDataGetTs( jni.signAttach( data, user, token ), 0 ) );
        byte[] detached = jni.signDetach( data, user, token );
        assertArrayEquals( token, jni.signedDataGetTs( detached, 0 ) );
        assertEquals( 0, jni.signVerifyDetach( detached, user.getCertData(), data ) );
        // A signature made without a token gives null for index 0 and a non-zero code.
        assertNull( jni.signedDataGetTs( jni.signAttach( data, user, null ), 0 ) );
        assertNotEquals( 0, jni.getReturnCode() );
    }
}
