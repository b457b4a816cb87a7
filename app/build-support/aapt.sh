#!/bin/bash
# 1. unzip every AAR copied to target/aar-files into target/aars/<name>/ and its classes.jar + libs/*.jar
#    into target/classes (on the compile and test class path);
# 2. aapt1: app res + every AAR's res, against API-29 framework-res ->
#    target/generated-sources/r/**/R.java (app package + one R per AAR package, identical ids)
#    target/resources.ap_ (binary resources + manifest, loaded by Robolectric).
set -euo pipefail
BASE=$1; TARGET=$2; FRAMEWORK=$3
APP_MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_PKG=$(grep -o 'package="[^"]*"' "$APP_MANIFEST" | head -1 | cut -d'"' -f2)
rm -rf "$TARGET/aars"; mkdir -p "$TARGET/aars" "$TARGET/classes"
res=(-S "$BASE/src/main/res")
pkgs=(com.guoxiaoxing.phoenix)
for f in "$TARGET"/aar-files/*.aar; do
  d=$TARGET/aars/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$TARGET/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$TARGET/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt1 vs. AAR res written for aapt2: '<id name=x/>' -> '<item type="id" name=x/>';
    # '<dimen>30%</dimen>' -> fraction item ("Fraction types not allowed");
    # drop format= on redeclared android: attrs ("Attribute android:translationX has already been defined")
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    # qualifiers above API 29 reference framework resources that API-29 framework-res lacks
    # (e.g. @android:color/system_neutral1_1000 in values-v31); on SDK 35 the base values are used instead
    find "$d/res" -maxdepth 1 -type d -regextype egrep -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?' -exec rm -rf {} +
    # forward references to ids defined later in the same layout: '@id/x' -> '@+id/x'
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
    [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$TARGET/generated-sources/r"; mkdir -p "$TARGET/generated-sources/r"
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --min-sdk-version 21 --target-sdk-version 29 \
  -M "$APP_MANIFEST" -I "$FRAMEWORK" "${res[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$TARGET/generated-sources/r" -F "$TARGET/resources.ap_"
