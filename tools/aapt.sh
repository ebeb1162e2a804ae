#!/bin/sh
# Run by Maven (generate-sources, cwd = project dir). 1) Debian's aapt compiles
# src/main/{AndroidManifest.xml,res,assets} into target/resources.ap_ (read by Robolectric,
# see src/test/resources/com/android/tools/test_config.properties) and R.java.
# 2) Puts the classes.jar of every AAR that Maven copied to target/aar into target/classes.
set -e
mkdir -p target/generated-sources/r target/classes
A=; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $A \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
for aar in target/aar/*.aar; do
  [ -f "$aar" ] || continue
  (cd target/aar && jar xf "${aar##*/}" classes.jar && cd ../classes && jar xf ../aar/classes.jar)
done
rm -rf target/aar/classes.jar target/classes/META-INF/MANIFEST.MF
