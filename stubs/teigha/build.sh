#!/usr/bin/env bash
# Builds the stand-in for the native DWG engine (teigha_stub.c) into OUTDIR/libteigha_jni.so.
# usage: build.sh OUTDIR      (JAVA_HOME is found from javac when it is not set)
set -euo pipefail
out=${1:?usage: build.sh OUTDIR}
here=$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)
if [ -z "${JAVA_HOME:-}" ] || [ ! -f "$JAVA_HOME/include/jni.h" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$out"
gcc -shared -fPIC -O2 -std=gnu99 -Wall \
    -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$out/libteigha_jni.so" "$here/teigha_stub.c" -lm -lpthread
