#!/usr/bin/env bash
# Resource build: unpacks the AARs that maven-dependency-plugin copied, runs Debian's aapt over
# src/main/res and the AARs' res/ (R classes and the resource APK), writes the
# test_config.properties that Robolectric reads, and builds the native Dijkstra library.
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
target="${1:-$base/target}"
aars="$target/aars"
work="$target/aar-unpacked"
rdir="$target/generated-sources/r"
classes="$target/classes"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$work" "$rdir" "$classes" "$target/test-classes/com/android/tools"
packages=(com.norrovio.android.view)
resargs=(-S "$base/src/main/res")
for aar in "$aars"/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$work/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  fi
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*' >/dev/null 2>&1 || true; fi
  if [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
  [ -d "$dir/res" ] && resargs+=(-S "$dir/res")
done
extra="$(IFS=:; echo "${packages[*]}")"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${resargs[@]}" "${assets[@]}" \
  -I "$framework" -J "$rdir" -F "$target/resources.ap_" --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.norrovio.android.event
PROPS

# libdijkstra for this machine's JVM, loaded through java.library.path (surefire's argLine)
javahome="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -I"$javahome/include" -I"$javahome/include/linux" \
  -o "$target/native/libdijkstra.so" "$base/src/main/c/dijkstra.c" -lm
