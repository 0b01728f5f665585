#!/bin/bash
# Builds each stand-in stubs/<library>/*.c into target/lib/lib<library>.so.
# Usage: build.sh <java home>
set -e
cd "$(dirname "$0")"
JDK=${1:-$JAVA_HOME}
mkdir -p target/lib
for dir in */; do
    lib=${dir%/}
    [ "$lib" = target ] && continue
    ls "$lib"/*.c >/dev/null 2>&1 || continue
    gcc -shared -fPIC -O2 -Wall -I"$JDK/include" -I"$JDK/include/linux" -o "target/lib/lib$lib.so" "$lib"/*.c
done
