#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the aars that copy-dependencies left in target/aars, puts their
# classes on the class path, makes R and the resource apk with Debian's aapt, and builds the stand-in native
# library zp_endpoints (stubs/native) into target/native, the folder on java.library.path.
set -euo pipefail
target=$1
java_home=$2
base=$(cd "$(dirname "$0")" && pwd)

main_dirs=()
unpack() { # $1: main or test, $2: folder the classes go to
    local aar name dir jar
    mkdir -p "$2"
    for aar in "$target/aars/$1"/*.aar; do
        name=$(basename "$aar" .aar)
        dir="$target/aar/$name"
        [ "$1" = main ] && main_dirs+=("$dir")
        [ -d "$dir" ] && continue
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then (cd "$2" && jar xf "$jar" && rm -rf META-INF); fi
        done
    done
}
unpack main "$target/classes"
unpack test "$target/test-classes"

packages=()
res=()
for dir in "${main_dirs[@]}"; do
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" > "$target/aapt.log" 2>&1 ||
    { grep -v iCCP "$target/aapt.log"; exit 1; }

mkdir -p "$target/native"
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
    "$base/stubs/native/zp_endpoints.c" -o "$target/native/libzp_endpoints.so"
