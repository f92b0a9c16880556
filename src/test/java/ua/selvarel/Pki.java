/*
 * Builds and reaches the shared test PKI, running openssl and shell commands in it. The static
 * block runs src/test/pki.sh the first time any test touches Pki in a JVM, and every reader and
 * writer here works in the same DIR folder. Output of each command is collected and a non-zero
 * exit becomes an IllegalStateException, so a failing setup fails the test that first needs it.
 */
package ua.selvarel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The tests' keys, certificates and CRL, made once a run by src/test/pki.sh in target/pki.
 */
final class Pki
{

    /**
     * Made absolute once at class load, so subprocesses and file reads get a full path.
     */
    static final File DIR = new File( "target/pki" ).getAbsoluteFile();
    static final String PASSWORD = "secret";

    static
    {
        // Runs from target, so the script path is relative to that folder; a failure here surfaces
        // as the class's initializer error.
        run( DIR.getParentFile(), "sh", "../src/test/pki.sh", DIR.getPath() );
    }

    static byte[] read( String name )
    {
        try
        {
            // The IOException is wrapped unchecked so that field initializers and tests without
            // throws clauses can read files.
            return Files.readAllBytes( new File( DIR, name ).toPath() );
        } catch ( IOException e )
        {
            throw new IllegalStateException( e );
        }
    }

    static KeyPair keys( String name )
    {
        return keys( name, PASSWORD );
    }

    static KeyPair keys( String name, String password )
    {
        // The certificate is name.der and the encrypted key is name.p8; password2 and the admin
        // key are null.
        return new KeyPair( read( name + ".der" ), new PrivateKey( read( name + ".p8" ), password, null, null ) );
    }

    static void write( String name, byte[] data ) throws IOException
    {
        Files.write( new File( DIR, name ).toPath(), data );
    }

    /** Seconds since the epoch of a time that openssl printed after "=" or ": ". */
    static long seconds( String opensslOut ) throws ParseException
    {
        // Removes text up to "=" or ": " and collapses runs of whitespace, since openssl pads
        // single-digit days with a second space, which "MMM d" would not accept.
        String t = opensslOut.trim().replaceAll( ".*?(=|: )", "" ).replaceAll( "\\s+", " " );
        // The US locale is needed for English month names, the time zone comes from openssl's
        // suffix, and milliseconds are divided down to seconds.
        return new SimpleDateFormat( "MMM d HH:mm:ss yyyy zzz", Locale.US ).parse( t ).getTime() / 1000;
    }

    /** Runs openssl in the PKI folder and gives what it printed. */
    static String openssl( String... args )
    {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "openssl";
        System.arraycopy( args, 0, cmd, 1, args.length );
        return run( DIR, cmd );
    }

    static String run( File dir, String... cmd )
    {
        try
        {
            // stderr is merged into stdout so that one read drains everything, and the output is
            // read before waitFor so a full pipe cannot block the child.
            Process p = new ProcessBuilder( cmd ).directory( dir ).redirectErrorStream( true ).start();
            String out = new String( p.getInputStream().readAllBytes() );
            if ( p.waitFor() != 0 )
            {
                throw new IllegalStateException( String.join( " ", cmd ) + ": " + out );
            }
            return out;
        } catch ( IOException | InterruptedException e )
        {
            throw new IllegalStateException( e );
        }
    }
}
