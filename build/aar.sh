#!/usr/bin/env bash
# Build step (generate-sources): every AAR's classes go into target/classes; one aapt call makes the R classes
# and the resource APK; Robolectric is pointed at that APK and at the manifest as the applicationId names it.
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r
for a in $T/aar/*.aar; do
  x=$T/aar-x/$(basename $a .aar); mkdir -p $x
  unzip -qo $a 'classes.jar' 'libs/*' 'res/*' -d $x 2>/dev/null || true
  for j in $x/classes.jar $x/libs/*.jar; do
    if [ -f $j ]; then unzip -qo $j -d $T/classes -x 'META-INF/*'; fi
  done
done
RES=()
for n in appcompat-1.2.0 appcompat-resources-1.2.0 core-1.3.0; do RES+=(-S $T/aar-x/$n/res); done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:com.alritec.commonlib \
  --rename-manifest-package com.zxy.shiseido -F $T/resources.ap_
sed 's/package="com.zxy.studentapp"/package="com.zxy.shiseido"/' src/main/AndroidManifest.xml > $T/AndroidManifest.xml
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zxy.studentapp
P
