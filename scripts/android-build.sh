#!/usr/bin/env bash
# The Android steps Maven can't do itself. exec-maven-plugin runs this in generate-sources, after
# maven-dependency-plugin has copied the .aar files to target/aar/main (compile) and target/aar/test (test).
#   1. install Debian's aapt + framework-res (and unzip, gcc) if missing
#   2. explode each AAR; unzip its classes.jar (+ libs/*.jar) into target/classes
#      (test AARs: target/test-classes), where javac and surefire already look
#   3. aapt: src/main/res + every AAR's res/ -> target/resources.ap_ and R.java for the app
#      and for each library package (target/generated-sources/aapt, a compile source root)
#   4. write target/test-classes/com/android/tools/test_config.properties for Robolectric
#   5. gcc: stubs/cpp/*.c -> target/jni/libnative-lib.so (surefire: -Djava.library.path)
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk   # API 29 android.R
: "${JAVA_HOME:=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"

# 1. tools (CI runs as root; elsewhere sudo)
missing=()
command -v aapt  >/dev/null || missing+=(aapt)
[ -f "$FRAMEWORK_RES" ]     || missing+=(android-framework-res)
command -v unzip >/dev/null || missing+=(unzip)
command -v gcc   >/dev/null || missing+=(gcc libc6-dev)
if [ ${#missing[@]} -gt 0 ]; then
  SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
  $SUDO apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq "${missing[@]}" >/dev/null
fi

# 2. explode AARs; their classes go where the compiler and surefire already look
explode() { # $1 dir of .aar files, $2 dir to explode into, $3 class output dir
  mkdir -p "$3"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$2/$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$3"; fi
    done
  done
}
explode "$T/aar/main" "$T/aar/exploded" "$T/classes"
explode "$T/aar/test" "$T/aar/exploded-test" "$T/test-classes"

# 3. resources. aapt 1 (Android 10, API 29 framework) chokes on some AAR contents; fix copies:
#  a) <id name="x"/> (aapt2 syntax) -> <item type="id" name="x"/>
#  b) a format on an android: attr inside declare-styleable (constraintlayout) -> drop the format
find "$T/aar/exploded" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name=#<item type="id" name=#g' -e 's#</id>#</item>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
#  c) "@id/x" used before its "@+id/x" (material's time picker layouts) -> "@+id/x"
find "$T/aar/exploded" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' \
  -exec sed -i 's#"@id/#"@+id/#g' {} +
#  d) dirs qualified -v30 and up: their android: attrs don't exist in API 29 (here only
#     core-splashscreen's values-v31); the unqualified Theme.SplashScreen is used instead
find "$T/aar/exploded" -mindepth 3 -maxdepth 3 -type d -path '*/res/*' \
  -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +

nonempty() { [ -d "$1" ] && [ -n "$(ls -A "$1")" ]; }
res_args=(-S src/main/res)           # first -S wins on conflicts: app before libraries
asset_args=(); nonempty src/main/assets && asset_args=(-A src/main/assets)
pkgs=()                              # each library package with resources gets its own R
for d in "$T"/aar/exploded/*; do
  nonempty "$d/assets" && asset_args+=(-A "$d/assets")
  nonempty "$d/res" || continue
  res_args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done
mkdir -p "$T/generated-sources/aapt"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/aapt" \
  -F "$T/resources.ap_"

# 4. what AGP would write for Robolectric (read by 4.18.1's DefaultManifestFactory)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n1)
EOF

# 5. JNI
mkdir -p "$T/jni"
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  -o "$T/jni/libnative-lib.so" stubs/cpp/*.c
