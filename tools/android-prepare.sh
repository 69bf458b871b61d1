#!/bin/bash
# Maven's generate-sources step: the app and stubs/libs sources less not-yet-built.txt, the AARs' classes, and R from aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; W=$T/aar/work; FW=/usr/share/android-framework-res/framework-res.apk
need=""; command -v aapt >/dev/null || need="aapt"; [ -f $FW ] || need="$need android-framework-res"
command -v unzip >/dev/null || need="$need unzip"
if [ -n "$need" ]; then apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $need >/dev/null; fi

# 1. sources: everything in src/main/java and stubs/libs but the files listed in not-yet-built.txt
rm -rf $T/app-src; cp -r src/main/java $T/app-src; [ -d stubs/libs ] && cp -r stubs/libs/. $T/app-src/
grep -v '^\s*\(#\|$\)' not-yet-built.txt 2>/dev/null | sed 's#^\(src/main/java\|stubs/libs\)/##' | while read -r f || [ -n "$f" ]; do rm -f "$T/app-src/$f"; done || true

# 2. AARs: classes into target/classes (test AARs into target/test-classes), res and R.txt kept per AAR
unpack() { # list, classes dir
  tr ':' '\n' < "$1" | while read -r aar || [ -n "$aar" ]; do
    [ -n "$aar" ] || continue
    d=$W/$(basename "$aar" .aar); [ -d "$d" ] && continue
    mkdir -p "$d" "$2"; unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi; done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
unpack $T/aar/main.list $T/classes
unpack $T/aar/test.list $T/test-classes

# 3. resources: fixed-up copies of the app's and each AAR's res, linked by aapt against API 29
R=$T/aapt/res; rm -rf $R; mkdir -p $R $T/generated-sources/aapt
fixres() { # src dir, dest dir
  cp -r "$1" "$2"
  find "$2" -path '*/values*/*.xml' -exec perl -0pi -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr [^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"/$1/g; s/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)/$1$2/g' {} +
  find "$2" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
}
fixres src/main/res $R/app; S="-S $R/app"; i=0
for aar in $(tr ':' ' ' < $T/aar/main.list); do
  d=$W/$(basename "$aar" .aar); [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  i=$((i+1)); fixres "$d/res" $R/lib$i; S="$S -S $R/lib$i"
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml $S $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I $FW -J $T/generated-sources/aapt -F $T/aapt/resources.ap_ --output-text-symbols $T/aapt

# 4. each AAR's R class, with its own symbols and the app's values
for aar in $(tr ':' ' ' < $T/aar/main.list); do
  d=$W/$(basename "$aar" .aar); [ -s "$d/R.txt" ] || continue
  pkg=$(perl -ne 'print $1 if /package="([^"]+)"/' "$d/AndroidManifest.xml")
  perl tools/library-r.pl "$pkg" "$d/R.txt" $T/aapt/R.txt $T/generated-sources/aapt
done

# 5. Robolectric reads the manifest and resource package from here
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/aapt/resources.ap_
android_custom_package=com.ixrino.basemediaapp
P
