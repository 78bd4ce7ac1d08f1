#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AAR libraries (their classes.jar into the
# class folders, their res/ for aapt) and runs aapt, which writes the R classes and the resource
# file Robolectric loads.  Arguments: <local Maven repo> <build dir> <project dir>
set -euo pipefail
repo=$1 build=$2 base=$3
main_aars="androidx/viewpager2/viewpager2/1.0.0 androidx/recyclerview/recyclerview/1.1.0
  androidx/core/core/1.1.0 androidx/customview/customview/1.0.0 androidx/emoji2/emoji2/1.0.0
  com/android/support/support-compat/28.0.0"
test_aars="androidx/test/monitor/1.8.0"
mkdir -p "$build/classes" "$build/test-classes" "$build/aar" "$build/generated-sources/r"
res_args=() packages=()
unpack() { # <aar dir> <class folder>
  local aar dir
  aar=$(ls "$repo/$1"/*.aar)
  dir="$build/aar/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  (cd "$2" && unzip -q -o "$dir/classes.jar" -x 'META-INF/*')
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    # support-compat 28's attributes clash with androidx.core's: its R gets androidx.core's
    # resources of the same names instead of its own res/.
    case "$1" in com/android/support/*) ;; *) if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi ;; esac
  fi
}
for a in $main_aars; do unpack "$a" "$build/classes"; done
for a in $test_aars; do unpack "$a" "$build/test-classes"; done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id --extra-packages "$extra" \
  -J "$build/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$build/resources.ap_"
