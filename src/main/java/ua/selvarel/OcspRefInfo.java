package ua.selvarel;

import java.io.Serializable;
import java.util.HexFormat;

/**
 * Certificate reference carried inside OCSP request and response info. The hashes are raw bytes,
 * and the serial number and nonce are strings.
 */
public class OcspRefInfo implements Serializable
{

    private static final long serialVersionUID = 1L;

    private String certificateSerialNumber;
    private byte[] issuerNameHash;
    private byte[] issuerKeyHash;
    private String nonce;

    public OcspRefInfo()
    {

    }

    /**
     * Arrays are stored by reference, so later changes to them by the caller show through here.
     */
    public OcspRefInfo( String certificateSerialNumber, byte[] issuerNameHash, byte[] issuerKeyHash, String nonce )
    {
        this.certificateSerialNumber = certificateSerialNumber;
        this.issuerNameHash = issuerNameHash;
        this.issuerKeyHash = issuerKeyHash;
        this.nonce = nonce;
    }

    /**
     * @return the certificateSerialNumber
     */
    public String getCertificateSerialNumber()
    {
        return certificateSerialNumber;
    }

    /**
     * @param certificateSerialNumber the certificateSerialNumber to set
     */
    public void setCertificateSerialNumber( String certificateSerialNumber )
    {
        this.certificateSerialNumber = certificateSerialNumber;
    }

    /**
     * @return the issuerNameHash
     */
    public byte[] getIssuerNameHash()
    {
        return issuerNameHash;
    }

    /**
     * @param issuerNameHash the issuerNameHash to set
     */
    public void setIssuerNameHash( byte[] issuerNameHash )
    {
        this.issuerNameHash = issuerNameHash;
    }

    /**
     * @return the issuerKeyHash
     */
    public byte[] getIssuerKeyHash()
    {
        return issuerKeyHash;
    }

    /**
     * @param issuerKeyHash the issuerKeyHash to set
     */
    public void setIssuerKeyHash( byte[] issuerKeyHash )
    {
        this.issuerKeyHash = issuerKeyHash;
    }

    /**
     * @return the nonce
     */
    public String getNonce()
    {
        return nonce;
    }

    /**
     * @param nonce the nonce to set
     */
    public void setNonce( String nonce )
    {
        this.nonce = nonce;
    }

    /**
     * Upper-case hex of a binary hash, null for null.
     */
    static String hex( byte[] hash )
    {
        return hash == null ? null : HexFormat.of().withUpperCase().formatHex( hash );
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append( "\nOcspRefInfo {\n" );
        sb.append( "\tcertificateSerialNumber=" ).append( this.certificateSerialNumber ).append( "\n" );
        // The binary hashes print as upper-case hex, and a null one as null.
        sb.append( "\tissuerNameHash=" ).append( hex( this.issuerNameHash ) ).append( ",\n" );
        sb.append( "\tissuerKeyHash=" ).append( hex( this.issuerKeyHash ) ).append( ",\n" );
        sb.append( "\tnonce=" ).append( this.nonce ).append( "\n" );
        sb.append( "}" );
        return sb.toString();
    }

}
