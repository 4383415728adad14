#!/usr/bin/env bash
# Starts the app outside the test suite (headless Robolectric, SDK 35, native graphics):
#   ./run-app.sh                               interactive commands on stdin ('help')
#   ./run-app.sh "shot start; tree; click <id>; type <id> <text>; wait 500; back; shot"
# It keeps the screens as a stack, runs the services the app starts and shows its dialogs.
# Screens are written to target/run/*.png.
# Extra Maven flags: MVN_ARGS="-o" ./run-app.sh
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B ${MVN_ARGS:-} test-compile dependency:build-classpath \
    -Dmdep.includeScope=test -Dmdep.outputFile=target/run-classpath.txt </dev/null >&2
exec java -Xmx2g -cp "target/test-classes:target/classes:$(cat target/run-classpath.txt)" \
    com.velrotor.reader.dev.RunApp "$@"
