#!/usr/bin/env bash
# Build step run by Maven in `initialize`: unpacks the AARs, makes R (and the resource APK with
# src/main/assets) with Debian's aapt,
# writes Robolectric's test_config.properties, and lays the sources to compile in target/src
# (src/main/java and stubs/, less the files named in build/excluded.txt).
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$(pwd)
T=$ROOT/target
mkdir -p "$T/classes" "$T/aar" "$T/android/r" "$T/test-classes/com/android/tools"

res_args=(); pkgs=()
for aar in "$T"/deps/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes"
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
    # Debian's aapt reads neither <id name=…/> (lifecycle 2.3, savedstate 1.1), nor a format given
    # again to an android: attribute (constraintlayout 2.1), nor an @id/ used above its @+id/
    # (pictureselector's layouts): write them as it reads them.
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/;
      s/<attr format="[^"]*" name="android:/<attr name="android:/; s/"@id\//"@+id\//g' {} +
    touch "$dir/.done"
  fi
  # The support library's (28.0.0) resources clash with AndroidX's; only its classes are used (by SmartRefreshLayout).
  [[ $name != support-* && $name != *-28.0.0 ]] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")

rm -rf "$T/android/r"; mkdir -p "$T/android/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/android/r" --extra-packages "$extra" -F "$T/android/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_custom_package=com.seltarel.oa
P

rm -rf "$T/src"; mkdir -p "$T/src"
cp -r src/main/java/. "$T/src/"
[ -d stubs ] && cp -r stubs/. "$T/src/"
find "$T/src" -type f ! -name '*.java' ! -name '*.kt' -delete
{ grep -v '^\s*\(#\|$\)' build/excluded.txt || true; } | while read -r f; do rm -f "$T/src/$f"; done
