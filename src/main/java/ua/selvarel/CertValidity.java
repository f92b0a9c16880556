/*
 * Holds the start and end of a certificate's validity period as two long counts and formats them
 * for display. toString reads each value as seconds since the Unix epoch and shows the raw number
 * beside a Date rendering in the JVM's default time zone.
 */
package ua.selvarel;

import java.io.Serializable;
import java.util.Date;

/**
 * Структура CertValidity времени действия сертификата открытого ключа
 * 
 *
 *
 */
public class CertValidity implements Serializable {
	
	private static final long serialVersionUID = 1L;
	

	 private long notBefore;
	 private long notAfter;
	 
	 public CertValidity() {}

	 public CertValidity(long notBefore, long notAfter) {
        super();
        this.notBefore = notBefore;
        this.notAfter = notAfter;
	}

	/**
	 * @return the notBefore
	 */
	public long getNotBefore() {
		return notBefore;
	}

	/**
	 * @param notBefore the notBefore to set
	 */
	public void setNotBefore(long notBefore) {
		this.notBefore = notBefore;
	}

	/**
	 * @return the notAfter
	 */
	public long getNotAfter() {
		return notAfter;
	}

	/**
	 * @param notAfter the notAfter to set
	 */
	public void setNotAfter(long notAfter) {
		this.notAfter = notAfter;
	}
	
	 
	@Override
	public String toString() {
		// Scaling by 1000L turns seconds into the milliseconds Date takes, in long arithmetic: a
		// notBefore of 86400 becomes 86400000 ms, one day after the epoch.
		Date dateNotBefore = new Date(getNotBefore()*1000L);
		Date dateNotAfter = new Date(getNotAfter()*1000L);
		StringBuilder builder = new StringBuilder();
		builder.append("\nCertValidity {\n\tnotBefore=")
			   .append(notBefore)
			   .append(" (")
			   .append(dateNotBefore.toString())
			   .append("),\n")
			   .append("\tnotAfter=")
			   .append(notAfter)
			   .append(" (")
			   .append(dateNotAfter.toString())
			   .append(")\n")
			   .append("}");
		return builder.toString();
	}
}
