package ua.selvarel;

import java.io.Serializable;

/**
 * An encrypted PKCS#8 private key with the password that opens it, a second password and an admin
 * key. JniLibrary passes all four to the native library as they are.
 */
public class PrivateKey implements Serializable
{

    private static final long serialVersionUID = 1L;
    private byte[] pkcs8Buf;
    private String password;
    private String password2;
    private byte[] adminKey;

    public PrivateKey()
    {}

    public PrivateKey( byte[] pkcs8Buf, String password, String password2, byte[] adminKey )
    {
        this.pkcs8Buf = pkcs8Buf;
        this.password = password;
        this.password2 = password2;
        this.adminKey = adminKey;
    }

    public byte[] getPkcs8Buf()
    {
        return pkcs8Buf;
    }

    public void setPkcs8Buf(byte[] pkcs8Buf)
    {
        this.pkcs8Buf = pkcs8Buf;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getPassword2()
    {
        return password2;
    }

    public void setPassword2(String password2)
    {
        this.password2 = password2;
    }

    public byte[] getAdminKey()
    {
        return adminKey;
    }

    public void setAdminKey(byte[] adminKey)
    {
        this.adminKey = adminKey;
    }

}
