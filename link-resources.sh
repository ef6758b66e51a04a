#!/usr/bin/env bash
# Called by pom.xml (generate-sources): unpacks the aars that Maven copied into AAR_DIR, puts
# their classes into CLASSES, and has aapt make R (in R_DIR) and the resource apk (APK) from the
# app's resources and the aars'.
# Usage: link-resources.sh AAR_DIR CLASSES R_DIR APK
set -euo pipefail
aar_dir=$1 classes=$2 r_dir=$3 apk=$4
res=() packages=()
for aar in "$aar_dir"/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -q "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d "$classes"
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
mkdir -p "$r_dir" "$(dirname "$apk")"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$r_dir" -F "$apk" --extra-packages "$(IFS=:; echo "${packages[*]}")"
