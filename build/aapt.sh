#!/bin/bash
# Links src/main/res with the resources of every unpacked AAR and writes R.java for each package.
set -e
t="$1"; res=(-S src/main/res); pk=()
for a in "$t"/aar/*.aar; do d="${a%.aar}"; mkdir -p "$d"; unzip -qo "$a" -d "$d"; [ "$(basename "$d")" = monitor ] || unzip -qo "$d/classes.jar" -d "$t/classes" -x "META-INF/*"; done
for d in "$t"/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' "$d"/res/values*/*.xml 2>/dev/null || true
  res+=(-S "$d/res")
  pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "com.cydezo.module.homepage:com.cydezo.module.login:com.cydezo.module.stream:com.cydezo.module.userpage:com.sh.mk.friend:pl.droidsonroids.gif:${pk[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$extra" -F "$t/resources.ap_"
mkdir -p "$t/classes/com/android/tools"
cat > "$t/classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.sh.mk.mkchat
P
