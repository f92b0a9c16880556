/*
 * Carries the decoded contents of a certificate revocation list: update times, issuer data, serial
 * numbers and an array of CrlEntry records, each set through the constructor or setters without
 * checks. toString lays the fields out one per line and hands the entry array to
 * toStringRevokedCertificates, which joins the entries' own toString output. The count
 * dwRevokedCertificatesLength is stored apart from the array, and nothing here keeps the two in
 * step when either is replaced.
 */
package ua.selvarel;

import java.io.Serializable;

/**
 * Структура CrlInfo списка отозванных сертификатов
 * 
 * 
 *
 */
public class CrlInfo implements Serializable  {
	
	 private static final long serialVersionUID = 1L;
	
	 /**
	  * thisUpdate and nextUpdate are printed as raw numbers, with no Date conversion of the kind
	  * CertValidity does.
	  */
	 private long thisUpdate;
	 private long nextUpdate;
	 /**
	  * Stored by reference in the constructor and setter, so later changes to the caller's array
	  * show through here; it may be null, which toStringRevokedCertificates treats like an empty
	  * array.
	  */
	 private CrlEntry[] revokedCertificates;
	 private long dwRevokedCertificatesLength;
	 private String serialNumber;
	 private String baseSerialNumber;
	 private String crlDistributionPoints;
	 private SubjectInfo issuer;
	 private String authorityKeyIdentifier;
	 
	 
	 public CrlInfo() {}

	 
	 public CrlInfo(long thisUpdate,
    		long nextUpdate,
    		CrlEntry[] revokedCertificates,
    		long dwRevokedCertificatesLength,
    		String serialNumber,
    		String baseSerialNumber,
    		String crlDistributionPoints,
    		SubjectInfo issuer,
    		String authorityKeyIdentifier) {
        super();
        this.thisUpdate = thisUpdate;
        this.nextUpdate = nextUpdate;
        this.revokedCertificates = revokedCertificates;
        this.dwRevokedCertificatesLength = dwRevokedCertificatesLength;
        this.serialNumber = serialNumber;
        this.baseSerialNumber = baseSerialNumber;
        this.crlDistributionPoints = crlDistributionPoints;
        this.issuer = issuer;
        this.authorityKeyIdentifier = authorityKeyIdentifier;
	}




	/**
	 * @return the thisUpdate
	 */
	public long getThisUpdate() {
		return thisUpdate;
	}




	/**
	 * @param thisUpdate the thisUpdate to set
	 */
	public void setThisUpdate(long thisUpdate) {
		this.thisUpdate = thisUpdate;
	}




	/**
	 * @return the nextUpdate
	 */
	public long getNextUpdate() {
		return nextUpdate;
	}




	/**
	 * @param nextUpdate the nextUpdate to set
	 */
	public void setNextUpdate(long nextUpdate) {
		this.nextUpdate = nextUpdate;
	}




	/**
	 * @return the revokedCertificates
	 */
	public CrlEntry[] getRevokedCertificates() {
		return revokedCertificates;
	}




	/**
	 * @param revokedCertificates the revokedCertificates to set
	 */
	public void setRevokedCertificates(CrlEntry[] revokedCertificates) {
		this.revokedCertificates = revokedCertificates;
	}
	
	/**
	 * Builds the text by appending each entry's toString and a newline; since CrlEntry.toString
	 * starts with a newline, two entries give "\nCrlEntry {...}\n\nCrlEntry {...}\n". A null
	 * element in the array is written as null, by Java string concatenation.
	 */
	public String toStringRevokedCertificates() {
		String result="";
		CrlEntry[] entries = getRevokedCertificates();
		// The null check avoids a NullPointerException on a missing array; a null or an empty
		// array both yield an empty string.
		if (entries != null && entries.length>0) {
		  for (int i=0; i<entries.length;i++) {
			  result +=entries[i]+"\n";
			 }
		 
		  }
		
		return result;
	}




	/**
	 * @return the dwRevokedCertificatesLength
	 */
	public long getDwRevokedCertificatesLength() {
		return dwRevokedCertificatesLength;
	}




	/**
	 * @param dwRevokedCertificatesLength the dwRevokedCertificatesLength to set
	 */
	public void setDwRevokedCertificatesLength(long dwRevokedCertificatesLength) {
		this.dwRevokedCertificatesLength = dwRevokedCertificatesLength;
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
	 * @return the baseSerialNumber
	 */
	public String getBaseSerialNumber() {
		return baseSerialNumber;
	}




	/**
	 * @param baseSerialNumber the baseSerialNumber to set
	 */
	public void setBaseSerialNumber(String baseSerialNumber) {
		this.baseSerialNumber = baseSerialNumber;
	}




	/**
	 * @return the crlDistributionPoints
	 */
	public String getCrlDistributionPoints() {
		return crlDistributionPoints;
	}




	/**
	 * @param crlDistributionPoints the crlDistributionPoints to set
	 */
	public void setCrlDistributionPoints(String crlDistributionPoints) {
		this.crlDistributionPoints = crlDistributionPoints;
	}




	/**
	 * @return the issuer
	 */
	public SubjectInfo getIssuer() {
		return issuer;
	}




	/**
	 * @param issuer the issuer to set
	 */
	public void setIssuer(SubjectInfo issuer) {
		this.issuer = issuer;
	}




	/**
	 * @return the authorityKeyIdentifier
	 */
	public String getAuthorityKeyIdentifier() {
		return authorityKeyIdentifier;
	}




	/**
	 * @param authorityKeyIdentifier the authorityKeyIdentifier to set
	 */
	public void setAuthorityKeyIdentifier(String authorityKeyIdentifier) {
		this.authorityKeyIdentifier = authorityKeyIdentifier;
	}




	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// The entry text ends in a newline before the ",\n" separator, so after a non-empty list
		// the comma lands on its own line, while an empty or null list prints revokedCertificates=
		// followed directly by the comma. Null String or SubjectInfo fields are written as null by
		// StringBuilder.
		builder.append("\nCrlInfo {\n\tthisUpdate=")
			   .append(thisUpdate)
			   .append(",\n")
			   .append("\tnextUpdate=")
			   .append(nextUpdate)
			   .append(",\n")
			   .append("\trevokedCertificates=")
			   .append(toStringRevokedCertificates())
			   .append(",\n")
			   .append("\tdwRevokedCertificatesLength=")
			   .append(dwRevokedCertificatesLength)
			   .append(",\n")
			   .append("\tserialNumber=")
			   .append(serialNumber)
			   .append(",\n")
			   .append("\tbaseSerialNumber=")
			   .append(baseSerialNumber)
			   .append(",\n")
			   .append("\tcrlDistributionPoints=")
			   .append(crlDistributionPoints)
			   .append(",\n")
			   .append("\tissuer=")
			   .append(issuer)
			   .append(",\n")
			   .append("\tauthorityKeyIdentifier=")
			   .append(authorityKeyIdentifier)
			   .append('\n')
			   .append('}');
		return builder.toString();
	}
	 
}
