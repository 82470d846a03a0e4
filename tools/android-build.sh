#!/usr/bin/env bash
# Android steps of the Maven build (generate-sources), run from pom.xml:
#  1. unpacks each AAR that maven-dependency-plugin copied to target/aars, and its classes into target/classes;
#  2. links src/main/res with each AAR's res into R (com.melreza.minicad, com.melsalio and the AAR packages)
#     and target/resources.ap_ with Debian's aapt, and tells Robolectric where that APK and the manifest are;
#  3. copies src/main/java to target/src-built, less the files not yet built ($1, whitespace-separated).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res_args=() pkgs=(com.melsalio)
for a in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$t/classes" -x 'META-INF/*'
    done
    touch "$d"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"

# the project's own com/melreza/minicad/Manifest.java stands for the Manifest class aapt writes for <permission>
rm -f "$t/generated-sources/r/com/melreza/minicad/Manifest.java"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.melreza.minicad
PROPS

rm -rf "$t/src-built.new"; cp -rp "$base/src/main/java" "$t/src-built.new"
for f in ${1:-}; do rm -f "$t/src-built.new/$f"; done
rm -rf "$t/src-built"; mv "$t/src-built.new" "$t/src-built"
