#!/bin/bash
# Builds R.java (for the app, the library and every AAR package, with the same ids) and the
# resource apk from src/main/res and the AARs unpacked by ../android-libs, then Robolectric's
# test_config.
set -e
T=target; mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
RES=(-S src/main/res); PKGS=(com.calnevio.lib)
for d in ../android-libs/target/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A $d/res)" ]; then RES+=(-S "$d/res"); PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)); fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --custom-package com.pelnotec.xinstalldemo --extra-packages "$EXTRA" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.pelnotec.xinstalldemo
P
