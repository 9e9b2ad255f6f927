#!/usr/bin/env bash
# Build step (run by Maven): unpacks the AARs, puts their classes into target/classes, compiles src/main/res with
# their res/ folders by Debian's aapt, writes R for the app and the libraries' packages, and tells Robolectric
# where the resources are (com/android/tools/test_config.properties).
set -euo pipefail
T=$1; A=$T/aars
cd "$(dirname "$0")/.."
mkdir -p "$T/classes/com/android/tools" "$T/generated-sources/r"
S=(); P=()
for a in "$A"/*.aar; do
    d=${a%.aar}/
    [ -d "$d" ] || (mkdir -p "$d" && cd "$d" && jar xf "$a")
    for j in "$d"classes.jar "$d"libs/*.jar; do
        [ -f "$j" ] && (cd "$T/classes" && jar xf "$j")
    done
    if [ -d "$d"res ]; then
        S+=(-S "$d"res)
        P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "$(printf '%s\n' "${P[@]}" | sort -u | paste -sd:)"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.landedex.android\n' \
    "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > "$T/classes/com/android/tools/test_config.properties"
