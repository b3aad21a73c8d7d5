#!/bin/sh
# Builds the native stand-ins libEasyAR.so and libHelloARNative.so (see easyar.c and
# helloarnative.c) into the directory given as $1. Portable: no architecture-specific flags.
set -e
[ -n "$1" ] || { echo "usage: $0 <output-dir>" >&2; exit 2; }
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
src=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$1"
for lib in EasyAR:easyar HelloARNative:helloarnative; do
    gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
        -o "$1/lib${lib%%:*}.so" "$src/${lib#*:}.c"
done
