#!/bin/sh
# The start: builds, then launches the app on Robolectric (the host) with the stand-in server, prints the texts
# of the screen that shows and writes target/start-screen.png.
set -e
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/dep.cp -Dmdep.includeScope=test
CP="target/test-classes:target/classes:$(cat target/dep.cp):target/test-aar/monitor/classes.jar:target/test-aar/espresso-idling-resource/classes.jar"
exec java -Drobolectric.usePreinstrumentedJars=false -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote \
  --add-opens java.base/java.io=ALL-UNNAMED \
  -Djdk.net.hosts.file=stubs/server/hosts \
  -Djavax.net.ssl.trustStore=target/stub-trust.p12 -Djavax.net.ssl.trustStorePassword=changeit \
  -Dstub.keystore=target/stub-server.p12 -Dstub.seed=stubs/server/seed.json -Dstub.rsa.key=stubs/server/stub_rsa_private.der \
  -Dscreenshot.dir=target -cp "$CP" cn.cyvorio.rc.parent.Launcher "$@"
