#!/bin/bash
# Build step run by Maven (generate-sources): unpacks each AAR that Maven copied to target/aar,
# puts its classes on the class path (target/classes), and runs Debian's aapt over our res and
# every AAR's res, writing R sources, the resource APK and Robolectric's test_config.properties.
set -e
base="$1"; target="$2"
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=(-S "$base/src/main/res")
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && unzip -qo "$aar")
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then (cd "$target/classes" && unzip -qo "$jar"); fi
  done
  rm -rf "$target/classes/META-INF"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done
extra=com.iflytek.uaac:com.iflytek.hydra.framework:com.iflytek.plugin.download:com.lzy.imagepicker
extra=$extra:hydra.iflytek.com.croods_cmpt_systemvideo
extra=$extra:android.support.v7.appcompat:android.support.design:android.support.compat
extra=$extra:android.support.coordinatorlayout:android.support.v7.recyclerview:android.support.v7.cardview
extra=$extra:android.support.transition:com.bumptech.glide:de.hdodenhof.circleimageview:com.yanzhenjie.permission
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -I "$fw" "${res_args[@]}" "${assets[@]}" -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.iflytek.zhdj
PROPS
