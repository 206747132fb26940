#!/bin/bash
# Names the HTTPS hosts of the stand-ins in stubs/servers for the test and start JVMs (run by exec-maven-plugin at generate-test-resources).
#  target/standin.hosts : "127.0.0.1 NAME..." for -Djdk.net.hosts.file (every other name fails to resolve)
#  target/standin.p12   : EC key + self-signed cert with a SAN per NAME; the stand-in server's key store
#                         and, via -Djavax.net.ssl.trustStore, the test JVM's only trust anchor
# usage: standin-tls.sh NAME...   (cwd = project basedir)
set -euo pipefail
T=target; mkdir -p $T
echo "127.0.0.1 $* localhost" > $T/standin.hosts
SAN=$(printf 'dns:%s,' "$@"); SAN=${SAN%,}
# regenerate only when the name list changed
if [ -f $T/standin.p12 ] && [ "$(cat $T/standin.san 2>/dev/null)" = "$SAN" ]; then exit 0; fi
rm -f $T/standin.p12
keytool -genkeypair -alias standin -keyalg EC -groupname secp256r1 -validity 3650 -dname CN=standin \
  -ext "SAN=$SAN" -keystore $T/standin.p12 -storetype PKCS12 -storepass changeit -keypass changeit
echo "$SAN" > $T/standin.san
