/*
 * Holds a certificate together with its private key data as one serializable unit, which the
 * JniLibrary helpers unpack into the arguments for native calls.
 */
package ua.selvarel;

import java.io.Serializable;

public class KeyPair implements Serializable
{

    /**
     * A fixed value keeps the serialized form readable across recompiles; changing it makes
     * previously serialized objects unreadable.
     */
    private static final long serialVersionUID = 1L;
    private byte[] certData;
    private PrivateKey privateKeyData;

    public KeyPair()
    {}

    /**
     * Both references are stored as given, without copying.
     */
    public KeyPair( byte[] certData, PrivateKey privateKeyData )
    {
        this.certData = certData;
        this.privateKeyData = privateKeyData;
    }

    public byte[] getCertData()
    {
        return certData;
    }

    public void setCertData(byte[] certData)
    {
        this.certData = certData;
    }

    public PrivateKey getPrivateKeyData()
    {
        return privateKeyData;
    }

    public void setPrivateKeyData(PrivateKey privateKeyData)
    {
        this.privateKeyData = privateKeyData;
    }

   

}
