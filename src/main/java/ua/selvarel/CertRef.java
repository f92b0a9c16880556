package ua.selvarel;

import java.io.Serializable;

/**
 * Структура CertRef сертификата открытого ключа
 * 
 *
 *
 */
public class CertRef implements Serializable  {
	
	 /**
	  * Pinned at 1 so serialized data survives added or removed fields; a changed field type still
	  * breaks reading it.
	  */
	 private static final long serialVersionUID = 1L;
	 
	 /**
	  * Key identifier, serial number and issuer name are kept as given text; none is checked or
	  * normalized here.
	  */
	 private String subjectKeyIdentifier;
	 private String serialNumber;
	 private String issuerCommonName;
	 /**
	  * Options are passed through as a raw number without interpretation.
	  */
	 private long options;
	 
	 public CertRef() {}

	 public CertRef(String subjectKeyIdentifier,
			 String serialNumber,
			 String issuerCommonName,
			 long options) {
        super();
        this.subjectKeyIdentifier = subjectKeyIdentifier;
        this.serialNumber = serialNumber;
        this.issuerCommonName = issuerCommonName;
        this.options = options;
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
	 * @return the issuerCommonName
	 */
	public String getIssuerCommonName() {
		return issuerCommonName;
	}

	/**
	 * @param issuerCommonName the issuerCommonName to set
	 */
	public void setIssuerCommonName(String issuerCommonName) {
		this.issuerCommonName = issuerCommonName;
	}

	/**
	 * @return the options
	 */
	public long getOptions() {
		return options;
	}

	/**
	 * @param options the options to set
	 */
	public void setOptions(long options) {
		this.options = options;
	}

	@Override
	public String toString() {
		// Same layout as the other structures: a leading newline, one tab-indented field per line,
		// and no comma after the last field.
		StringBuilder builder = new StringBuilder();
		builder.append("\nCertRef {\n\tsubjectKeyIdentifier=")
			   .append(subjectKeyIdentifier)
			   .append(",\n")
			   .append("\tserialNumber=")
			   .append(serialNumber)
			   .append(",\n")
			   .append("\tissuerCommonName=")
			   .append(issuerCommonName)
			   .append(",\n")
			   .append("\toptions=")
			   .append(options)
			   .append("\n")
			   .append("}");
		return builder.toString();
	}
	 
}
