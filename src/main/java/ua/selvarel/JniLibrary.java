/*
 * Wraps a natively loaded cryptographic library and turns KeyPair objects into the raw
 * certificate, PKCS#8 key buffer, passwords and admin key that the native methods take. Public
 * helpers such as signAttach, signDetach, crypt, decrypt and ocspRequestCreate fix counts and
 * option values, then call the native overload of the same operation. The static initializer loads
 * the library once for the class and records the outcome in a shared flag, and the native methods
 * depend on that load having succeeded. Each instance also keeps a last return code and error
 * string, with a flag that stays set until cleared.
 */
package ua.selvarel;

import java.util.logging.Level;
import java.util.logging.Logger;

public class JniLibrary
{

    /**
     * @return the returnCode
     */
    public long getReturnCode()
    {
        return returnCode;
    }

    /**
     * Stores the code and the error together and raises the flag, so hasReturnCode reports true
     * until clearReturnCode is called.
     */
    public void setReturnCode( long ret, String err )
    {
        this.returnCode = ret;
        this.error = err;
        returnCodeSet = true;
    }

    private long returnCode;

    /**
     * @return the error
     */
    public String getError()
    {
        return error;
    }

    private String error = null;

    private String LibFile;
    /**
     * Static, so one load result is shared by every instance; isLoaded reads this rather than any
     * per-object state.
     */
    private static boolean loaded = false;
    private static Util UtilLib;

    /**
     * Only lowers the flag; getReturnCode and getError still return the last stored values
     * afterwards.
     */
    public void clearReturnCode()
    {
        returnCodeSet = false;
    }

    public boolean hasReturnCode()
    {
        return returnCodeSet;
    }
    private boolean returnCodeSet = false;

    public boolean isLoaded()
    {
        return loaded;
    }

    static
    { // Loads the native library when the class is initialized
        try
        {
            // The runenv system property picks how the library is found: only the exact value demo
            // uses System.loadLibrary, which searches java.library.path by library name, while any
            // other value or a missing property uses an absolute file path.
            String runenv = System.getProperty( "runenv" );

            if ( runenv != null && runenv.equals( "demo" ) )
            {
                System.loadLibrary( "UACrypto-jni" );
            }
            else
            {
                // Changes the working directory to the folder formed by LibDir plus
                // LibDirPrefPlatform, then loads UACrypto-jni.dll from that same folder by
                // absolute path.
                UtilLib = new Util();
                UtilLib.chdir(UtilLib.LibDir + UtilLib.LibDirPrefPlatform);
                System.load( UtilLib.LibDir + UtilLib.LibDirPrefPlatform + "\\UACrypto-jni.dll" );
            }
            // Reached only when the load call returned without error.
            loaded = true;

        } catch ( java.lang.UnsatisfiedLinkError e )
        {
            // A library that is missing or cannot be loaded is logged rather than thrown, so the
            // class still initializes; any later call to one of its native methods then fails with
            // UnsatisfiedLinkError.
            Logger.getLogger( JniLibrary.class.getName() ).log( Level.SEVERE, null, e );
            loaded = false;
        } catch ( Exception e )
        {
            // Other unchecked exceptions propagate, and because they leave a static initializer
            // they surface as ExceptionInInitializerError, making the class unusable.
            throw e;
        }
    }

    /**
     * Unpacks the KeyPair and calls the native overload of the same name, returning its result
     * code unchanged; keys and its private key data must be non-null, or a NullPointerException is
     * thrown before any native work.
     */
    public int keyPairVerify( KeyPair keys )
    {
        byte[] cert = keys.getCertData();
        byte[] privateKey = keys.getPrivateKeyData().getPkcs8Buf();
        String password = keys.getPrivateKeyData().getPassword();
        String password2 = keys.getPrivateKeyData().getPassword2();
        byte[] adminKey = keys.getPrivateKeyData().getAdminKey();
        return this.keyPairVerify( cert, privateKey, password, password2, adminKey );
    }

    public byte[] signAttach( byte[] data, KeyPair keys, byte[] timeStamps )
    {
        // Attached signing: one signer and option value 152, both passed through unchanged to the
        // shared signedDataCreate path.
        long signersCount = 1;
        long options = 152;

        return this.signedDataCreate( data, keys, timeStamps, signersCount, options );
    }

    public byte[] signDetach( byte[] data, KeyPair keys, byte[] timeStamps )
    {
        // Same path as signAttach; only the options value differs.
        long signersCount = 1;
        long options = 0;	// Detached

        return this.signedDataCreate( data, keys, timeStamps, signersCount, options );
    }

    public int signVerifyDetach( byte[] signedData, byte[] cert, byte[] externalData )
    {

        // Thin public entry to the private native verifier; the result code is returned as is.
        return this.signedDataVerify( signedData, cert, externalData );
    }

    private byte[] signedDataCreate( byte[] data, KeyPair keys, byte[] timeStamps, long signersCount, long options )
    {

        // Shared by signAttach and signDetach, and takes all five key parts from the KeyPair,
        // including password2 and the admin key.
        byte[] cert = keys.getCertData();
        byte[] privateKey = keys.getPrivateKeyData().getPkcs8Buf();
        String password = keys.getPrivateKeyData().getPassword();
        String password2 = keys.getPrivateKeyData().getPassword2();
        byte[] adminKey = keys.getPrivateKeyData().getAdminKey();
        return this.signedDataCreate( data, cert, privateKey, password, password2, adminKey, timeStamps, signersCount, options );

    }

    public byte[] signGetCert( byte[] signedData )
    {
        // Asks the native side for the certificate at index 0 of the signed data.
        long index = 0;
        return this.signedDataGetCert( signedData, index );
    }

    private byte[] envelopeCreate( byte[] data, KeyPair keys, byte[] recipientCerts, long recipientCount, long options, byte[] externalData )
    {

        // Takes password2 and the admin key from the key pair, unlike directedCrypt and crypt,
        // which pass null for both.
        byte[] cert = keys.getCertData();
        byte[] privateKey = keys.getPrivateKeyData().getPkcs8Buf();
        String password = keys.getPrivateKeyData().getPassword();
        String password2 = keys.getPrivateKeyData().getPassword2();
        byte[] adminKey = keys.getPrivateKeyData().getAdminKey();
        return this.envelopeCreate( data, cert, privateKey, password, password2, adminKey, recipientCerts, recipientCount, options, externalData );

    }

    private byte[] envelopeDecrypt( byte[] envelope, byte[] originatorCert, KeyPair keys, byte[] externalData )
    {
        // Same unpacking as envelopeCreate, with the key pair supplying the certificate and key
        // that open the envelope.
        byte[] cert = keys.getCertData();
        byte[] privateKey = keys.getPrivateKeyData().getPkcs8Buf();
        String password = keys.getPrivateKeyData().getPassword();
        String password2 = keys.getPrivateKeyData().getPassword2();
        byte[] adminKey = keys.getPrivateKeyData().getAdminKey();
        return this.envelopeDecrypt( envelope, originatorCert, cert, privateKey, password, password2, adminKey, externalData );

    }

    public byte[] directedCrypt( byte[] data, KeyPair keys, byte[] recipientCert )
    {
        // Encrypts for one recipient: the caller's key pair is the originator and recipientCert is
        // the single recipient, with recipientCount 1 and options 0.
        long recipientCount = 1;
        long options = 0;
        byte[] originatorCert = keys.getCertData();
        byte[] originatorKey = keys.getPrivateKeyData().getPkcs8Buf();
        String password = keys.getPrivateKeyData().getPassword();
        // password2, the admin key and the external data are always null on this path.
        String password2 = null;
        byte[] adminKey = null;
        byte[] externalData = null;
        return this.envelopeCreate( data, originatorCert, originatorKey, password, password2, adminKey, recipientCert, recipientCount, options, externalData );

    }

    public byte[] directedDecrypt( byte[] data, KeyPair keys, byte[] originatorCert )
    {
        // Recipient side of directedCrypt: the key pair supplies the recipient certificate and
        // key, and originatorCert is the sender's certificate.
        byte[] recipientCert = keys.getCertData();
        byte[] recipientKey = keys.getPrivateKeyData().getPkcs8Buf();
        String password = keys.getPrivateKeyData().getPassword();
        String password2 = null;
        byte[] adminKey = null;
        byte[] externalData = null;
        return this.envelopeDecrypt( data, originatorCert, recipientCert, recipientKey, password, password2, adminKey, externalData );
    }

    public byte[] crypt( byte[] data, KeyPair keys )
    {
        long recipientCount = 1;
        long options = 0;
        byte[] originatorCert = keys.getCertData();
        byte[] originatorKey = keys.getPrivateKeyData().getPkcs8Buf();
        String password = keys.getPrivateKeyData().getPassword();
        String password2 = null;
        byte[] adminKey = null;
        byte[] externalData = null;
        // Same as directedCrypt, except that the originator's own certificate is also passed as
        // the recipient, so the key pair's owner is the one recipient.
        return this.envelopeCreate( data, originatorCert, originatorKey, password, password2, adminKey, originatorCert, recipientCount, options, externalData );

    }

    public byte[] decrypt( byte[] data, KeyPair keys )
    {
        byte[] originatorCert = keys.getCertData();
        byte[] originatorKey = keys.getPrivateKeyData().getPkcs8Buf();
        String password = keys.getPrivateKeyData().getPassword();
        String password2 = null;
        byte[] adminKey = null;
        byte[] externalData = null;

        // Mirror of crypt: the key pair's certificate is passed as both the originator and the
        // recipient certificate, with the same null password2, admin key and external data.
        return this.envelopeDecrypt( data, originatorCert, originatorCert, originatorKey, password, password2, adminKey, externalData );
    }

    public byte[] ocspRequestCreate( byte[] targetCert, KeyPair signerKeys, long options )
    {
        // With no signer, all five signer arguments reach the native call as null, while
        // targetCert and options pass through unchanged.
        if ( signerKeys == null )
        {
            return this.ocspRequestCreate( targetCert, null, null, null, null, null, options );
        }
        byte[] cert = signerKeys.getCertData();
        byte[] privateKey = signerKeys.getPrivateKeyData().getPkcs8Buf();
        String password = signerKeys.getPrivateKeyData().getPassword();
        String password2 = signerKeys.getPrivateKeyData().getPassword2();
        byte[] adminKey = signerKeys.getPrivateKeyData().getAdminKey();
        return this.ocspRequestCreate( targetCert, cert, privateKey, password, password2, adminKey, options );

    }

    /**
     * The native methods below are resolved through JNI in the library loaded by the static block;
     * because the private ones are private, they are reached only through the wrappers in this
     * class.
     */
    public native CertInfo certLoad(byte[] certData);
    
    /**
     * Public overload that takes raw key parts for callers without a KeyPair; the KeyPair version
     * funnels into it.
     */
    public native int keyPairVerify( byte[] cert, byte[] privateKey, String password, String password2, byte[] adminKey );


    private native byte[] signedDataCreate( byte[] data, byte[] cert, byte[] privateKey, String password, String password2,
            byte[] adminKey, byte[] timeStamps, long signersCount, long options );

    private native int signedDataVerify( byte[] signedData, byte[] cert, byte[] externalData );

    public native byte[] signVerifyAttach( byte[] signedData );

    private native byte[] signedDataGetCert( byte[] signedData, long index );

    public native int crlVerify( byte[] crlData, byte[] cert );

    public native CrlInfo crlLoad( byte[] crlData );

    private native byte[] envelopeCreate( byte[] data, byte[] cert, byte[] privateKey, String password, String password2,
            byte[] adminKey, byte[] recipientCerts, long recipientCount, long options, byte[] externalData );

    private native byte[] envelopeDecrypt( byte[] envelope, byte[] originatorCert, byte[] cert, byte[] privateKey, String password, String password2,
            byte[] adminKey, byte[] externalData );

    public native PrivateKey passwordChange( PrivateKey oldKey, PrivateKey newKey );

    public native byte[] certRequestCreate( CertRequestInfo requestInfo, PrivateKey privateKey );

    public native int certRequestVerify( byte[] certRequest, byte[] cert );

    public native byte[] readFile( String fileName );

    public native byte[] hashCreate( byte[] data, byte[] algorithm );

    public native byte[] tsRequestCreate( byte[] data, String algorithm, long options );

    public native TimeStampInfo tsResponseLoad( byte[] response );

    private native byte[] ocspRequestCreate( byte[] targetCert, byte[] cert, byte[] privateKey, String password, String password2,
            byte[] adminKey, long options );

    public native OcspRequestInfo ocspRequestLoad( byte[] data );

    public native OcspResponseInfo ocspResponseLoad( byte[] data );

    public native byte[] signedDataGetTs(byte[] signedData, long index);
}
