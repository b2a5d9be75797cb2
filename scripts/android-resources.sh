#!/bin/bash
# Maven does not put an aar on the classpath: unpack each aar that maven-dependency-plugin copied
# into target/aars, put its classes on the classpath (the test-only ones in test-aar-classes, which
# surefire adds), and have Debian's aapt write R for the app and every library package, and the
# resource apk.
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
rm -rf $T/aar $T/test-aar-classes $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-aar-classes $T/generated-sources/r
RES=()
PKGS=()
for aar in $T/aars/*.aar; do
	name=$(basename "$aar" .aar)
	dir=$T/aar/$name
	unzip -q -o "$aar" -d "$dir"
	out=$T/classes
	case "$name" in *.monitor-*|*.espresso-*) out=$T/test-aar-classes ;; esac
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		[ -f "$jar" ] && { unzip -qq -o "$jar" -x 'META-INF/*' -d "$out" 2>/dev/null || [ $? -eq 11 ]; }
	done
	if [ "$out" = "$T/classes" ]; then
		if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES+=(-S "$dir/res"); fi
		PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
	fi
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J $T/generated-sources/r -F $T/resources.ap_ \
	--extra-packages "$(IFS=:; echo "${PKGS[*]}")"
