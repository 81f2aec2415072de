#!/bin/bash
# Assembles the Eclipse 4.30 (2023-12) IDE from Maven Central into $IDE_HOME (default ide/eclipse):
#   plugins/       the platform bundles of ide/pom.xml, the plain jars Eclipse needs wrapped with bnd,
#                  and the bundle org.apache.ant (made once; delete the folder to make it again)
#   launcher/      org.eclipse.equinox.launcher (kept outside plugins/)
#   project/       the bundle jars the reactor built (each module's target/*.jar but tests/) and the extra
#                  jars given as arguments (refreshed on every call)
#   configuration/ config.ini listing all of them
#   ide/assemble.sh [extra-bundle.jar ...]
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "${IDE_HOME:=$ROOT/ide/eclipse}"; E="$(cd "$IDE_HOME" && pwd)"
DEP=org.apache.maven.plugins:maven-dependency-plugin:3.6.1
if [ ! -e "$E/plugins/.complete" ]; then
  W="$E/work"; rm -rf "$W" "$E/plugins" "$E/launcher"; mkdir -p "$W/props" "$W/ant/lib" "$E/plugins"
  mvn -q -B -f "$ROOT/ide/pom.xml" $DEP:copy-dependencies -DincludeScope=runtime -DoutputDirectory="$W/raw"
  mvn -q -B -f "$ROOT/ide/pom.xml" $DEP:copy-dependencies -DincludeScope=provided -DoutputDirectory="$W/wrapin"
  mvn -q -B -f "$ROOT/ide/pom.xml" $DEP:copy -Dartifact=org.eclipse.platform:org.eclipse.equinox.launcher:1.6.600 -DoutputDirectory="$E/launcher"
  # plain jars wrapped into the bundles Eclipse (Orbit) expects
  w() { # w <input-jar> <Bundle-SymbolicName> <version>
    printf 'Bundle-SymbolicName: %s\nBundle-Version: %s\nExport-Package: *;version=%s\nImport-Package: *;resolution:=optional\n-noee: true\n' "$2" "$3" "$3" > "$W/props/$2.bnd"
    java -jar "$W"/wrapin/biz.aQute.bnd-*.jar wrap -f -p "$W/props/$2.bnd" -b "$2" -v "$3" -o "$E/plugins/$2-$3.jar" "$1"
  }
  w "$W"/raw/batik-css-1.17.jar          org.apache.batik.css       1.17.0   # Require-Bundle of e4.ui.css.core
  w "$W"/raw/batik-util-1.17.jar         org.apache.batik.util      1.17.0
  w "$W"/raw/batik-i18n-1.17.jar         org.apache.batik.i18n      1.17.0
  w "$W"/raw/batik-constants-1.17.jar    org.apache.batik.constants 1.17.0
  w "$W"/raw/xmlgraphics-commons-2.9.jar org.apache.xmlgraphics     2.9.0
  w "$W"/raw/commons-logging-1.0.4.jar   org.apache.commons.logging 1.0.4
  w "$W"/wrapin/xml-apis-ext-1.3.04.jar  org.w3c.css.sac            1.3.0    # Import-Package org.w3c.css.sac;version=1.3.0
  w "$W"/raw/commons-jxpath-1.3.jar      org.apache.commons.jxpath  1.3.0    # its own manifest has mandatory servlet/jdom imports
  for j in "$W"/raw/*.jar; do
    case "$(basename "$j")" in batik-*|xmlgraphics-commons-*|commons-logging-*|commons-jxpath-*|animal-sniffer-*|osgi.annotation-*) continue;; esac
    cp "$j" "$E/plugins/"
  done
  # org.apache.ant as Eclipse ships it: the Ant jars under lib/ on its Bundle-ClassPath. org.eclipse.ant.core
  # takes the exporter of org.apache.tools.ant named org.apache.ant and puts its Bundle-ClassPath jars on
  # the class path of every Ant run (AntCorePreferences.getDefaultAntHomeEntries).
  V=1.10.15
  cp "$W/wrapin/ant-$V.jar" "$W/ant/lib/ant.jar"; cp "$W/wrapin/ant-launcher-$V.jar" "$W/ant/lib/ant-launcher.jar"
  pkgs=$(for j in "$W"/ant/lib/*.jar; do unzip -Z1 "$j" '*.class'; done | sed -n 's:/[^/]*\.class$::p' | sort -u | tr / . | sed "s/\$/;version=\"$V\"/" | paste -sd,)
  { printf 'Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-Name: Apache Ant\nBundle-SymbolicName: org.apache.ant\n'
    printf 'Bundle-Version: %s\nBundle-ClassPath: lib/ant.jar,lib/ant-launcher.jar\n' $V
    printf 'Export-Package: %s\n' "$pkgs" | fold -w 70 | sed '1!s/^/ /'; } > "$W/ant/MANIFEST.MF"
  (cd "$W/ant" && jar cfm "$E/plugins/org.apache.ant-$V.jar" MANIFEST.MF lib)
  rm -rf "$W"; touch "$E/plugins/.complete"
fi
# the project's bundles: every module of the root pom that built a jar (tests/ only when given as an argument)
rm -rf "$E/project"; mkdir -p "$E/project"
for m in $(sed 's/<!--.*-->//g' "$ROOT/pom.xml" | sed -n 's:.*<module>\(.*\)</module>.*:\1:p'); do
  case "$m" in ide|tests) continue;; esac
  for j in "$ROOT/$m"/target/*.jar; do
    case "$j" in *-sources.jar|*-tests.jar|*/'*.jar') continue;; esac
    cp "$j" "$E/project/"
  done
done
[ $# -eq 0 ] || cp "$@" "$E/project/"
# config.ini: DS, common, event start at level 2, core.runtime starts; the rest activates lazily
list=""
for j in "$E"/plugins/*.jar "$E"/project/*.jar; do
  b=$(basename "$j")
  case "$b" in org.eclipse.osgi-[0-9]*) continue;; esac
  bsn=$(unzip -p "$j" META-INF/MANIFEST.MF | tr -d '\r' | sed -e ':a' -e 'N' -e '$!ba' -e 's/\n //g' | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p')
  [ -n "$bsn" ] || { echo "skipping $b: not an OSGi bundle" >&2; continue; }
  case "$bsn" in
    org.apache.felix.scr|org.eclipse.equinox.common|org.eclipse.equinox.event) s="@2:start";;
    org.eclipse.core.runtime|org.eclipse.equinox.console|org.apache.felix.gogo.*) s="@start";;
    *) s="";;
  esac
  case "$j" in "$E"/project/*) b="$j";; esac
  list="$list${list:+,}reference\\:file\\:$b$s"
done
mkdir -p "$E/configuration"
printf 'org.eclipse.urischeme/skipAutoRegistration=true\n' > "$E/configuration/plugin_customization.ini"
cat > "$E/configuration/config.ini" <<EOC
osgi.bundles=$list
osgi.bundles.defaultStartLevel=4
osgi.checkConfiguration=true
eclipse.application=org.eclipse.ui.ide.workbench
eclipse.ignoreApp=false
eclipse.pluginCustomization=$E/configuration/plugin_customization.ini
EOC
echo "assembled $E: $(ls "$E"/plugins/*.jar | wc -l) platform + $(ls "$E"/project | wc -l) project bundles"
