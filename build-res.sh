#!/bin/sh
# Maven's generate-sources step (see pom.xml): unpacks the AARs that copy-dependencies left in
# target/aar, puts their classes on the class path (target/classes), makes R for the app and for
# every library package that reads its own R with Debian's aapt, packs the resources for
# Robolectric and writes the test_config.properties it reads.
set -e
target=$(cd "$1" && pwd)
top=$(cd "$(dirname "$0")" && pwd)
aar="$target/aar"
gen="$target/generated-sources/r"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$gen" "$target/test-classes/com/android/tools"

res=""
packages="com.lanrirel.audioplayer com.dl7.player"
for a in $(find "$aar" -name '*.aar' | sort); do
  d="${a%.aar}"
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    # unzip exits 11 when a jar has no META-INF to leave out
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -q -o "$j" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
    done
  fi
  [ -d "$d/res" ] && res="$res -S $d/res"
  if [ -s "$d/R.txt" ]; then
    packages="$packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
extra=$(echo $packages | tr ' ' '\n' | sort -u | tr '\n' ':' | sed 's/:$//')

assets=""
[ -d "$top/src/main/assets" ] && assets="-A $top/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" $res $assets \
  -I "$framework" -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"
# the first commit keeps its own com.brilator.BrilaTorApp.Manifest
rm -f "$gen/com/brilator/BrilaTorApp/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.brilator.BrilaTorApp
EOF
