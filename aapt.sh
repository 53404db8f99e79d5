#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars,
# makes R for the app and every library with Debian's aapt, packs the resources, manifest and assets
# into target/app.apk for Robolectric, and puts each AAR's classes into target/classes (those of
# Robolectric's own AARs, in target/test-aars, into target/test-classes).
set -euo pipefail
cd "$(dirname "$0")"
out=target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=(-S src/main/res)
packages=()
for aar in "$out"/aars/*.aar; do
    dir="$out/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*' 2>/dev/null || true; fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    # aapt refuses a library that gives a framework attribute a format of its own: drop those formats.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' {} + 2>/dev/null || true
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
# Robolectric's own AARs (androidx.test) go on the test classpath only.
for aar in "$out"/test-aars/*.aar; do
    unzip -qo "$aar" classes.jar -d "$out/aar/test" && unzip -qo "$out/aar/test/classes.jar" -d "$out/test-classes"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
    -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/app.apk"
echo "android_resource_apk=$PWD/$out/app.apk" > "$out/test-classes/com/android/tools/test_config.properties"
