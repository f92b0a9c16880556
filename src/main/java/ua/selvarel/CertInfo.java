package ua.selvarel;

import java.io.Serializable;

/**
 * Структура CertInfo сертификата открытого ключа
 * 
 * 
 *
 */
public class CertInfo implements Serializable  {
	
	 /**
	  * The identifier is pinned at 1, so serialized data stays readable after fields are added or
	  * removed; those fields then get default values or are skipped. Changing a field's type still
	  * makes older data fail to read.
	  */
	 private static final long serialVersionUID = 1L;
	
	/**
	 * Plain holder of certificate fields. Nothing here checks or parses a value, and every field
	 * can be changed after construction through its setter.
	 */
	private String serialNumber;
	private SubjectInfo issuer;
	private SubjectInfo subject;
	private CertValidity validity;
	private String authorityKeyIdentifier;
	private String subjectKeyIdentifier;
	/**
	 * Key usage is kept as a raw number; no bit in it is interpreted in this class.
	 */
	private long keyUsage;
	private String currencyCode;
	private long amount;
	private long exponent;
	private String crlDistributionPoints;
	private String crlDeltaDistributionPoints;
	private String accessCaRepository;
	private String accessTSP;
	private String accessOCSP;
	private String accessCaIssuers;
	private long pathLen;
	
	
	/**
	 * Leaves every reference field null and every number zero until setters fill them; toString
	 * then prints null and 0 rather than failing.
	 */
	public CertInfo() {}
	
    /**
     * Arguments are assigned in declaration order. Several neighbouring parameters share a type
     * (String or long), so swapping two of them at a call site still compiles and stores the
     * values under the wrong names. Issuer, subject and validity are stored by reference, so later
     * changes to those objects show through here.
     */
    public CertInfo(String serialNumber,
	    		       SubjectInfo issuer,
	    		       SubjectInfo subject,
	    		       CertValidity validity,
	    		       String authorityKeyIdentifier,
	    		       String subjectKeyIdentifier,
	    		       long keyUsage,
	    		       String currencyCode,
	    		       long amount,
	    		       long exponent,
	    		       String crlDistributionPoints,
	    		       String crlDeltaDistributionPoints,
	    		       String accessCaRepository,
	    		       String accessTSP,
	    		       String accessOCSP,
	    		       String accessCaIssuers,
	    		       long pathLen) {
	     super();
	     this.serialNumber = serialNumber;
	     this.issuer = issuer;
	     this.subject = subject;
	     this.validity = validity;
	     this.authorityKeyIdentifier = authorityKeyIdentifier;
	     this.subjectKeyIdentifier = subjectKeyIdentifier;
	     this.keyUsage = keyUsage;
	     this.currencyCode = currencyCode;
	     this.amount = amount;
	     this.exponent = exponent;
	     this.crlDistributionPoints = crlDistributionPoints;
	     this.crlDeltaDistributionPoints = crlDeltaDistributionPoints;
	     this.accessCaRepository = accessCaRepository;
	     this.accessTSP = accessTSP;
	     this.accessOCSP = accessOCSP;
	     this.accessCaIssuers = accessCaIssuers;
	     this.pathLen = pathLen;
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
	 * @return the subject
	 */
	public SubjectInfo getSubject() {
		return subject;
	}


	/**
	 * @param subject the subject to set
	 */
	public void setSubject(SubjectInfo subject) {
		this.subject = subject;
	}


	/**
	 * @return the validity
	 */
	public CertValidity getValidity() {
		return validity;
	}


	/**
	 * @param validity the validity to set
	 */
	public void setValidity(CertValidity validity) {
		this.validity = validity;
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


	/**
	 * @return the keyUsage
	 */
	public long getKeyUsage() {
		return keyUsage;
	}


	/**
	 * @param keyUsage the keyUsage to set
	 */
	public void setKeyUsage(long keyUsage) {
		this.keyUsage = keyUsage;
	}


	/**
	 * @return the currencyCode
	 */
	public String getCurrencyCode() {
		return currencyCode;
	}


	/**
	 * @param currencyCode the currencyCode to set
	 */
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}


	/**
	 * @return the amount
	 */
	public long getAmount() {
		return amount;
	}


	/**
	 * @param amount the amount to set
	 */
	public void setAmount(long amount) {
		this.amount = amount;
	}


	/**
	 * @return the exponent
	 */
	public long getExponent() {
		return exponent;
	}


	/**
	 * @param exponent the exponent to set
	 */
	public void setExponent(long exponent) {
		this.exponent = exponent;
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
	 * @return the crlDeltaDistributionPoints
	 */
	public String getCrlDeltaDistributionPoints() {
		return crlDeltaDistributionPoints;
	}


	/**
	 * @param crlDeltaDistributionPoints the crlDeltaDistributionPoints to set
	 */
	public void setCrlDeltaDistributionPoints(String crlDeltaDistributionPoints) {
		this.crlDeltaDistributionPoints = crlDeltaDistributionPoints;
	}


	/**
	 * @return the accessCaRepository
	 */
	public String getAccessCaRepository() {
		return accessCaRepository;
	}


	/**
	 * @param accessCaRepository the accessCaRepository to set
	 */
	public void setAccessCaRepository(String accessCaRepository) {
		this.accessCaRepository = accessCaRepository;
	}


	/**
	 * @return the accessTSP
	 */
	public String getAccessTSP() {
		return accessTSP;
	}


	/**
	 * @param accessTSP the accessTSP to set
	 */
	public void setAccessTSP(String accessTSP) {
		this.accessTSP = accessTSP;
	}


	/**
	 * @return the accessOCSP
	 */
	public String getAccessOCSP() {
		return accessOCSP;
	}


	/**
	 * @param accessOCSP the accessOCSP to set
	 */
	public void setAccessOCSP(String accessOCSP) {
		this.accessOCSP = accessOCSP;
	}


	/**
	 * @return the accessCaIssuers
	 */
	public String getAccessCaIssuers() {
		return accessCaIssuers;
	}


	/**
	 * @param accessCaIssuers the accessCaIssuers to set
	 */
	public void setAccessCaIssuers(String accessCaIssuers) {
		this.accessCaIssuers = accessCaIssuers;
	}


	/**
	 * @return the pathLen
	 */
	public long getPathLen() {
		return pathLen;
	}


	/**
	 * @param pathLen the pathLen to set
	 */
	public void setPathLen(long pathLen) {
		this.pathLen = pathLen;
	}

	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Output starts with a newline and puts each field on its own tab-indented line, so the
		// block still reads correctly when it follows another object's label. Nested issuer,
		// subject and validity print through their own toString, and a null one prints as null.
		// Only pathLen ends with a bare newline instead of ",\n", so a field added after it has to
		// take over that ending.
		builder.append("\nCertInfo {\n\tserialNumber=")
			   .append(serialNumber)
			   .append(",\n")
			   .append("\tissuer=")
			   .append(issuer)
			   .append(",\n")
			   .append("\tsubject=")
			   .append(subject)
			   .append(",\n")
			   .append("\tvalidity=")
			   .append(validity)
			   .append(",\n")
			   .append("\tauthorityKeyIdentifier=")
			   .append(authorityKeyIdentifier)
			   .append(",\n")
			   .append("\tsubjectKeyIdentifier=")
			   .append(subjectKeyIdentifier)
			   .append(",\n")
			   .append("\tkeyUsage=")
			   .append(keyUsage)
			   .append(",\n")
			   .append("\tcurrencyCode=")
			   .append(currencyCode)
			   .append(",\n")
			   .append("\tamount=")
			   .append(amount)
			   .append(",\n")
			   .append("\texponent=")
			   .append(exponent)
			   .append(",\n")
			   .append("\tcrlDistributionPoints=")
			   .append(crlDistributionPoints)
			   .append(",\n")
			   .append("\tcrlDeltaDistributionPoints=")
			   .append(crlDeltaDistributionPoints)
			   .append(",\n")
			   .append("\taccessCaRepository=")
			   .append(accessCaRepository)
			   .append(",\n")
			   .append("\taccessTSP=")
			   .append(accessTSP)
			   .append(",\n")
			   .append("\taccessOCSP=")
			   .append(accessOCSP)
			   .append(",\n")
			   .append("\taccessCaIssuers=")
			   .append(accessCaIssuers)
			   .append(",\n")
			   .append("\tpathLen=")
			   .append(pathLen)
			   .append("\n")
			   .append("}");
		return builder.toString();
	}
	
}
