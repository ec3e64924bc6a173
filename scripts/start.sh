#!/bin/bash
# The start command: the stub server, then the app as Android starts it, or the named activity with
# extras (scripts/start.sh [.Activity [key=value key:long=5 ...]]); writes target/start/screen.png and screen.txt.
set -e
cd "$(dirname "$0")/.."
B=$PWD/${BUILD_DIR:-target}
C=$B/test-classes/fi/welvofen/android/ekirja/start/StartApp.class
[ -f "$C" ] && [ -z "$(find src stubs pom.xml -newer "$C" -print -quit)" ] || mvn -q test-compile -Dbuild.dir="$B"
A=${1:+-Dstart.activity=$1}
shift || true
E=$(IFS='|'; echo "$*")
exec mvn -q surefire:test -Dbuild.dir="$B" -Dtest=StartApp $A -Dstart.extras="$E" -Dstart.out="$B/start" \
  ${START_SECONDS:+-Dstart.seconds=$START_SECONDS}
