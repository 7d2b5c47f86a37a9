#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin listed, puts their
# classes on the class path, links the app's and the libraries' resources with aapt into R.java and
# a resource apk, and tells Robolectric where that apk and the manifest are.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/aars $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res_args=() packages=()
unpack() { # unpack AAR CLASSES_DIR
    local dir=$t/aars/$(basename "$1" .aar)
    unzip -q -o "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
    return 0
}
main=$(tr ':' '\n' < $t/aars-main.txt)
for aar in $main; do unpack "$aar" $t/classes; done
for aar in $(tr ':' '\n' < $t/aars-test.txt); do
    grep -qxF "$aar" <<< "$main" || unpack "$aar" $t/test-classes
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    -F $t/resources.apk --extra-packages "$extra"
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.apk
android_custom_package=com.weltatra.mktechs.wifiroutermanager
EOF
