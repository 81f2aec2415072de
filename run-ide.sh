#!/bin/bash
# Starts the Eclipse 4.30 IDE workbench with the COBOL IDE plug-ins installed.
#   ./run-ide.sh [workspace (default ./ws)] [eclipse args, e.g. -console 127.0.0.1:5555]
# It builds the project (mvn install at the root, tests skipped), assembles the IDE (ide/assemble.sh:
# the platform once, then the project's bundle jars and config.ini on every start), puts the stand-in
# executables of stubs/bin (cobrun, cobrun_t) on the IDE's PATH and starts the workbench under Xvfb,
# or on your display when DISPLAY is set and XVFB_SERVERNUM is not. File > Exit ends it.
# Environment:
#   SKIP_BUILD=1       don't run Maven; use the jars already in each module's target/
#   IDE_HOME=dir       where the IDE is assembled (default ide/eclipse); runs at the same time need their own
#   XVFB_SERVERNUM=N   use Xvfb display :N, its auth cookie kept in $IDE_HOME/xauth.N; a screenshot:
#                        XAUTHORITY=$IDE_HOME/xauth.N import -display :N -window root shot.png
#                      (unset and no DISPLAY: xvfb-run picks a free display)
#   EXTRA_BUNDLES="a.jar b.jar"  more bundles to install (test.sh: the test bundle and JUnit)
#   IDE_VMARGS="-Dx=y" more JVM options
set -euo pipefail
ROOT="$(cd "$(dirname "$0")" && pwd)"
WS="${1:-$ROOT/ws}"; shift || true
[ -n "${SKIP_BUILD:-}" ] || (cd "$ROOT" && mvn -B -q install -DskipTests)
export IDE_HOME="${IDE_HOME:-$ROOT/ide/eclipse}"
"$ROOT/ide/assemble.sh" ${EXTRA_BUNDLES:-}
E="$(cd "$IDE_HOME" && pwd)"
export PATH="$ROOT/stubs/bin:$PATH"
IDE=(java ${IDE_VMARGS:-} -Dosgi.framework=file:"$E"/plugins/org.eclipse.osgi-3.18.600.jar
     -jar "$E"/launcher/org.eclipse.equinox.launcher-1.6.600.jar
     -install "$E" -configuration "$E/configuration" -data "$WS" -clean "$@")
if [ -n "${DISPLAY:-}" ] && [ -z "${XVFB_SERVERNUM:-}" ]; then exec "${IDE[@]}"; fi
if [ -n "${XVFB_SERVERNUM:-}" ]; then X=(-n "$XVFB_SERVERNUM" -f "$E/xauth.$XVFB_SERVERNUM"); else X=(-a); fi
exec xvfb-run "${X[@]}" -s "-screen 0 1600x1000x24" "${IDE[@]}"
