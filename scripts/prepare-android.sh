#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs onto the class path, makes R with
# Debian's aapt, packages the resources for Robolectric and builds the JNI stand-ins.
set -euo pipefail
BASE="$1"; OUT="$2"
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$OUT/classes" "$OUT/aar" "$OUT/generated-sources/r" "$OUT/test-classes/com/android/tools" "$OUT/native"

resdirs=(); pkgs=()
for aar in "$OUT"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); dir="$OUT/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$OUT/classes"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$OUT/generated-sources/r" \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${resdirs[@]}" \
  -A "$BASE/src/main/assets" -I "$FRAMEWORK" --extra-packages "$extra" -F "$OUT/app.ap_"

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$OUT/app.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=com.welrovio.quhuwai
PROPS

# JNI stand-ins (stubs/native): each .c file is one library, lib<name>.so
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for c in "$BASE"/stubs/native/*.c; do
  [ -e "$c" ] || continue
  lib="$OUT/native/lib$(basename "$c" .c).so"
  [ "$lib" -nt "$c" ] || gcc -shared -fPIC -I"$JH/include" -I"$JH/include/linux" -o "$lib" "$c"
done
