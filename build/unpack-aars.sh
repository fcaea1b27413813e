#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to <target>/aar/{main,test}: the AAR goes to
# <target>/aar/x/<name>/, its classes.jar and libs/*.jar into the class folder
# (main -> target/classes, test-only -> target/test-classes).
set -euo pipefail
target=$1
for kind in main test; do
  [ -d "$target/aar/$kind" ] || continue
  classes=$target/classes; [ "$kind" = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for aar in "$target/aar/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$target/aar/x/$kind/$name
    [ -f "$dir/.done" ] && continue
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -d "$classes" -x "META-INF/*" || [ $? -eq 11 ]; }
    done
    touch "$dir/.done"
  done
done
