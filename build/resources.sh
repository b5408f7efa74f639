#!/bin/bash
# Unpacks the aar libraries (classes onto the classpath, res for aapt), then generates R and the
# resources apk with Debian's aapt, and writes Robolectric's binary-resources config.
set -eo pipefail
root=$(pwd)
t=$root/target
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
if [ ! -f $t/aar/.done ]; then
    for a in $t/aars/*.aar; do
        d=$t/aar/$(basename $a .aar)
        mkdir -p $d && (cd $d && jar xf $a)
        if [ -f $d/classes.jar ]; then (cd $t/classes && jar xf $d/classes.jar); fi
    done
    rm -rf $t/classes/META-INF
    touch $t/aar/.done
fi
libs=""
for r in $t/aar/*/res; do
    if [ -n "$(ls $r)" ]; then libs="$libs -S $r"; fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res $libs \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.appcompat:androidx.coordinatorlayout:androidx.core:androidx.leanback:androidx.media:androidx.recyclerview \
    -J $t/generated-sources/r -F $t/resources.ap_ 2>&1 | { grep -v 'nothing matches overlay' || true; }
cat > $t/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=de.renmezo.kabeleins
EOP
