package ua.selvarel;

import java.io.Serializable;

/**
 * Структура SubjectInfo имени владельца или издателя сертификата
 * 
 *
 *
 */
public class SubjectInfo implements Serializable  {
	
	 private static final long serialVersionUID = 1L;
	 
	 private String commonName;
	 private String organization;
	 private String organizationUnit;
	 private String title;
	 private String locality;
	 private String state;
	 private String country;
	 private String serialNumber;
	 
	 public SubjectInfo() {}

	 public SubjectInfo(String commonName,
			 String organization,
			 String organizationUnit,
			 String title,
			 String locality,
			 String state,
			 String country,
			 String serialNumber) {
        super();
        this.commonName = commonName;
        this.organization = organization;
        this.organizationUnit = organizationUnit;
        this.title = title;
        this.locality = locality;
        this.state = state;
        this.country = country;
        this.serialNumber = serialNumber;
	}

	/**
	 * @return the commonName
	 */
	public String getCommonName() {
		return commonName;
	}

	/**
	 * @param commonName the commonName to set
	 */
	public void setCommonName(String commonName) {
		this.commonName = commonName;
	}

	/**
	 * @return the organization
	 */
	public String getOrganization() {
		return organization;
	}

	/**
	 * @param organization the organization to set
	 */
	public void setOrganization(String organization) {
		this.organization = organization;
	}

	/**
	 * @return the organizationUnit
	 */
	public String getOrganizationUnit() {
		return organizationUnit;
	}

	/**
	 * @param organizationUnit the organizationUnit to set
	 */
	public void setOrganizationUnit(String organizationUnit) {
		this.organizationUnit = organizationUnit;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the locality
	 */
	public String getLocality() {
		return locality;
	}

	/**
	 * @param locality the locality to set
	 */
	public void setLocality(String locality) {
		this.locality = locality;
	}

	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * @param state the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * @return the country
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * @param country the country to set
	 */
	public void setCountry(String country) {
		this.country = country;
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

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("\nSubjectInfo {\n\tcommonName=")
			   .append(commonName)
			   .append(",\n")
			   .append("\torganization=")
			   .append(organization)
			   .append(",\n")
			   .append("\torganizationUnit=")
			   .append(organizationUnit)
			   .append(",\n")
			   .append("\ttitle=")
			   .append(title)
			   .append(",\n")
			   .append("\tlocality=")
			   .append(locality)
			   .append(",\n")
			   .append("\tstate=")
			   .append(state)
			   .append(",\n")
			   .append("\tcountry=")
			   .append(country)
			   .append(",\n")
			   .append("\tserialNumber=")
			   .append(serialNumber)
			   .append("\n")
			   .append("}");
		return builder.toString();
	}
	 
}
