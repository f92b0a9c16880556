/*
 * Pairs a signer certificate reference with a signing time, and is nested in OcspRequestInfo,
 * OcspResponseInfo and TimeStampInfo to describe their signature.
 */
package ua.selvarel;

import java.io.Serializable;

public class SignatureInfo implements Serializable
{

    /**
     * Fixed so that serialized objects stay readable across recompiles.
     */
    private static final long serialVersionUID = 1L;

    private CertRef signerRef;
    /**
     * A raw long with no time unit applied here; the no-argument constructor leaves it 0.
     */
    private long signingTime;

    public SignatureInfo()
    {

    }

    public SignatureInfo( CertRef signerRef, long signingTime )
    {
        this.signerRef = signerRef;
        this.signingTime = signingTime;
    }

    /**
     * @return the signerRef
     */
    public CertRef getSignerRef()
    {
        return signerRef;
    }

    /**
     * @param signerRef the signerRef to set
     */
    public void setSignerRef( CertRef signerRef )
    {
        this.signerRef = signerRef;
    }

    /**
     * @return the signingTime
     */
    public long getSigningTime()
    {
        return signingTime;
    }

    /**
     * @param signingTime the signingTime to set
     */
    public void setSigningTime( long signingTime )
    {
        this.signingTime = signingTime;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append( "\nSignatureInfo {\n" );
        // signerRef prints through CertRef's own toString, or as null when unset.
        sb.append( "\tsignerRef=" ).append( this.signerRef ).append( ",\n" );
        sb.append( "\tsigningTime=" ).append( this.signingTime ).append( "\n" );
        sb.append( "}" );
        return sb.toString();
    }

}
