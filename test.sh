#!/bin/bash
# Builds the project with its plain unit tests (mvn install), then runs the in-IDE tests (bundle tests/:
# every class named *Test under tests/src/main/java) in the assembled IDE, in a fresh workspace under Xvfb.
# Exits non-zero when the build, a test or the IDE run fails, or when the IDE never reported.
#   ./test.sh
# Environment: IDE_HOME (default ide/eclipse-test), XVFB_SERVERNUM (default: a free display),
#   TEST_TIMEOUT (seconds for the IDE run, default 900), SKIP_BUILD=1 (in-IDE tests only, on the built jars)
set -uo pipefail
cd "$(dirname "$0")"
[ -n "${SKIP_BUILD:-}" ] || mvn -B -ntp install || { echo "Maven build failed"; exit 1; }
export IDE_HOME="${IDE_HOME:-$PWD/ide/eclipse-test}"
mkdir -p "$IDE_HOME"; R="$(cd "$IDE_HOME" && pwd)/test-result.txt"; WS="$(dirname "$R")/test-ws"
rm -rf "$R" "$WS"
unset DISPLAY
SKIP_BUILD=1 IDE_VMARGS="-Dcom.norberen.eclipse.tests.result=$R" \
  EXTRA_BUNDLES="$(ls tests/target/com.norberen.eclipse.tests-*.jar tests/target/bundles/*.jar | tr '\n' ' ')" \
  timeout -k 20 "${TEST_TIMEOUT:-900}" ./run-ide.sh "$WS"
rc=$?
[ -s "$R" ] || { echo "in-IDE tests: the IDE never reported (exit $rc)"; exit 1; }
cat "$R"
[ $rc -eq 0 ] || { echo "in-IDE tests: the IDE run failed (exit $rc)"; exit 1; }
grep -q '^[0-9]* passed, 0 failed$' "$R"
