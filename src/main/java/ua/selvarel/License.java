/*
 * Holds license terms read from or written to XML through JAXB, with the root element License and
 * one element per field.
 */
package ua.selvarel;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With FIELD access, JAXB binds the private fields directly, so the getters and setters are not
 * involved in XML mapping.
 */
@XmlRootElement(name="License")
@XmlAccessorType(XmlAccessType.FIELD)
public class License implements Serializable
{

  
    @XmlElement( name = "coName" )
    private String coName;
    @XmlElement( name = "edrpou" )
    private Integer edrpou;
    @XmlElement( name = "clientLicense" )
    private Integer clientLicense;
    @XmlElement( name = "serverLicense" )
    private Integer serverLicense;
    @XmlElement( name = "full" )
    private Boolean full;
    /**
     * Primitive long, so a missing validDate element leaves 0, while the boxed fields above are
     * left null when their element is absent.
     */
    @XmlElement( name = "validDate" )
    private long validDate;

    public String getCoName()
    {
        return coName;
    }

    public void setCoName(String coName)
    {
        this.coName = coName;
    }

    public Integer getEdrpou()
    {
        return edrpou;
    }

    public void setEdrpou(Integer edrpou)
    {
        this.edrpou = edrpou;
    }

    public Integer getClientLicense()
    {
        return clientLicense;
    }

    public void setClientLicense(Integer clientLicense)
    {
        this.clientLicense = clientLicense;
    }

    public Integer getServerLicense()
    {
        return serverLicense;
    }

    public void setServerLicense(Integer serverLicense)
    {
        this.serverLicense = serverLicense;
    }

    public Boolean getFull()
    {
        return full;
    }

    public void setFull(Boolean full)
    {
        this.full = full;
    }

    public long getValidDate()
    {
        return validDate;
    }

    public void setValidDate(long validDate)
    {
        this.validDate = validDate;
    }

}
