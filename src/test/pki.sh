#!/bin/sh
# Makes the tests' PKI in folder $1 with the openssl command line: a CA, certificates of EC keys
# kept as encrypted PKCS#8 (password "secret"), a TSA, and a CRL that revokes two certificates.
set -e
mkdir -p "$1" && cd "$1"
cat > pki.cnf <<'END'
[req]
distinguished_name = dn
[dn]
[ca]
default_ca = cadef
[cadef]
database = index.txt
crlnumber = crlnumber
certificate = ca.crt
private_key = ca.key
default_md = sha256
default_crl_days = 30
crl_extensions = crlext
[crlext]
authorityKeyIdentifier = keyid
[root]
basicConstraints = critical,CA:TRUE,pathlen:2
keyUsage = critical,keyCertSign,cRLSign
subjectKeyIdentifier = hash
[plain]
subjectKeyIdentifier = hash
authorityKeyIdentifier = keyid
keyUsage = digitalSignature,keyAgreement
[tsa]
subjectKeyIdentifier = hash
authorityKeyIdentifier = keyid
extendedKeyUsage = critical,timeStamping
[user]
subjectKeyIdentifier = hash
authorityKeyIdentifier = keyid
keyUsage = critical,digitalSignature,nonRepudiation,keyAgreement
crlDistributionPoints = URI:http://localhost/ca.crl
freshestCRL = URI:http://localhost/delta.crl
subjectInfoAccess = 1.3.6.1.5.5.7.48.5;URI:http://localhost/repo,1.3.6.1.5.5.7.48.3;URI:http://localhost/tsp
authorityInfoAccess = OCSP;URI:http://localhost/ocsp,caIssuers;URI:http://localhost/ca.crt
1.3.6.1.5.5.7.1.3 = ASN1:SEQUENCE:qcs
[qcs]
limit = SEQUENCE:qclimit
[qclimit]
id = OID:0.4.0.1862.1.2
value = SEQUENCE:money
[money]
currency = PRINTABLESTRING:UAH
amount = INTEGER:1000
exponent = INTEGER:2
[tsadef]
serial = tsaserial
signer_digest = sha256
default_policy = 1.2.3.4.1
digests = sha256,sha512
END
key="-newkey ec -pkeyopt ec_paramgen_curve:P-256 -nodes"
openssl req -x509 $key -keyout ca.key -out ca.crt -days 3650 -subj "/CN=Test CA/O=Selvarel" -config pki.cnf -extensions root -set_serial 1
openssl x509 -in ca.crt -outform DER -out ca.der
serial=4096
for c in user other tsa old; do
  case $c in
    user) subj="/CN=Test User/O=Selvarel/OU=Dev/title=Signer/L=Kyiv/ST=Kyiv/C=UA/serialNumber=12345" ext=user ;;
    tsa) subj="/CN=Test TSA" ext=tsa ;;
    *) subj="/CN=Test $c" ext=plain ;;
  esac
  serial=$((serial + 1))
  openssl req -new $key -keyout $c.key -subj "$subj" -config pki.cnf -out $c.csr
  openssl x509 -req -in $c.csr -CA ca.crt -CAkey ca.key -set_serial $serial -days 3650 -extfile pki.cnf -extensions $ext -out $c.crt
  openssl x509 -in $c.crt -outform DER -out $c.der
  openssl pkcs8 -topk8 -in $c.key -v2 aes-256-cbc -passout pass:secret -outform DER -out $c.p8
done
: > index.txt
echo 01 > crlnumber
openssl ca -config pki.cnf -valid user.crt
openssl ca -config pki.cnf -revoke other.crt -crl_compromise 20260101000000Z
openssl ca -config pki.cnf -revoke old.crt
openssl ca -config pki.cnf -gencrl -out crl.pem
openssl crl -in crl.pem -outform DER -out crl.der
