/*
 * Carries the parsed content of an OCSP request, as returned by JniLibrary.ocspRequestLoad: the
 * reference to the certificate being asked about, a certificate count and the request signature.
 */
package ua.selvarel;

import java.io.Serializable;

public class OcspRequestInfo implements Serializable
{

    /**
     * Fixed so that serialized requests stay readable across recompiles.
     */
    private static final long serialVersionUID = 1L;

    private OcspRefInfo ref;
    /**
     * A plain long; the no-argument constructor leaves it 0, which cannot be told apart from a
     * real zero.
     */
    private long certCount;
    private SignatureInfo signature;

    public OcspRequestInfo()
    {

    }

    public OcspRequestInfo( OcspRefInfo ref, long certCount, SignatureInfo signature )
    {
        this.ref = ref;
        this.certCount = certCount;
        this.signature = signature;
    }

    /**
     * @return the ref
     */
    public OcspRefInfo getRef()
    {
        return ref;
    }

    /**
     * @param ref the ref to set
     */
    public void setRef( OcspRefInfo ref )
    {
        this.ref = ref;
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
        sb.append( "\nOcspRequestInfo {\n" );
        // Nested objects print through their own toString, and each of those starts with a
        // newline, so their blocks appear on separate lines; a null field prints as null.
        sb.append( "\tref=" ).append( this.ref ).append( ",\n" );
        sb.append( "\tcertCount=" ).append( this.certCount ).append( ",\n" );
        sb.append( "\tsignature=" ).append( this.signature ).append( "\n" );
        sb.append( "}" );
        return sb.toString();
    }

}
