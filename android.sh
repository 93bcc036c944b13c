#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the support library's AARs that
# copy-dependencies left in target/aar, puts their classes on the class paths, links the app's
# resources with the libraries' through Debian's aapt (R classes and resources.ap_), and writes the
# test_config.properties through which Robolectric finds them.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")" && pwd)
aar=$target/aar

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
for file in "$aar"/*/*.aar; do
    dir=${file%.aar}
    rm -rf "$dir"
    unzip -qo "$file" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        # the main code's AARs serve the main class path, Robolectric's test-scope ones the tests
        case "$file" in
            "$aar"/test/*) classes=$target/test-classes ;;
            *) classes=$target/classes ;;
        esac
        unzip -qo "$dir/classes.jar" -d "$classes"
    fi
done

libraries=(com.android.support.appcompat-v7 com.android.support.cardview-v7
    com.android.support.recyclerview-v7 com.android.support.support-compat
    com.android.support.coordinatorlayout com.android.support.constraint.constraint-layout)
resources=()
for library in "${libraries[@]}"; do
    resources+=(-S "$(echo "$aar"/*/"$library"/res)")
done
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${resources[@]}" \
    --extra-packages android.support.v7.appcompat:android.support.v7.cardview:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout:android.support.constraint \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.cyvilio.notepad.notepad
EOF
