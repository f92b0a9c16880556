/*
 * Holds one entry in a certificate list, pairing the file name, serial number and key identifier
 * with the issuer, validity, subject and TSP server objects.
 */
package ua.selvarel;

public class ListCrtEntity
{

    private String FileName; // файл сертифіката 
    private String SerialNumber; // серійний номер          
    private String SubjectKeyIdentifier; // ідентифікатор ключу      
    private SubjectInfo Issuer; // об'єкт - видавець сертифіката
    private CertValidity Validity; // термін дії сертифіката
    private SubjectInfo Subject; // об'єкт сертифікації
    private String Tsp; // TSP-сервер

    /**
     * There is no no-argument constructor, so every entry is built with all seven values at once,
     * and any of them may be null because nothing here checks them.
     */
    public ListCrtEntity( String fileName,
                          String serialNumber,
                          String subjectKeyIdentifier,
                          SubjectInfo Issuer,
                          CertValidity validity,
                          SubjectInfo Subject,
                          String tsp )
    {
        this.FileName = fileName;
        this.SerialNumber = serialNumber;
        this.SubjectKeyIdentifier = subjectKeyIdentifier;
        // The parameters Issuer and Subject share their field names, so the this prefix is
        // required; without it the fields would stay null.
        this.Issuer = Issuer;
        this.Validity = validity;
        this.Subject = Subject;
        this.Tsp = tsp;

    }

    public String getFileName()
    {
        return FileName;
    }

    /**
     * The setters replace single fields after construction and do no validation.
     */
    public void setFileName( String FileName )
    {
        this.FileName = FileName;
    }

    public String getSerialNumber()
    {
        return SerialNumber;
    }

    public void setSerialNumber( String SerialNumber )
    {
        this.SerialNumber = SerialNumber;
    }

    public String getSubjectKeyIdentifier()
    {
        return SubjectKeyIdentifier;
    }

    public void setSubjectKeyIdentifier( String SubjectKeyIdentifier )
    {
        this.SubjectKeyIdentifier = SubjectKeyIdentifier;
    }

    public SubjectInfo getIssuer()
    {
        return Issuer;
    }

    public void setIssuer( SubjectInfo Issuer )
    {
        this.Issuer = Issuer;
    }

    public CertValidity getValidity()
    {
        return Validity;
    }

    public void setValidity( CertValidity Validity )
    {
        this.Validity = Validity;
    }

    public SubjectInfo getSubject()
    {
        return Subject;
    }

    public void setSubject( SubjectInfo Subject )
    {
        this.Subject = Subject;
    }

    public String getTsp()
    {
        return Tsp;
    }

    public void setTsp( String Tsp )
    {
        this.Tsp = Tsp;
    }

}
