/*
 * Loads and checks a signed license, reads and saves an XML configuration, and builds a list of
 * certificates found in a configured folder, logging to a file under the install directory. Native
 * work (signature checks, certificate parsing) goes through the JniLibrary held in jniLib.
 * getConfig fills the shared configuration field, which getCrtList and saveConfiguration then use,
 * so getConfig (or getCrtList, which calls it when needed) must run before saveConfiguration.
 * readFile and writeLog are the file helpers the other methods rely on; on failure most methods
 * log and return null or false rather than throw.
 */
package ua.selvarel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.io.IOUtils;

public class UACryptoUtil {
    private static UACryptoUtil instance = null;
    /**
     * These relative paths are appended to Install_dir, so the config lives at Install_dir +
     * "/config/config.xml".
     */
    private String configPath = "/config/config.xml";
	private String LogFilePath = "/logs/run.log"; 
    private String LicenseFilePath =    "/license.xml";
    private String Install_dir = null;
    /**
     * Stays null until getConfig succeeds; a failed getConfig keeps the previous value.
     */
    private Configuration configuration = null;
    private JniLibrary jniLib = null;

	private ArrayList<ListCrtEntity> ListCrt = new ArrayList<ListCrtEntity>();   //Список сертификатов в папке 
    private License license;
	
	public UACryptoUtil(String Istall_dir, JniLibrary jniLib) { 
        this.Install_dir =  Istall_dir; 
        this.jniLib = jniLib;
	}
	
	/**
	 * Reads the signed license file, verifies its signature natively, checks the signer's serial
	 * number, writes the signed content to docDir as license.xml and unmarshals that file into a
	 * License; every failure path returns null.
	 */
	public License getLicense(String docDir){
			
		  byte[] licenseFile = readFile(Install_dir + LicenseFilePath);                 //Выгружаем содержимое файла лицензии 
         // Replaces the injected library with a fresh instance, and later calls such as getCrtList
         // use this new one.
         jniLib = new JniLibrary();  
  
         // Если содержимое файла лицензии выгружено, то проверяем подпись
	        if ( licenseFile != null )
	        { 
                      long nativeRet;
                      byte[] cert = null;
                      byte[] data = null;
                      
                      // The value returned here is what later gets saved as license.xml and parsed
                      // as a License.
                      data = jniLib.signVerifyAttach(licenseFile); 
                      // With no return code available the license is rejected at the else branch,
                      // the same as a nonzero code.
                      if (jniLib.hasReturnCode()) {
                      nativeRet = jniLib.getReturnCode();
                          
                      if ( nativeRet != 0 ) {
                      return null;} 
	        	} else {
                      return null;
	        	} 
	        	 
      	        // получаем сертификат из подписи 
                try {
                    // If this throws, cert stays null and is still passed to certLoad below.
                    cert = jniLib.signGetCert(licenseFile);
                    } catch (Exception e)
                    {
                        writeLog("VerifySign get cert: JNI Error (" + e + ")", 0);
                    }
              
                //Загружаем информацию о сертификате
                CertInfo certInfo = jniLib.certLoad(cert);
                
               //Если серийный номер лицензии соответствует, то лицензия валидна
	        	if ( certInfo.getSerialNumber().equals("70000001") )
	        	{
                    System.out.println("License read success");
                    writeLog("License read success", 0);
                          try { 
                    // The verified content is written to disk so JAXB can unmarshal it from a file
                    // below; an existing license.xml in docDir is overwritten.
                    FileOutputStream output = new FileOutputStream(new File(docDir + "\\" + "license.xml"));
                               
                    IOUtils.write(data, output);
                  
                } catch (FileNotFoundException ex) {
                     Logger.getLogger(UACryptoUtil.class.getName()).log(Level.SEVERE, null, ex);
                     return null;
                } catch (IOException ex) {
                    Logger.getLogger(UACryptoUtil.class.getName()).log(Level.SEVERE, null, ex);
                    return null;
                } 
                //Считываем данные из xml в объект license 
                try {
                    JAXBContext context = JAXBContext.newInstance(License.class);
                    Unmarshaller unmarshaller = context.createUnmarshaller();
                    license = (License) unmarshaller.unmarshal(new File(docDir + "\\" + "license.xml"));
               
                } catch (JAXBException ex) {
                   Logger.getLogger(UACryptoUtil.class.getName()).log(Level.SEVERE, null, ex);
                   return null;
                }

                // The result is also kept in the license field.
                return license;
               } else {
System.out.println("Invalid license");  writeLog("Invalid license", 0); 
 
                 return null; 
	        	}
         	} else { 
	        	return null; 
	        	} 
    }  
	
/**
 * Unmarshals the config file into the configuration field; on a JAXB or argument error it logs and
 * returns whatever the field already held, null if nothing was loaded yet.
 */
public Configuration getConfig(){
	        try{
                            
        JAXBContext context = JAXBContext.newInstance(Configuration.class);
        Unmarshaller unmarshaller = context.createUnmarshaller();
        configuration =  (Configuration) unmarshaller.unmarshal(new File(Install_dir + configPath));
        
	        }catch(JAXBException | IllegalArgumentException ex){
                    
                            Logger.getLogger(UACryptoUtil.class.getName()).log(Level.SEVERE, null, ex);
	            
	        }
	return configuration ;
	    }

    public List<ListCrtEntity> getCrtList() {

        // Loads the config only when not yet cached; if that fails, the list is returned with
        // whatever a previous call left in it.
        if (configuration == null && getConfig() == null) {
            return ListCrt;
        }
        CertInfo certInfo = null;
        File path = null;
        final String[] CrtFileExtension = new String[]{".crt", ".cer"}; // Это для проверки на тип сертификата см.ниже по коду FilenameFilter filter = new FilenameFilter()
        try {
            // A failure here leaves path null, so the else branch logs the folder as inaccessible.
            path = new File(configuration.getCertDir());
        } catch (Exception e) {
            writeLog("Cannot access " + configuration.getCertDir() + " " + e, 0);
        }

        // Если существуют сертификаты, то считываем их и добавляем в список
	        if ( path != null && path.isDirectory() && path.canRead() )
	        { 
                // Matching ignores case, so "Root.CER" is accepted and "root.pem" is not.
                FilenameFilter filter = new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        for (String extension : CrtFileExtension) {
                            if (name.toLowerCase().endsWith(extension)) {
                                return true;
                            }
                        }
                        return false;
                    }
                };
          
                File[] files = path.listFiles(filter); // Получаем файлы папки, отфильтрованные по расширению .crt или .cer
                // The same list object is reused and returned on every call, so callers holding it
                // see it cleared and refilled by the next call.
                ListCrt.clear(); // Очищаем список перед заполнением
                for (int i=0;i<files.length;i++)
                {
                    // Reset so a failed load cannot reuse the previous file's certificate info.
                    certInfo = null;
                    try{
                        certInfo = jniLib.certLoad(readFile(files[i].toString()));
                    } catch (Exception e)
                    {
                       writeLog("certLoad: JNI Error (" + e + ")", 0);
                    }
  
                    try{
                    // When certInfo is null the resulting NullPointerException is caught below and
                    // the file is left out, so the list can be shorter than the number of matching
                    // files.
                    ListCrt.add(new ListCrtEntity(files[i].toString(),certInfo.getSerialNumber(),
                            certInfo.getSubjectKeyIdentifier(),certInfo.getIssuer(),certInfo.getValidity(),certInfo.getSubject(), certInfo.getAccessTSP()));
                    }catch (Exception e) {
	                       writeLog("certLoad: Can not read certificate (" + e + ") File name=" +files[i].toString(), 0);
                    } 
                }
           } else {
              writeLog("Cannot access to:" + configuration.getCertDir(), 0);
	        } 
      return ListCrt;
	}
	
                                          

    /**
     * Appends a timestamped line to the log file and echoes it to the console; the type argument
     * is not read.
     */
    public void writeLog(String msg, Integer type) { 
		PrintWriter out = null;
			try {
				out = new PrintWriter(new FileOutputStream(Install_dir + LogFilePath, true));
                        } catch (FileNotFoundException ex) {
                                     Logger.getLogger(UACryptoUtil.class.getName()).log(Level.SEVERE, null, ex);
                        }
			final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		    final Date date = new Date();
			if (out != null) {
			out.println(dateFormat.format(date) + ": " + msg);
			out.close();
			}
                        // The console copy is printed even when the log file could not be opened.
                        System.out.println(dateFormat.format(date) + ": " + msg);
  }

/**
 * Returns the whole file as bytes, or null after logging when it cannot be opened or fewer bytes
 * are read than expected.
 */
public byte[] readFile(String filename) {
        try (FileInputStream fin = new FileInputStream(filename)) {
            byte[] buf;

            // The buffer size comes from available(), so a file that reports 1200 bytes needs a
            // single read of 1200 bytes to succeed.
            int size = fin.available();
            buf = new byte[size];
            if ( fin.read(buf) != size )
            {
               writeLog("Couldn't read " + size + " bytes from " + filename, 0);
               return null;
            }
            return buf;
        } catch (IOException e) {
           writeLog("I/O Error (" + e + ")", 0);
		   return null;
        }
    }

    /**
     * Writes the current configuration back to the config file as formatted UTF-8 XML; returns
     * false after logging if JAXB fails.
     */
    public boolean saveConfiguration(){
        try{
        JAXBContext context = JAXBContext.newInstance(Configuration.class);
        Marshaller marshaller = context.createMarshaller();

        marshaller.setProperty(Marshaller.JAXB_ENCODING, "utf-8");
        marshaller.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, true);
        //Изменение пути к папке с сертификатами сохраняем в файл конфигурации.
        marshaller.marshal(configuration,new File(Install_dir + configPath));
        return true;
        }catch(JAXBException ex){
            Logger.getLogger(UACryptoUtil.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }   

}
