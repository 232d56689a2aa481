#!/bin/bash
# Builds the project and starts the demo app under the host (Robolectric plays the device, the
# host plays the user: see stubs/host/com/wa/sdk/stub/host/Host.java). Type commands on stdin.
set -e
cd "$(dirname "$0")/.."
mvn -B -q test-compile >&2 </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:target/aar/classes:$(cat target/test.classpath)" \
  com.wa.sdk.stub.host.Host
