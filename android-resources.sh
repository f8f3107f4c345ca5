#!/usr/bin/env bash
# Build step (called by Maven in generate-sources): unpacks the AARs that Maven copied into target/aar, puts their
# classes on the class paths, and has Debian's aapt make R.java for the app and every library package, and the
# resource apks that Robolectric reads: target/resources.ap_ for the build chosen by the first argument (empty for
# My Wiki, or the name of an overlay folder in src/ such as purger or dev), and one for each overlay.
set -e
t=target
flavor=$1
mkdir -p $t/aar/x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=()
pkgs=()
for a in $t/aar/all/*.aar; do
    n=$(basename "$a" .aar)
    d=$t/aar/x/$n
    unzip -qo "$a" -d "$d"
    out=$t/test-classes
    [ -f "$t/aar/main/$n.aar" ] && out=$t/classes
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
extra=$(IFS=:; echo "${pkgs[*]}")
package() {
    aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml \
        -I /usr/share/android-framework-res/framework-res.apk "$@" -S src/main/res "${res[@]}" --extra-packages "$extra"
}
package ${flavor:+-S src/$flavor/res} -m -J $t/generated-sources/r -F $t/resources.ap_
for overlay in src/*/res; do
    [ "$overlay" = src/main/res ] || package -S "$overlay" -F "$t/$(basename "$(dirname "$overlay")").ap_"
done
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.nortara.azz.idziotipedia\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
