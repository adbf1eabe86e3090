#!/bin/bash
# Starts every stand-in server in the foreground (README: Stand-in servers); stops them cleanly on
# Ctrl-C, SIGTERM or a "stop" line. usage: bash stubs/servers/run.sh [address prefix, default 127.0.0]
# Ports 80/443 on 127.x addresses: run as root.
set -e
cd "$(dirname "$0")/../.."
prefix="${1:-127.0.0}"
mvn -q -B -Dstubs.prefix="$prefix" -pl app -am test-compile dependency:build-classpath \
  -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test
exec java @app/target/stubs/jvm.args \
  -cp "app/target/test-classes:app/target/classes:$(cat app/target/test-classpath.txt)" stubs.StubServers
