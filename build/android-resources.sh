#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars, puts their classes on the class path
# (target/classes), and runs Debian's aapt over the app's and the AARs' resources: it writes
# com.jieli.aimate.R (and each AAR's R) and the resource APK that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() pkgs=()
for aar in "$T"/aars/*.aar; do
  d="${aar%.aar}"
  if [ ! -f "$d.unpacked" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "../$(basename "$aar")")
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$T/classes" && jar xf "$OLDPWD/$j" && rm -rf META-INF)
    done
    touch "$d.unpacked"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.jieli.aimate
PROPS
# aapt runs again only when a resource, the manifest or an asset changed since its last run
if [ -f "$T/resources.ap_" ] && [ -f "$T/generated-sources/r/com/jieli/aimate/R.java" ] &&
   [ -z "$(find src/main/res src/main/AndroidManifest.xml src/main/assets -newer "$T/resources.ap_" 2>/dev/null | head -1)" ]; then
  exit 0
fi
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
