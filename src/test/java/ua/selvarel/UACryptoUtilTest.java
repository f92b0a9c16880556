/*
 * Tests UACryptoUtil on a throwaway install folder: reading and saving config.xml, listing
 * certificates, the dated log and the licence check. Before each test the project's
 * config/config.xml is copied into a fresh temporary folder with config and logs subfolders, and
 * the util reads it from there. Outcomes are checked through the results and the text of
 * logs/run.log.
 */
package ua.selvarel;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The install dir: settings, certificate list, log, file reading and the licence check. */
class UACryptoUtilTest
{

    private final JniLibrary jni = new JniLibrary();
    /**
     * JUnit makes a new empty folder for each test and deletes it afterwards.
     */
    @TempDir
    Path install;
    private UACryptoUtil util;

    @BeforeEach
    void copyInstallDir() throws Exception
    {
        Files.createDirectories( install.resolve( "config" ) );
        Files.createDirectories( install.resolve( "logs" ) );
        Files.copy( Paths.get( "config/config.xml" ), install.resolve( "config/config.xml" ) );
        // Created after the copy, so it reads the copied settings.
        util = new UACryptoUtil( install.toString(), jni );
    }

    private String log() throws Exception
    {
        return Files.readString( install.resolve( "logs/run.log" ) );
    }

    @Test
    void getConfigReadsTheRootSettings()
    {
        // Reads the project's own config directly from the working directory, not the copied one.
        Configuration config = new UACryptoUtil( ".", jni ).getConfig();
        assertEquals( "certs", config.getCertDir() );
        assertTrue( config.getSignAttach() );
    }

    @Test
    void saveConfigurationWritesTheChangedCertDir()
    {
        util.getConfig().setCertDir( "/changed/certs" );
        util.saveConfiguration();
        // A new util reads the file again, so the change must have been written to disk.
        assertEquals( "/changed/certs", new UACryptoUtil( install.toString(), jni ).getConfig().getCertDir() );
    }

    @Test
    void getCrtListListsCertificatesAndLogsTheRest() throws Exception
    {
        Path certs = Files.createDirectories( install.resolve( "certs" ) );
        Files.write( certs.resolve( "user.crt" ), Pki.read( "user.der" ) );
        Files.write( certs.resolve( "ca.cer" ), Pki.read( "ca.der" ) );
        // A valid certificate under a .txt name is not listed, while junk.crt has a certificate
        // extension but does not parse, so it is logged by name.
        Files.write( certs.resolve( "notes.txt" ), Pki.read( "other.der" ) );
        Files.write( certs.resolve( "junk.crt" ), "no certificate".getBytes() );
        util.getConfig().setCertDir( certs.toString() );

        List<ListCrtEntity> list = util.getCrtList();
        // Only user.crt and ca.cer are listed.
        assertEquals( 2, list.size() );
        ListCrtEntity user = list.stream().filter( e -> e.getFileName().endsWith( "user.crt" ) ).findFirst().get();
        CertInfo info = jni.certLoad( Pki.read( "user.der" ) );
        // File names are given as full paths inside certDir.
        assertEquals( certs.resolve( "user.crt" ).toString(), user.getFileName() );
        assertEquals( "1001", user.getSerialNumber() );
        assertEquals( info.getSubjectKeyIdentifier(), user.getSubjectKeyIdentifier() );
        assertEquals( "Test CA", user.getIssuer().getCommonName() );
        assertEquals( info.getValidity().getNotAfter(), user.getValidity().getNotAfter() );
        assertEquals( "Test User", user.getSubject().getCommonName() );
        assertEquals( "http://localhost/tsp", user.getTsp() );
        assertTrue( log().contains( "Can not read certificate" ) && log().contains( "junk.crt" ), log() );
    }

    @Test
    void getCrtListLeavesOutAFileWhoseLoadThrows() throws Exception
    {
        Path certs = Files.createDirectories( install.resolve( "certs" ) );
        Files.write( certs.resolve( "user.crt" ), Pki.read( "user.der" ) );
        Files.write( certs.resolve( "ca.cer" ), Pki.read( "ca.der" ) );
        JniLibrary throwsAfterOneLoad = new JniLibrary()
        {
            private int loads;

            @Override
            public CertInfo certLoad( byte[] cert )
            {
                // The first call sees 0 and loads; every later call throws.
                if ( loads++ > 0 )
                    throw new IllegalStateException( "native failure" );
                return super.certLoad( cert );
            }
        };
        util = new UACryptoUtil( install.toString(), throwsAfterOneLoad );
        util.getConfig().setCertDir( certs.toString() );
        // The exception does not escape getCrtList: the failing file is left out and "JNI Error"
        // is logged.
        assertEquals( 1, util.getCrtList().size() );
        assertTrue( log().contains( "JNI Error" ), log() );
    }

    @Test
    void writeLogAppendsDatedLinesAndReadFileReads() throws Exception
    {
        util.writeLog( "first", 0 );
        util.writeLog( "second", 0 );
        // Each line is a date and time in yyyy/MM/dd HH:mm:ss form, 19 characters, then ": " and
        // the message; the second line is appended after the first.
        assertTrue( log().matches( "\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d: first\n.{19}: second\n" ), log() );
        assertArrayEquals( Files.readAllBytes( install.resolve( "logs/run.log" ) ), util.readFile( install.resolve( "logs/run.log" ).toString() ) );
        // A missing file gives null.
        assertNull( util.readFile( install.resolve( "missing" ).toString() ) );
    }

    @Test
    void getLicenseRefusesMissingBrokenAndUnknownLicences() throws Exception
    {
        // Without license.xml the check gives null and logs "I/O Error".
        assertNull( util.getLicense( install.toString() ) );
        assertTrue( log().contains( "I/O Error" ), log() );
        byte[] xml = "<License><coName>Test</coName><edrpou>1</edrpou><full>true</full></License>".getBytes();
        byte[] signed = jni.signAttach( xml, Pki.keys( "user" ), null );
        // A licence whose content was altered after signing is refused without logging "Invalid
        // license".
        Files.write( install.resolve( "license.xml" ), SigningTest.tamper( signed, xml ) );
        assertNull( util.getLicense( install.toString() ) );
        assertFalse( log().contains( "Invalid license" ), log() );
        Files.write( install.resolve( "license.xml" ), signed );
        // A licence that is signed properly, but with the test user's key, is still refused, and
        // this time "Invalid license" is logged.
        assertNull( util.getLicense( install.toString() ) );
        assertTrue( log().contains( "Invalid license" ), log() );
    }
}
