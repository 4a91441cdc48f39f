#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AARs that copy-dependencies left in target/aar-files,
# puts their classes into target/classes, makes their resources acceptable to Debian's aapt1, merges
# the assets and runs aapt: the R classes go to target/generated-sources/r, the resource package
# that Robolectric loads to target/app.ap_. Test-only AARs give their classes to target/test-classes.
# Usage: build/res.sh <framework-res.apk>
set -euo pipefail
FRAMEWORK="$1"
T=target
rm -rf "$T/aar" "$T/aar-test" "$T/merged-assets" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/merged-assets"

res_dirs=()
packages=()
for f in "$T"/aar-files/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  mkdir -p "$d"
  unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"
  done
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/merged-assets/"
  if [ -d "$d/res" ]; then
    # aapt1 rewrites: <id name=""/>, format on android: attrs, @id/ in layouts, android:lStar.
    find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e '
      s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
      s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g;
      s/<attr format="[^"]*" (name="android:[^"]+")/<attr $1/g;
      s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    res_dirs+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    packages+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$d/AndroidManifest.xml")")
  fi
done
# AARs that only the tests use (Robolectric's androidx.test): classes only, into target/test-classes.
for f in "$T"/aar-test-files/*.aar; do
  d="$T/aar-test/$(basename "$f" .aar)"
  mkdir -p "$d" "$T/test-classes"
  unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/test-classes"
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/merged-assets/"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
  -A "$T/merged-assets" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/app.ap_"
