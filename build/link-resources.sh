#!/usr/bin/env bash
# Called by Maven in generate-sources: unpacks the androidx AARs that copy-dependencies put into
# target/aar/{main,test}, puts their classes on the main or test class path, builds the database
# asset from its SQL script and links the app's and the libraries' resources with aapt, writing R
# for the app and every library package and the resource apk that Robolectric reads.
set -euo pipefail
target=$1 framework=$2 base=$(pwd)
cd "$target/aar"
rm -rf x && mkdir -p x assets "$target/generated-sources/r"
res='' pkgs=''
for aar in main/*.aar test/*.aar; do
    name=$(basename "$aar" .aar) out=$target/classes
    case $aar in test/*) [ ! -f "main/$name.aar" ] || continue; out=$target/test-classes;; esac
    unzip -qo "$aar" -d "x/$name"
    mkdir -p "$out"
    [ ! -f "x/$name/classes.jar" ] || unzip -qo "x/$name/classes.jar" -d "$out" -x 'META-INF/*'
    if [ -f "x/$name/R.txt" ] && [ -d "x/$name/res" ]; then
        # aapt v1 takes no <id name="x"/> in values.
        find "x/$name/res" -name '*.xml' -exec sed -i 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/g' {} +
        res="$res -S x/$name/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "x/$name/AndroidManifest.xml" | head -1)"
    fi
done
rm -f assets/towntrain_39.db
sqlite3 assets/towntrain_39.db < "$base/src/main/sql/towntrain.sql"
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res \
    --extra-packages "${pkgs#:}" -I "$framework" -A assets -F "$target/towntrain.ap_"
mkdir -p "$target/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$target/towntrain.ap_" \
    "$base/src/main/AndroidManifest.xml" > "$target/test-classes/com/android/tools/test_config.properties"
