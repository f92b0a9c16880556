/*
 * Makes OCSP requests with JniLibrary, has an openssl ocsp responder answer them from the CA's
 * index file, and loads both the request and the response back. Fields are checked against
 * openssl's text output, certLoad and crlLoad. The answer helper writes name.req and name.resp
 * into the PKI folder, and each test then reads those same files, so the names tie the steps
 * together.
 */
package ua.selvarel;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;

import org.junit.jupiter.api.Test;

/** OCSP requests, and the answers of an openssl ocsp responder over the tests' CA index. */
class OcspTest
{

    private final JniLibrary jni = new JniLibrary();
    private final KeyPair user = Pki.keys( "user" );

    /** Writes the request, and has the responder answer it; gives the request's text. */
    private String answer( byte[] request, String name ) throws Exception
    {
        Pki.write( name + ".req", request );
        // The "|| true" keeps a failed openssl answer from making Pki.run throw, so an
        // unsuccessful response can still be written and loaded.
        Pki.run( Pki.DIR, "sh", "-c", "openssl ocsp -index index.txt -CA ca.crt -rsigner ca.crt -rkey ca.key -reqin " + name
                + ".req -respout " + name + ".resp || true" );
        // Requests of six bytes or fewer get no text, so openssl is never asked to print the
        // near-empty request of the last test.
        return request.length > 6 ? Pki.openssl( "ocsp", "-reqin", name + ".req", "-req_text" ) : "";
    }

    @Test
    void unsignedRequestWithNonceIsAnsweredGood() throws Exception
    {
        // Nonce option 1 with no signing key gives an unsigned request carrying a nonce.
        String text = answer( jni.ocspRequestCreate( user.getCertData(), null, 1 ), "good" );
        OcspRequestInfo request = jni.ocspRequestLoad( Pki.read( "good.req" ) );
        OcspRefInfo ref = request.getRef();
        assertEquals( "1001", ref.getCertificateSerialNumber() );
        // openssl prints the nonce extension with its DER OCTET STRING header, tag 04 and length
        // 0x10, so the nonce is 16 bytes and the hex that follows must match getNonce.
        assertTrue( text.contains( "Serial Number: 1001" ) && text.contains( "0410" + ref.getNonce() ), text );
        // Upper-case hex matches both openssl's text and the identifiers that certLoad gives.
        HexFormat hex = HexFormat.of().withUpperCase();
        assertTrue( text.contains( "Issuer Name Hash: " + hex.formatHex( ref.getIssuerNameHash() ) ), text );
        assertEquals( jni.certLoad( user.getCertData() ).getAuthorityKeyIdentifier(), hex.formatHex( ref.getIssuerKeyHash() ) );
        assertTrue( request.toString().contains( "issuerKeyHash=" + hex.formatHex( ref.getIssuerKeyHash() ) ), request.toString() );
        // An empty OcspRefInfo prints its missing hash arrays as null instead of failing.
        assertTrue( new OcspRefInfo().toString().contains( "issuerNameHash=null" ) );
        assertEquals( 0, request.getCertCount() );
        assertNull( request.getSignature() );

        OcspResponseInfo response = jni.ocspResponseLoad( Pki.read( "good.resp" ) );
        String responseText = Pki.openssl( "ocsp", "-respin", "good.resp", "-resp_text", "-noverify" );
        assertEquals( 0, response.getResponseStatus() );
        // Status 0 together with zero revocation reason and time is the good answer for an
        // unrevoked certificate.
        assertEquals( 0, response.getCertStatus() );
        assertEquals( 0, response.getRevocationReason() );
        assertEquals( 0, response.getRevocationTime() );
        assertEquals( ref.getNonce(), response.getRef().getNonce() );
        assertEquals( Pki.seconds( TimeStampTest.find( "(Produced At: .*)", responseText ) ), response.getProducedAt() );
        assertEquals( Pki.seconds( TimeStampTest.find( "(This Update: .*)", responseText ) ), response.getThisUpdate() );
        // The one certificate is the responder's, which openssl adds with -rsigner, so the signer
        // reference points at the CA, serial 01.
        assertEquals( 1, response.getCertCount() );
        assertEquals( "01", response.getSignature().getSignerRef().getSerialNumber() );
        assertEquals( jni.certLoad( Pki.read( "ca.der" ) ).getSubjectKeyIdentifier(), response.getSignature().getSignerRef().getSubjectKeyIdentifier() );
    }

    @Test
    void signedRequestIsAnsweredRevoked() throws Exception
    {
        // Nonce option 0 with the user's key gives a signed request without a nonce for the other
        // certificate.
        String text = answer( jni.ocspRequestCreate( Pki.read( "other.der" ), user, 0 ), "revoked" );
        assertTrue( text.contains( "Serial Number: 1002" ) && text.contains( "Signature Algorithm" ), text );
        OcspRequestInfo request = jni.ocspRequestLoad( Pki.read( "revoked.req" ) );
        assertEquals( "1002", request.getRef().getCertificateSerialNumber() );
        assertNull( request.getRef().getNonce() );
        assertEquals( 1, request.getCertCount() );
        assertEquals( "1001", request.getSignature().getSignerRef().getSerialNumber() );
        assertEquals( "Test CA", request.getSignature().getSignerRef().getIssuerCommonName() );

        OcspResponseInfo response = jni.ocspResponseLoad( Pki.read( "revoked.resp" ) );
        assertEquals( 1, response.getCertStatus() );
        assertEquals( 1, response.getRevocationReason() );
        // The revocation time in the response must equal the first CRL entry's revocation date.
        assertEquals( jni.crlLoad( Pki.read( "crl.der" ) ).getRevokedCertificates()[0].getRevocationDate(), response.getRevocationTime() );
    }

    @Test
    void unsuccessfulResponsesGiveTheirStatusAndGarbageFails() throws Exception
    {
        // The six hand-built bytes make a near-empty request that the responder answers with
        // status 1 and no certificate reference.
        answer( new byte[] { 0x30, 4, 0x30, 2, 0x30, 0 }, "empty" );
        OcspResponseInfo response = jni.ocspResponseLoad( Pki.read( "empty.resp" ) );
        assertEquals( 1, response.getResponseStatus() );
        assertNull( response.getRef() );
        assertNull( jni.ocspResponseLoad( user.getCertData() ) );
        assertNotEquals( 0, jni.getReturnCode() );
        assertNull( jni.ocspRequestLoad( user.getCertData() ) );
        assertNotEquals( 0, jni.getReturnCode() );
        // A request for the CA's own certificate cannot be made and gives null with a non-zero
        // code.
        assertNull( jni.ocspRequestCreate( Pki.read( "ca.der" ), null, 0 ) );
        assertNotEquals( 0, jni.getReturnCode() );
    }
}
