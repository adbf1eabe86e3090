#!/bin/bash
# The start command (README, Start): ./start.sh [--keep] [SCRIPT]
# Builds when a source is newer than the last build (mvn test-compile, no tests), then runs the app in a
# Robolectric sandbox (src/test/java/com/lanrolor/fantasyhouse/host/Host.java) with the stand-in servers
# started in the same JVM, the host's part read from SCRIPT or standard input.
# --keep: start with the app's data saved by the last run (app/target/host-data); without it the app starts new.
# Env: STUBS_PREFIX (hosts-file address prefix, default 127.0.0), JAVA_OPTS (more JVM options).
set -e
cd "$(dirname "$0")"
keep=false
[ "$1" = --keep ] && { keep=true; shift; }
script=${1:+$(realpath "$1")}
prefix=${STUBS_PREFIX:-127.0.0}
cp=app/target/host.cp stamp=app/target/host.stamp
if [ ! -f $stamp ] || ! grep -q "prefix $prefix\$" app/target/stubs/hosts 2>/dev/null \
   || [ -n "$(find src stubs/* app/* androidx/* pom.xml -name target -prune -o -newer $stamp -print -quit)" ]; then
  # (stubs/, app/ and androidx/ themselves are not compared: making their target/ changes their time)
  echo "building ..." >&2; mkdir -p app/target; touch $stamp.new
  mvn -q -B -Dstubs.prefix="$prefix" -pl app -am test-compile dependency:build-classpath \
    -Dmdep.outputFile=target/host.cp -Dmdep.includeScope=test >&2
  mv $stamp.new $stamp
fi
# the JVM options of the tests: surefire's argLine in app/pom.xml
args=$(sed -n 's:.*<argLine>\(.*\)</argLine>.*:\1:p' app/pom.xml | sed "s#\${stubs.out}#$PWD/app/target/stubs#g")
exec java $args -Dhost.keep=$keep -Dhost.data=app/target/host-data $JAVA_OPTS \
  -cp "app/target/test-classes:app/target/classes:$(cat $cp)" com.lanrolor.fantasyhouse.host.Host $script
