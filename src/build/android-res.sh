#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources).
# usage: android-res.sh <basedir> <buildDir> <framework.jar|apk> <R package>
set -euo pipefail
BASE=$1 OUT=$2 FW=$3 RPKG=$4
AAR=$OUT/aar CLASSES=$OUT/classes GEN=$OUT/generated-sources/r
mkdir -p "$CLASSES" "$OUT/test-classes/com/android/tools"

# the sources that compile: src/main/java less the files named in src/build/excluded.txt
rm -rf "$OUT/app-src" && cp -r "$BASE/src/main/java" "$OUT/app-src"
grep -v '^\s*\(#\|$\)' "$BASE/src/build/excluded.txt" | while read -r f; do rm -f "$OUT/app-src/$f"; done || true

# 0. unpack the AARs that maven-dependency-plugin copied to target/aars (an .aar is a zip)
for a in "$OUT"/aars/*.aar; do
  d=$AAR/$(basename "$a" .aar)
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d" && mkdir -p "$d"
    unzip -qqo "$a" -d "$d" -x 'jni/*' || [ $? -eq 11 ]   # 11: an exclude pattern matched nothing
  fi
done

# aapt2-only resource syntax -> aapt (v1) syntax
python3 "$BASE/src/build/aapt1-compat.py" "$AAR"/*/

# 1. classes of every AAR (and the jars some AARs bundle in libs/) go into target/classes
for d in "$AAR"/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then unzip -qqo "$j" -d "$CLASSES"; fi
  done
done
rm -f "$CLASSES/META-INF/MANIFEST.MF"

# 2. resources: the app's res first (first -S wins), then every AAR's res
RES=()
for d in "$AAR"/*/; do
  [ -d "${d}res" ] && RES+=(-S "${d}res")
done
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" \
  -S "$BASE/src/main/res" "${RES[@]}" "${ASSETS[@]}" \
  --custom-package "$RPKG" \
  -J "$GEN" -F "$OUT/resources.ap_" --output-text-symbols "$OUT"
python3 "$BASE/src/build/lib-r.py" "$OUT/R.txt" "$GEN" "$AAR"/*/

# 3. tell Robolectric where the manifest and compiled resources are
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_resources=$BASE/src/main/res
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$RPKG
PROPS
echo "android-res: $(ls -d "$AAR"/*/ | wc -l) AARs, $(( ${#RES[@]} / 2 )) res dirs"
