#!/usr/bin/env bash
# Android part of the Maven build (called by exec-maven-plugin in generate-sources):
#  1. unpacks the AARs that maven-dependency-plugin copied to target/aar-files and puts each
#     AAR's classes.jar (and libs/*.jar) into target/classes,
#  2. builds target/assets: src/main/assets plus the bundled database made by sqlite3 from
#     src/main/sql/studyapps_history2_free.sql,
#  3. runs aapt once over the app's res/ and every AAR's res/, writing R.java for every package
#     that uses R, and the resource table target/resources.ap_,
#  4. writes Robolectric's test_config.properties,
#  5. builds the JNI library hello-jni into target/native.
set -euo pipefail
pkg="$1"; framework="$2"
base="$(cd "$(dirname "$0")" && pwd)"
target="$base/target"
aars="$target/aars"
mkdir -p "$aars" "$target/classes" "$target/generated-sources/r" "$target/native" \
         "$target/test-classes/com/android/tools"

res_args=(-S "$base/src/main/res")
extra="com.brinefen.studyapps.studyappslib"
for sub in util studyappssublistgrid studyappsquiz studyappssetting splash; do
  extra="$extra:com.brinefen.studyapps.studyappslib.$sub"
done
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  [ -d "$aars/$name" ] || unzip -qo "$aar" -d "$aars/$name"
done
for dir in "$aars"/*/; do
  [ -f "$dir/classes.jar" ] && (cd "$target/classes" && unzip -qo "$dir/classes.jar")
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/classes" && unzip -qo "$jar")
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    lib_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$lib_pkg" ] && extra="$extra:$lib_pkg"
  fi
done

rm -rf "$target/assets"
mkdir -p "$target/assets/databases"
cp -r "$base/src/main/assets/." "$target/assets/"
sqlite3 "$target/assets/databases/studyapps_history2_free.db" < "$base/src/main/sql/studyapps_history2_free.sql"

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -A "$target/assets" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$target/assets
android_custom_package=$pkg
PROPS

java_home="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
  -o "$target/native/libhello-jni.so" "$base/src/main/c/hello-jni.c"
