#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copy-dependencies has put
# every compile-scope .aar in target/aar-files/ and every test-only .aar in target/aar-test-files/.
#  1. unzips each AAR to target/aar/<name>/ and its classes.jar (and libs/*.jar) into
#     target/classes (main AARs) or target/test-classes (test-only AARs)
#  2. links app res + every AAR's res with aapt v1 against Debian's API 29 framework-res.apk:
#     R.java for the app package and (--extra-packages) for every AAR package -> target/generated-sources/r
#     and a resources apk -> target/app-res.apk
#  3. writes com/android/tools/test_config.properties so Robolectric loads that apk.
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd)
T=$(mkdir -p "${2:-$BASE/target}" && cd "${2:-$BASE/target}" && pwd)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$T/classes" "$T/test-classes"
unjar() { # $1 = zip, $2 = destination
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
  rm -f "$2/META-INF/MANIFEST.MF"
}
rm -rf "$T/aar" "$T/aar-test"; mkdir -p "$T/aar" "$T/aar-test"
for f in "$T"/aar-files/*.aar; do unjar "$f" "$T/aar/$(basename "$f" .aar)"; done
for f in "$T"/aar-test-files/*.aar; do if [ -f "$f" ]; then unjar "$f" "$T/aar-test/$(basename "$f" .aar)"; fi; done
for d in "$T"/aar/*/; do
  if [ -f "$d/classes.jar" ]; then unjar "$d/classes.jar" "$T/classes"; fi
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unjar "$j" "$T/classes"; fi; done
done
for d in "$T"/aar-test/*/; do
  if [ -f "$d/classes.jar" ]; then unjar "$d/classes.jar" "$T/test-classes"; fi
done

# aapt v1 does not know some aapt2-era value syntax found in AARs; rewrite it in the unpacked copies:
#  <id name="x"/>                               -> <item type="id" name="x"/>   (lifecycle, savedstate)
#  <attr format="float" name="android:alpha"/>  -> <attr name="android:alpha"/> (constraintlayout: "already defined")
#  <dimen name="x">30%</dimen>                  -> <item name="x" type="dimen" format="fraction">30%</item> (material >= 1.6)
# and drop resource folders qualified -v31 and up (they name API 31+ framework resources, e.g.
# @android:color/system_neutral1_1000 in material 1.6; framework-res.apk is API 29).
find "$T/aar" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i \
  -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' \
  -e 's#<dimen name="\([^"]*\)">\([0-9.]*%p\{0,1\}\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
find "$T/aar" -mindepth 3 -maxdepth 3 -type d -path '*/res/*' -regex '.*-v\(3[1-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +

# aapt v1 rejects forward references (@id/x used above the line that declares @+id/x, as in
# material's layouts): declare every @+id of the app and of the AARs up front in a generated ids.xml.
IDS="$T/generated-res/ids"
rm -rf "$IDS"; mkdir -p "$IDS/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$BASE/src/main/res" "$T"/aar/*/res 2>/dev/null | sed 's#@+id/##' | sort -u |
    sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$IDS/values/ids.xml"

# -S order = precedence (first wins): app, then material, appcompat, then the rest.
RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
ordered=$( { ls -d "$T"/aar/material-*/ 2>/dev/null; ls -d "$T"/aar/appcompat-*/ 2>/dev/null; ls -d "$T"/aar/*/; } | awk '!seen[$0]++')
for d in $ordered; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  # a library needs its own R class if it has resources or depends on some (non-empty R.txt)
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then PKGS+=("$pkg"); fi
done
RES_ARGS+=(-S "$IDS")
EXTRA=$(printf "%s\n" "${PKGS[@]}" | { grep -vx "$APP_PKG" || true; } | sort -u | paste -sd: -)

GEN="$T/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$GEN"
ASSETS=(); if [ -d "$BASE/src/main/assets" ]; then ASSETS=(-A "$BASE/src/main/assets"); fi  # assets go into the apk
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -J "$GEN" --extra-packages "$EXTRA" \
  -F "$T/app-res.apk"
set +x

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/app-res.apk
android_custom_package=$APP_PKG
PROPS
