#!/bin/bash
# Build step run by Maven in generate-sources: unpacks the AAR dependencies (classes into
# target/classes, res/ into aapt's input), then compiles the app's resources with Debian's aapt
# (v1) into R.java for the app's packages and target/app.ap_, the resource apk Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/app.ap_" "$T/aar" "$T/generated-sources/r" "$T/fwsupp"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/fwsupp"

res=(-S src/main/res)
pkgs=com.garlerel.baseprojectframelibrary:com.garlerel.xiangcheng.student
for aar in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
  if [ -d "$d/res" ]; then
    # aapt v1 reads neither aapt2's <id> tag nor a format on a redeclared android: attr.
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i \
      -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="android:\([^"]*\)"|<attr name="android:\1"|g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done

rm -f "$T"/classes/META-INF/*.SF "$T"/classes/META-INF/*.RSA "$T"/classes/META-INF/*.DSA "$T"/classes/module-info.class

# Framework attributes newer than Debian's framework-res (API 29) that AARs use, e.g. android:lStar.
aapt package -f -x -M tools/fwsupp/AndroidManifest.xml -S tools/fwsupp/res -I "$FW" -F "$T/fwsupp/supp.apk" 2>&1 | grep -v "ResourceType W" || true

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" --custom-package com.garlerel \
  --extra-packages "$pkgs" -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$FW" -I "$T/fwsupp/supp.apk" -F "$T/app.ap_" 2>&1 | grep -v "ResourceType W" || true
[ -f "$T/app.ap_" ] || { echo "aapt failed"; exit 1; }
