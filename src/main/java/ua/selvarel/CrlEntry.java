package ua.selvarel;

import java.io.Serializable;

/**
 * Структура CrlEntry записи списка отозванных сертификатов
 * 
 * 
 *
 */
public class CrlEntry implements Serializable  {
	
	 /**
	  * Pinned at 1 so serialized entries survive added or removed fields; a changed field type
	  * still breaks reading them.
	  */
	 private static final long serialVersionUID = 1L;

	 private String serialNumber;
	 /**
	  * Both dates are raw long values; their unit is neither converted nor checked in this class.
	  */
	 private long revocationDate;
	 /**
	  * The revocation reason is a raw number passed through uninterpreted.
	  */
	 private long crlReason;
	 private long invalidityDate;
	 private String subjectKeyIdentifier;
	 
	 
	 
	 /**
	  * Leaves serialNumber and subjectKeyIdentifier null and the numbers zero until set.
	  */
	 public CrlEntry() {}
	 
	 public CrlEntry(String serialNumber,
	    		           long revocationDate,
	    		           long crlReason,
	    		           long invalidityDate,
	    		           String subjectKeyIdentifier) {
        super();
        this.serialNumber = serialNumber;
        this.revocationDate = revocationDate;
        this.crlReason = crlReason;
        this.invalidityDate = invalidityDate;
        this.subjectKeyIdentifier = subjectKeyIdentifier;
	}


	/**
	 * @return the serialNumber
	 */
	public String getSerialNumber() {
		return serialNumber;
	}


	/**
	 * @param serialNumber the serialNumber to set
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}


	/**
	 * @return the revocationDate
	 */
	public long getRevocationDate() {
		return revocationDate;
	}


	/**
	 * @param revocationDate the revocationDate to set
	 */
	public void setRevocationDate(long revocationDate) {
		this.revocationDate = revocationDate;
	}


	/**
	 * @return the crlReason
	 */
	public long getCrlReason() {
		return crlReason;
	}


	/**
	 * @param crlReason the crlReason to set
	 */
	public void setCrlReason(long crlReason) {
		this.crlReason = crlReason;
	}


	/**
	 * @return the invalidityDate
	 */
	public long getInvalidityDate() {
		return invalidityDate;
	}


	/**
	 * @param invalidityDate the invalidityDate to set
	 */
	public void setInvalidityDate(long invalidityDate) {
		this.invalidityDate = invalidityDate;
	}


	/**
	 * @return the subjectKeyIdentifier
	 */
	public String getSubjectKeyIdentifier() {
		return subjectKeyIdentifier;
	}


	/**
	 * @param subjectKeyIdentifier the subjectKeyIdentifier to set
	 */
	public void setSubjectKeyIdentifier(String subjectKeyIdentifier) {
		this.subjectKeyIdentifier = subjectKeyIdentifier;
	}


	@Override
	public String toString() {
		// The leading newline lets CrlInfo print entries one after another. The char appends at
		// the end produce the same text as the string appends used in the other classes.
		StringBuilder builder = new StringBuilder();
		builder.append("\nCrlEntry {\n\tserialNumber=")
			   .append(serialNumber)
			   .append(",\n")
			   .append("\trevocationDate=")
			   .append(revocationDate)
			   .append(",\n")
			   .append("\tcrlReason=")
			   .append(crlReason)
			   .append(",\n")
			   .append("\tinvalidityDate=")
			   .append(invalidityDate)
			   .append(",\n")
			   .append("\tsubjectKeyIdentifier=")
			   .append(subjectKeyIdentifier)
			   .append('\n')
			   .append('}');
		return builder.toString();
	}
	 
}
