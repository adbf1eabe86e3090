#!/bin/bash
# The start command (README, Start): builds, starts the stand-in servers, and runs the app in a
# Robolectric sandbox (src/test/java/.../start/StartShell.kt), which takes the host's part from the
# lines typed on standard input or from a script file.
#   bash start.sh [--fresh] [SCRIPT]   --fresh clears the app's data kept from the last run
set -e
cd "$(dirname "$0")"
FRESH=false; SCRIPT=
for a in "$@"; do case $a in --fresh) FRESH=true ;; *) SCRIPT=$(realpath "$a") ;; esac; done
mvn -q -B -pl app -am test-compile dependency:build-classpath -Dmdep.outputFile=target/start.cp -Dmdep.includeScope=test >&2
cd app
exec java -cp "target/test-classes:target/classes:$(cat target/start.cp)" -Drobolectric.usePreinstrumentedJars=false $(cat target/stubs/jvm.args) \
  -Dstart.fresh=$FRESH ${SCRIPT:+-Dstart.script=$SCRIPT} com.lanrolor.fantasyhouse.start.StartShell
