# Links the app's res/ with every AAR's res/ into R.java files and a resources.ap_ for Robolectric, and writes
# com/android/tools/test_config.properties. The first commit's three R.java (novelfetcher, feedback, appupgrade) are not
# generated here: they keep their numbers through res/values/public.xml.
set -e
cd "$(dirname "$0")"
T=target; AAR=../androidx/target/aar; mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
# library packages of the project that call R but have no R.java of their own
PKGS=com.quadalio.baidu:com.quadalio.gromore:com.zalrelin.fantasycontentprovider:com.czxiaoshutingvw:com.allenliu.versionchecklib
RES=""
for d in $AAR/*/; do
  [ -d $d/res ] && RES="$RES -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); [ -n "$p" ] && PKGS="$PKGS:$p"
done
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml -S ../src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$PKGS" -J $T/generated-sources/r -F $T/resources.ap_
# assets go into the apk too (Robolectric reads them there); jar, since aapt refuses non-ASCII asset names
[ -d ../src/main/assets ] && jar uf $T/resources.ap_ -C ../src/main assets
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_merged_resources=$PWD/../src/main/res
android_merged_assets=$PWD/../src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.lanrolor.fantasyhouse
P
