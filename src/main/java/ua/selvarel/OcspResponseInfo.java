/*
 * Carries the parsed content of an OCSP response, as returned by JniLibrary.ocspResponseLoad: the
 * certificate reference, status codes, times, revocation details, a certificate count and the
 * response signature. All numeric fields are kept as raw longs with no mapping to enums or dates,
 * so callers interpret the codes and time units themselves. The class only stores values and
 * prints them, and does no checking between fields.
 */
package ua.selvarel;

import java.io.Serializable;

public class OcspResponseInfo implements Serializable
{

    /**
     * Fixed so that serialized responses stay readable across recompiles; changing it makes
     * earlier serialized objects unreadable.
     */
    private static final long serialVersionUID = 1L;

    private OcspRefInfo ref;
    /**
     * Both status fields are raw numbers; the no-argument constructor leaves them 0, which is
     * indistinguishable from a received 0.
     */
    private long responseStatus;
    private long certStatus;
    private long thisUpdate;
    private long producedAt;
    /**
     * The revocation time and reason are stored whatever certStatus says, and nothing here ties
     * them to a revoked status.
     */
    private long revocationTime;
    private long revocationReason;
    private long certCount;
    private SignatureInfo signature;

    public OcspResponseInfo()
    {

    }

    /**
     * Seven of the nine arguments are positional longs, so a swapped pair, for example thisUpdate
     * and producedAt, still compiles; the order matches the field order.
     */
    public OcspResponseInfo( OcspRefInfo ref, long responseStatus, long certStatus, long thisUpdate, long producedAt,
                             long revocationTime, long revocationReason, long certCount, SignatureInfo signature )
    {
        this.ref = ref;
        this.responseStatus = responseStatus;
        this.certStatus = certStatus;
        this.thisUpdate = thisUpdate;
        this.producedAt = producedAt;
        this.revocationTime = revocationTime;
        this.revocationReason = revocationReason;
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
     * @return the responseStatus
     */
    public long getResponseStatus()
    {
        return responseStatus;
    }

    /**
     * @param responseStatus the responseStatus to set
     */
    public void setResponseStatus( long responseStatus )
    {
        this.responseStatus = responseStatus;
    }

    /**
     * @return the certStatus
     */
    public long getCertStatus()
    {
        return certStatus;
    }

    /**
     * @param certStatus the certStatus to set
     */
    public void setCertStatus( long certStatus )
    {
        this.certStatus = certStatus;
    }

    /**
     * @return the thisUpdate
     */
    public long getThisUpdate()
    {
        return thisUpdate;
    }

    /**
     * @param thisUpdate the thisUpdate to set
     */
    public void setThisUpdate( long thisUpdate )
    {
        this.thisUpdate = thisUpdate;
    }

    /**
     * @return the producedAt
     */
    public long getProducedAt()
    {
        return producedAt;
    }

    /**
     * @param producedAt the producedAt to set
     */
    public void setProducedAt( long producedAt )
    {
        this.producedAt = producedAt;
    }

    /**
     * @return the revocationTime
     */
    public long getRevocationTime()
    {
        return revocationTime;
    }

    /**
     * @param revocationTime the revocationTime to set
     */
    public void setRevocationTime( long revocationTime )
    {
        this.revocationTime = revocationTime;
    }

    /**
     * @return the revocationReason
     */
    public long getRevocationReason()
    {
        return revocationReason;
    }

    /**
     * @param revocationReason the revocationReason to set
     */
    public void setRevocationReason( long revocationReason )
    {
        this.revocationReason = revocationReason;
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
        sb.append( "\nOcspResponseInfo {\n" );
        sb.append( "\tref=" ).append( this.ref ).append( ",\n" );
        // The fields print in declaration order, one per line, with nested ref and signature
        // printing through their own toString and a null one printing as null.
        sb.append( "\tresponseStatus=" ).append( this.responseStatus ).append( ",\n" );
        sb.append( "\tcertStatus=" ).append( this.certStatus ).append( ",\n" );
        sb.append( "\tthisUpdate=" ).append( this.thisUpdate ).append( ",\n" );
        sb.append( "\tproducedAt=" ).append( this.producedAt ).append( ",\n" );
        sb.append( "\trevocationTime=" ).append( this.revocationTime ).append( ",\n" );
        sb.append( "\trevocationReason=" ).append( this.revocationReason ).append( ",\n" );
        sb.append( "\tcertCount=" ).append( this.certCount ).append( ",\n" );
        sb.append( "\tsignature=" ).append( this.signature ).append( "\n" );
        sb.append( "}" );
        return sb.toString();
    }

}
