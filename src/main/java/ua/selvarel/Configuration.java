/*
 * Maps an XML settings document with root element configuration onto a bean through JAXB. With
 * field access, the annotations on the private fields alone decide the binding, and the getters
 * and setters only expose the values to the rest of the program. Each setting is a single element
 * read as text or as a Boolean, and nothing here checks or converts values beyond that.
 */
package ua.selvarel;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Класс конфигурационный файл
 * 
 */
@XmlRootElement(name  = "configuration")
@XmlAccessorType(XmlAccessType.FIELD)
public class Configuration implements Serializable {

	/**
	 * Element names must match the XML exactly, including case; most start with a capital letter,
	 * but proxyAddr, proxyPort and publicCrt do not.
	 */
	@XmlElement(name = "CertDir")
	private String CertDir;
	
	@XmlElement(name = "CrlDir")
	private String CrlDir;
	
	/**
	 * The flags use Boolean rather than boolean, so a flag whose element is absent from the file
	 * stays null, and unboxing its getter result into a boolean then throws NullPointerException.
	 */
	@XmlElement(name = "CheckCRL")
	private Boolean CheckCRL;
	
	@XmlElement(name = "Tsp")
	private Boolean Tsp;
	
	
	@XmlElement(name = "TspHost")
	private String TspHost;
	
	@XmlElement(name = "ProxyUse")
	private Boolean ProxyUse;
	
	@XmlElement(name = "proxyAddr")
	private String proxyAddr;
	
	/**
	 * Kept as text, so a non-numeric port is accepted when the file is read.
	 */
	@XmlElement(name = "proxyPort")
	private String proxyPort;
	
	@XmlElement(name = "DocDir")
	private String DocDir;
	
	@XmlElement(name = "PrivateKey")
	private String PrivateKey;
	
	@XmlElement(name = "Password")
	private String Password;
	
	@XmlElement(name = "publicCrt")
	private String publicCrt;
	
	@XmlElement(name = "Ocsp")
	private Boolean Ocsp;
	
	@XmlElement(name = "OcspHost")
	private String OcspHost;
	
	@XmlElement(name = "SignAttach")
	private Boolean SignAttach;
	
	
	public String getDocDir() {
		return DocDir;
	}

	public void setDocDir(String DocDir) {
		this.DocDir = DocDir;
	}

	//Приватный ключ
	public String getPrivateKey() {
		return PrivateKey;
	}

	public void setPrivateKey(String PrivateKey) {
		this.PrivateKey = PrivateKey;
	}

	public String getCertDir() {
		
		return CertDir;
	}

	public void setCertDir(String CertDir) {
		this.CertDir = CertDir;
	}

	/**
	 * Returns null, not false, when CheckCRL is missing from the file.
	 */
	public Boolean getCheckCRL() {
		return CheckCRL;
	}

	public void setCheckCRL(Boolean CheckCRL) {
		this.CheckCRL = CheckCRL;
	}

	public Boolean getTsp() {
		return Tsp;
	}

	public void setTsp(Boolean Tsp) {
		this.Tsp = Tsp;
	}

	
	public Boolean getProxyUse() {
		return ProxyUse;
	}

	public void setProxyUse(Boolean ProxyUse) {
		this.ProxyUse = ProxyUse;
	}

	public String getProxyAddr() {
		return proxyAddr;
	}

	public void setProxyAddr(String proxyAddr) {
		this.proxyAddr = proxyAddr;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String Password) {
		this.Password = Password;
	}

	public String getPublicCrt() {
		return publicCrt;
	}

	public void setPublicCrt(String publicCrt) {
		this.publicCrt = publicCrt;
	}

	public String getTspHost() {
		return TspHost;
	}

	public void setTspHost(String TspHost) {
		this.TspHost = TspHost;
	}

	public String getCrlDir() {
		return CrlDir;
	}

	public void setCrlDir(String CrlDir) {
		this.CrlDir = CrlDir;
	}

	public Boolean getOcsp() {
		return Ocsp;
	}

	public void setOcsp(Boolean Ocsp) {
		this.Ocsp = Ocsp;
	}

	public String getOcspHost() {
		return OcspHost;
	}

	public void setOcspHost(String OcspHost) {
		this.OcspHost = OcspHost;
	}

	public Boolean getSignAttach() {
		return SignAttach;
	}

	public void setSignAttach(Boolean SignAttach) {
		this.SignAttach = SignAttach;
	}
	
}
