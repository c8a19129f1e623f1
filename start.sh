#!/bin/bash
# The start: runs the app under Robolectric from its launcher with the stand-in server (README).
# Arguments, in turn: a text (or id name) to tap, NAME=VALUE to type, back, pick:PATH, push:JSON (README);
# then further steps from standard input, one a line, until it ends.
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/start.cp -Dmdep.includeScope=test
exec java --add-opens java.base/java.io=ALL-UNNAMED -Djdk.net.hosts.file=stubs/hosts -Drobolectric.usePreinstrumentedJars=false \
  -cp target/test-classes:target/classes:$(cat target/start.cp) com.telnozo.start.Start "$@"
