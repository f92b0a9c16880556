package ua.selvarel;

import java.io.Serializable;

/**
 * Структура CertRequestInfo запроса на сертификат
 * 
 * 
 *
 */
public class CertRequestInfo implements Serializable  {
	
	 /**
	  * Pinned at 1 so serialized requests survive added or removed fields; changing a field's type
	  * still breaks reading older data.
	  */
	 private static final long serialVersionUID = 1L;
	
	 private SubjectInfo subject;
	 private long keyUsage;
	 private String subjectKeyIdentifier;
	 private SignatureInfo signature;
	 
	 /**
	  * Leaves subject and signature null and keyUsage zero until set.
	  */
	 public CertRequestInfo() {}
	 

	/**
	 * Subject and signature are stored by reference, without copying or validation; keyUsage is a
	 * raw number.
	 */
	public CertRequestInfo(SubjectInfo subject, long keyUsage,String subjectKeyIdentifier,SignatureInfo signature) {
		super();
		this.subject = subject;
		this.keyUsage = keyUsage;
		this.subjectKeyIdentifier = subjectKeyIdentifier;
		this.signature = signature;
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
	 * @return the signature
	 */
	public SignatureInfo getSignature() {
		return signature;
	}



	/**
	 * @param signature the signature to set
	 */
	public void setSignature(SignatureInfo signature) {
		this.signature = signature;
	}

	

	@Override
	public String toString() {
		// Nested subject and signature print through their own toString; a null one prints as
		// null.
		StringBuilder builder = new StringBuilder();
		builder.append("\nCertRequestInfo {\n\tsubject=")
			   .append(subject)
			   .append(",\n")
			   .append("\tkeyUsage=")
			   .append(keyUsage)
			   .append(",\n")
			   .append("\tsubjectKeyIdentifier=")
			   .append(subjectKeyIdentifier)
			   .append(",\n")
			   .append("\tsignature=")
			   .append(signature)
			   .append("\n")
			   .append("}");
		return builder.toString();
	}
	
}
