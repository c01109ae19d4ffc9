#!/bin/bash
# Helper for parallel work: compiles a copy of the tree (offline) in /tmp/check-<name> and prints the errors,
# with paths given relative to the project.
name=${1:-x}; D=/tmp/check-$name
mkdir -p "$D"
rm -rf "$D"; mkdir -p "$D"; (cd /work/main && tar cf - --exclude=./target --exclude=./.git .) | (cd "$D" && tar xf -)
cd "$D" && mvn -B -o compile > build.log 2>&1
rc=$?
grep -E "^\[ERROR\]|^e: |error:" build.log | grep -vE "Re-run Maven|Help 1|full stack|^\[ERROR\] *$|For more information|Failed to execute goal" \
  | sed -e "s|file://$D/target/compiled-src/|src/main/java/|g" -e "s|$D/target/compiled-src/|src/main/java/|g" -e "s|$D/||g" | head -${2:-300}
echo "exit $rc (full log: $D/build.log)"
