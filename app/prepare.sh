#!/bin/bash
# Copies the sources (less excluded.txt) to target/src and the tests to target/test-src, links the app's resources with those of the
# AARs into target/resources.ap_ with Debian's aapt, and writes R.java for each package.
set -e
cd "$(dirname "$0")"
rm -rf target/src; mkdir -p target/src; cp -r ../src/main/java/. ../stubs/java/. target/src/
# (unquoted, so a line may be a shell pattern such as dir/Name*)
rm -rf target/test-src; mkdir -p target/test-src; cp -r ../src/test/java/. target/test-src/
# (a line starting with test/ names a test under src/test/java that stays out with its subject)
grep -v '^#' excluded.txt | while read -r f; do [ -z "$f" ] || rm -rf target/src/$f; [ "${f#test/}" = "$f" ] || rm -rf target/test-src/${f#test/}; done
aar=../libs/target/aar; out=target/generated-sources/r
rm -rf $out; mkdir -p $out target/test-classes/com/android/tools
S=""; P=""
for d in $aar/*/; do
  [ -d "$d/res" ] || continue
  r=target/aar-res/$(basename $d); rm -rf $r; mkdir -p $r; cp -r $d/res/. $r/
  sed -i -e "s/<id name=/<item type=\"id\" name=/g" -e "s/<attr name=\"android:lStar\"\/>/<attr name=\"androidLStar\" format=\"float\"\/>/g" $r/values*/*.xml 2>/dev/null || true
  grep -rl "android:lStar" $r | xargs -r sed -i "s/android:lStar=\"[^\"]*\"//g"
  S="$S -S $r"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
sed "s/\${applicationId}/com.pelnofen.logomakerapp/g" ../src/main/AndroidManifest.xml > target/AndroidManifest.xml
aapt package -f -m --auto-add-overlay --non-constant-id -M target/AndroidManifest.xml -A ../src/main/assets -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $out -F target/resources.ap_ --extra-packages ${P#:}
grep -rl androidLStar $out | xargs -r sed -i "s/_androidLStar/_android_lStar/g"
cat > target/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/target/AndroidManifest.xml
android_merged_assets=$PWD/../src/main/assets
android_custom_package=com.pelnofen.logomakerapp
P
