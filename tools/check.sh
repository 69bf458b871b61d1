#!/bin/bash
# Developer check: compiles ALL sources (ignoring not-yet-built.txt) in a copy at /tmp/check-NAME and
# writes every compile error, one per line as path:line: message, to /tmp/check-NAME/errors.txt.
N=${1:?usage: tools/check.sh NAME}; D=/tmp/check-$N; cd "$(dirname "$0")/.."
mkdir -p $D; rsync -a --delete --exclude target --exclude .git ./ $D/ 2>/dev/null || { rm -rf $D/src $D/stubs; cp -r pom.xml src stubs tools $D/; }
: > $D/not-yet-built.txt; cd $D
mvn -o -q -B generate-sources > gen.log 2>&1 || { tail -40 gen.log; exit 1; }
mvn -o -B compile > kt.log 2>&1
CP=$(cat target/aar/jars.list):target/classes
find target/app-src target/generated-sources/aapt -name '*.java' > srcs.txt
rm -rf target/chk; mkdir -p target/chk
javac -proc:none -nowarn -XDshould-stop.ifError=FLOW -encoding UTF-8 -d target/chk -cp "$CP" -Xmaxerrs 100000 @srcs.txt > javac.log 2>&1
{ grep -E '^\[ERROR\] file://' kt.log | sed -E 's|^\[ERROR\] file://||; s|:([0-9]+):[0-9]+ |:\1: |' | sort -u
  grep -E '^[^ ].*\.java:[0-9]+: error:' javac.log | sed 's/: error:/:/'; } | sed "s|$D/||; s|^target/app-src/|src/main/java/|" > errors.txt
echo "$(wc -l < errors.txt) errors in $D/errors.txt (kotlinc: kt.log, javac: javac.log)"
