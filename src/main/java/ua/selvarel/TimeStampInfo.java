package ua.selvarel;

import java.io.Serializable;

/**
 * Result type of JniLibrary.tsResponseLoad. Status and failureInfo are raw numbers, with no
 * mapping done here.
 */
public class TimeStampInfo implements Serializable
{

    private static final long serialVersionUID = 1L;

    private String nonce;
    /**
     * Raw hash bytes, stored and returned without copying.
     */
    private byte[] hash;
    private long status;
    private long failureInfo;
    private long genTime;
    private String serialNumber;
    private long certCount;
    private SignatureInfo signature;

    public TimeStampInfo()
    {

    }

    /**
     * Five of the eight arguments are numeric and positional, so swapping status, failureInfo,
     * genTime or certCount still compiles. The order must match the field list.
     */
    public TimeStampInfo( String nonce, byte[] hash, long status, long failureInfo,
                          long genTime, String serialNumber, long certCount, SignatureInfo signature )
    {
        this.nonce = nonce;
        this.hash = hash;
        this.status = status;
        this.failureInfo = failureInfo;
        this.genTime = genTime;
        this.serialNumber = serialNumber;
        this.certCount = certCount;
        this.signature = signature;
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
     * @return the hash
     */
    public byte[] getHash()
    {
        return hash;
    }

    /**
     * @param hash the hash to set
     */
    public void setHash( byte[] hash )
    {
        this.hash = hash;
    }

    /**
     * @return the status
     */
    public long getStatus()
    {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus( long status )
    {
        this.status = status;
    }

    /**
     * @return the failureInfo
     */
    public long getFailureInfo()
    {
        return failureInfo;
    }

    /**
     * @param failureInfo the failureInfo to set
     */
    public void setFailureInfo( long failureInfo )
    {
        this.failureInfo = failureInfo;
    }

    /**
     * @return the genTime
     */
    public long getGenTime()
    {
        return genTime;
    }

    /**
     * @param genTime the genTime to set
     */
    public void setGenTime( long genTime )
    {
        this.genTime = genTime;
    }

    /**
     * @return the serialNumber
     */
    public String getSerialNumber()
    {
        return serialNumber;
    }

    /**
     * @param serialNumber the serialNumber to set
     */
    public void setSerialNumber( String serialNumber )
    {
        this.serialNumber = serialNumber;
    }

    /**
     * @return the certCount
     */
    public long getCertCount()
    {
        return certCount;
    }

    /**
     * @param certCount the certCount to set
     */
    public void setCertCount( long certCount )
    {
        this.certCount = certCount;
    }

    /**
     * @return the signature
     */
    public SignatureInfo getSignature()
    {
        return signature;
    }

    /**
     * @param signature the signature to set
     */
    public void setSignature( SignatureInfo signature )
    {
        this.signature = signature;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append( "\nTimeStampInfo {\n" );
        sb.append( "\tnonce=" ).append( this.nonce ).append( ",\n" );
        // The binary hash prints as upper-case hex, and a null one as null.
        sb.append( "\thash=" ).append( OcspRefInfo.hex( this.hash ) ).append( ",\n" );
        sb.append( "\tstatus=" ).append( this.status ).append( ",\n" );
        sb.append( "\tfailureInfo=" ).append( this.failureInfo ).append( ",\n" );
        sb.append( "\tgenTime=" ).append( this.genTime ).append( ",\n" );
        sb.append( "\tserialNumber=" ).append( this.serialNumber ).append( ",\n" );
        sb.append( "\tcertCount=" ).append( this.certCount ).append( ",\n" );
        sb.append( "\tsignature=" ).append( this.signature ).append( "\n" );
        sb.append( "}" );
        return sb.toString();
    }

}
