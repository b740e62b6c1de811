#!/bin/sh
# Unpacks AAR dependencies and compiles app + library resources and assets with aapt v1.
# $1 = ':'-separated compile-scope AAR paths (Maven order), $2 = all AAR paths incl. test scope
set -e
T=target; X=$T/aar
rm -rf $X $T/assets; mkdir -p $X $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=""; PKGS=""; i=0
for a in $(echo "$2" | tr ':' ' '); do
  i=$((i+1)); d=$X/$i; unzip -q -o "$a" -d $d
  case ":$1:" in *":$a:"*) out=$T/classes ;; *) out=$T/test-classes ;; esac
  for j in $d/classes.jar $d/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $out; done
  if [ "$out" = $T/classes ] && [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
    RES="$RES -S $d/res"
    [ -d $d/assets ] && cp -r $d/assets/. $T/assets/
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
cp -r src/main/assets/. $T/assets/
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res $RES -A $T/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${PKGS#:}" -J $T/generated-sources/r -F $T/resources.ap_
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$B/$T/resources.ap_
android_custom_package=com.jalsatix.karnatakpolice
P
