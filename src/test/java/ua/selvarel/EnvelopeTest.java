/*
 * Checks the encryption envelopes and the change of a private key's password, each as a round trip
 * through the same JniLibrary. The user and other key pairs come from Pki and use its shared
 * password. The password change test then uses the new key for verification and signing, to show
 * it still belongs to the user certificate.
 */
package ua.selvarel;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Encryption envelopes and the key password change. */
class EnvelopeTest
{

    private final JniLibrary jni = new JniLibrary();
    private final KeyPair user = Pki.keys( "user" );
    private final KeyPair other = Pki.keys( "other" );
    private final byte[] data = "secret data".getBytes();

    @Test
    void cryptThenDecryptWithOneKeyPair()
    {
        byte[] envelope = jni.crypt( data, user );
        assertArrayEquals( data, jni.decrypt( envelope, user ) );
        assertEquals( 0, jni.getReturnCode() );
    }

    @Test
    void directedDecryptOpensOnlyForTheRecipientWithItsPassword()
    {
        // directedCrypt encrypts from the user's key to the other certificate; decryption needs
        // the recipient's key and the sender's certificate, so the sender cannot open it again.
        byte[] envelope = jni.directedCrypt( data, user, other.getCertData() );
        assertArrayEquals( data, jni.directedDecrypt( envelope, other, user.getCertData() ) );
        assertNull( jni.directedDecrypt( envelope, user, user.getCertData() ) );
        assertNotEquals( 0, jni.getReturnCode() );
        KeyPair wrongPassword = Pki.keys( "other", "wrong" );
        assertNull( jni.directedDecrypt( envelope, wrongPassword, user.getCertData() ) );
        assertNotEquals( 0, jni.getReturnCode() );
        assertNull( jni.directedCrypt( data, wrongPassword, user.getCertData() ) );
    }

    @Test
    void passwordChangeReencryptsTheKeyUnderTheNewPassword()
    {
        // The second argument carries only the new passwords; the result holds the key
        // re-encrypted with them, with password2 passed through.
        PrivateKey changed = jni.passwordChange( user.getPrivateKeyData(), new PrivateKey( null, "new password", "second", null ) );
        assertEquals( 0, jni.getReturnCode() );
        assertEquals( "second", changed.getPassword2() );
        KeyPair keys = new KeyPair( user.getCertData(), changed );
        assertEquals( 0, jni.keyPairVerify( keys ) );
        // The new encrypted key no longer opens with the old password.
        assertNotEquals( 0, jni.keyPairVerify( new KeyPair( user.getCertData(), new PrivateKey( changed.getPkcs8Buf(), Pki.PASSWORD, null, null ) ) ) );
        // A signature made with the changed key verifies against the original user certificate, so
        // the key itself stays the same.
        assertEquals( 0, jni.signVerifyDetach( jni.signDetach( data, keys, null ), user.getCertData(), data ) );

        // The old key with a wrong password cannot be re-encrypted, and the call gives null.
        assertNull( jni.passwordChange( Pki.keys( "user", "wrong" ).getPrivateKeyData(), changed ) );
        assertNotEquals( 0, jni.getReturnCode() );
    }
}
