#!/usr/bin/env bash
# Installs what the build needs, builds the stubs bundle and the plug-in, and runs the tests inside
# an Eclipse workbench under Xvfb.
set -euo pipefail
cd "$(dirname "$0")"
apt-get update -q
apt-get install -y -q libeclipse-ui-ide-application-java libeclipse-ui-navigator-resources-java \
  libeclipse-emf-edit-java libeclipse-emf-ecore-xmi-java libbatik-java libequinox-event-java \
  libcommons-jxpath-java libequinox-launcher-java xvfb unzip
MVN="$PWD/.tools/apache-maven-3.9.16/bin/mvn"
if [ ! -x "$MVN" ]; then
  mkdir -p .tools && cd .tools
  mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy -DoutputDirectory=. \
    -Dartifact=org.apache.maven:apache-maven:3.9.16:tar.gz:bin
  tar xzf apache-maven-3.9.16-bin.tar.gz && cd ..
fi
# Target platform: the real bundles of /usr/share/java, without Debian's old SWT and broken junit4.
rm -rf .platform && mkdir .platform
for jar in /usr/share/java/*.jar; do
  case "$(basename "$jar")" in swt*|org.eclipse.swt*|junit4*) continue ;; esac
  [ -L "$jar" ] && continue
  mf=$(unzip -p "$jar" META-INF/MANIFEST.MF 2>/dev/null || true)
  grep -q '^Bundle-SymbolicName:' <<<"$mf" && grep -q '^Bundle-Version:' <<<"$mf" && ln -s "$jar" .platform/
done
OPTS=(-B -Dosgi.platform="gtk.linux.$(uname -m)")
"$MVN" "${OPTS[@]}" -f stubs/pom.xml install
xvfb-run -a "$MVN" "${OPTS[@]}" verify
