#!/usr/bin/env bash
# Starts the mod in the stand-in host (standin.launcher.Launcher), working directory run/.
# Builds nothing: run `mvn -q -B test-compile` (or `mvn package`) first.
# Usage: [JAVA_OPTS="-Dsim.autorun=true -Dsim.scenario=NAME"] ./launch.sh [--client] [--curios] [--tacz]
# Standard input: "/command ..." runs as the player "Dev"; "help" lists the other verbs; end of input
# stops the server (with -Dsim.autorun=true the sim stops it, or type "stop").
set -e
cd "$(dirname "$0")"
if [ ! -d target/classes ] || [ ! -f target/classpath.txt ]; then
    echo "launch.sh: build first: mvn -q -B test-compile" >&2
    exit 1
fi
CP="$PWD/target/classes:$(cat target/classpath.txt)"
mkdir -p run && cd run
exec java $JAVA_OPTS -cp "$CP" standin.launcher.Launcher "$@"
