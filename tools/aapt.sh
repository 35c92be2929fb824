#!/usr/bin/env bash
# Build step run by Maven at generate-sources:
# unpacks each AAR in $AAR_DIR, copies its classes (classes.jar, libs/*.jar) into $CLASSES,
# then runs aapt over src/main/res and every AAR's res: R.java for each package in $R_PACKAGES
# and for each AAR's own package (its classes read their R) goes to $R_DIR, the packaged resources to $AP (read by Robolectric).
set -e
: "${AAR_DIR:?}" "${CLASSES:?}" "${R_DIR:?}" "${AP:?}" "${R_PACKAGES:?}" "${FRAMEWORK_RES:?}"
mkdir -p "$CLASSES" "$R_DIR"
res=()
packages="$R_PACKAGES"
for aar in "$AAR_DIR"/*.aar; do
    d="$AAR_DIR/$(basename "$aar" .aar)"
    rm -rf "$d"
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$CLASSES" -x 'META-INF/*'; fi
    done
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    package=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -n "$package" ]; then packages="$packages:$package"; fi
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    -I "$FRAMEWORK_RES" -J "$R_DIR" -F "$AP" --extra-packages "$packages"
