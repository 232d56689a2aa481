#!/bin/bash
# Unpacks the Android libraries (AARs) that Maven copied to target/aar: their classes go to
# target/aar/classes, their resources join the project's in one aapt run, which writes R
# (com.example.wingv4.R, com.wa.sdk.wa.R and the libraries' own) and the resource package
# that Robolectric loads.
set -e
cd "$(dirname "$0")/.."
res=(-S src/main/res) pkgs=com.wa.sdk.wa
mkdir -p target/aar/classes target/generated-sources/r
for aar in target/aar/*.aar; do
  d=${aar%.aar}; mkdir -p "$d"
  (cd "$d" && jar xf "../${aar##*/}")
  [[ -f $d/classes.jar ]] && (cd target/aar/classes && jar xf "../${d##*/}/classes.jar")
  [[ -d $d/res ]] && res+=(-S "$d/res")
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J target/generated-sources/r -F target/resources.ap_
