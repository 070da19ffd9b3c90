#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <build dir>/aar, puts their classes into <build dir>/classes,
# and runs aapt once to make R for the app and for each AAR package.
set -e
cd "$(dirname "$0")"
t=${1:-target}
out=$t/aar-x
mkdir -p "$out" "$t/classes" "$t/generated-sources/r"
res=() pkgs=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && (unzip -qo "$dir/classes.jar" -x "META-INF/*" -d "$t/classes" || [ $? = 11 ])
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/app.ap_"
# The app's own Manifest.java (src/main/java) names the custom permissions; aapt's copy would clash.
rm -f "$t/generated-sources/r/com/fenvanix/working/Manifest.java"
