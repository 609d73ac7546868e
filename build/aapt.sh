#!/bin/bash
# Packages src/main/res with Debian's aapt, writes Robolectric's test_config.properties, and checks that every
# name aapt numbers has the same number in the given R.java.
set -euo pipefail
root="$(cd "$(dirname "$0")/.." && pwd)"
cd "$root"
mkdir -p target/generated-r target/test-classes/com/android/tools
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_ -J target/generated-r
{
  echo "android_merged_manifest=$root/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$root/target/resources.ap_"
  [ -d src/main/assets ] && echo "android_merged_assets=$root/src/main/assets"
  echo "android_custom_package=com.telvotra.android.vertical_s_henanyuju"
} > target/test-classes/com/android/tools/test_config.properties
given=src/main/java/com/telvotra/android/vertical_s_henanyuju/R.java
made=$(find target/generated-r -name R.java)
# name -> number, both as 0x%08x; styleable indexes are left out.
extract() { awk '/static final class/ {c=$5} /static final int [A-Za-z_0-9]+ *=/ && c != "styleable" {gsub(/[;=]/," "); v=$6; if (v !~ /^0x/) v=sprintf("0x%08x", v); print c"."$5" "v}' "$1" | sort; }
bad=$(join <(extract "$made") <(extract "$given") | awk '$2 != $3')
if [ -n "$bad" ]; then echo "aapt numbers differ from R.java:"; echo "$bad"; exit 1; fi
