#!/usr/bin/env bash
# Build step run by Maven (generate-sources) from the project root:
# - unpacks each AAR that Maven copied to target/aars: classes.jar onto the class path (target/classes),
#   res/ for aapt, the manifest's package for its R class; target/test-aars likewise for the tests;
# - runs Debian's aapt: R.java for the app's R packages and each library's, and the resource apk
#   that Robolectric loads (named in com/android/tools/test_config.properties);
# - copies src/main/java less the files in build/excluded.txt to target/src-main, the one source tree
#   that both compilers read.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES=com.pririvo:com.sdk.api:com.lanbelor.ads.impl

mkdir -p "$T/classes" "$T/test-aar-classes" "$T/aar" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

unpack() { # aar, classes dir
  local dir="$T/aar/$(basename "$1" .aar)"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$1" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$2"; fi
}

res_args=()
packages=$APP_PACKAGES
for aar in "$T"/aars/*.aar; do
  unpack "$aar" "$T/classes"
  dir="$T/aar/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ]; then packages="$packages:$pkg"; fi
done
for aar in "$T"/test-aars/*.aar; do
  [ -e "$aar" ] && unpack "$aar" "$T/test-aar-classes"
done

rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I "$FRAMEWORK" --extra-packages "$packages" \
  -J "$T/generated-sources/r" -F "$T/app-resources.apk"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/app-resources.apk
android_custom_package=com.root.clean.boost.explorer.filemanager
PROPS

rm -rf "$T/src-main" && mkdir -p "$T/src-main"
tar -C src/main/java -cf - --exclude-from=build/excluded.txt . | tar -C "$T/src-main" -xf -
