#!/bin/bash
# Helper for parallel work: builds a copy of the tree (offline) in /tmp/check-<name> and prints the errors, with paths
# given relative to the project. With a second argument (a test class pattern) it also runs those tests there, with the
# backend stand-in on a port of the copy's own (the copy's assets are pointed at it).
name=${1:-x}; D=/tmp/check-$name; tests=${2:-}
port=$((18100 + $(echo "$name" | cksum | cut -d' ' -f1) % 800))
rm -rf "$D"; mkdir -p "$D"; (cd "$(dirname "$0")/.." && tar cf - --exclude=./target --exclude=./.git .) | (cd "$D" && tar xf -)
sed -i "s/127.0.0.1:18089/127.0.0.1:$port/" "$D"/src/main/assets/sys_*.properties
cd "$D"
if [ -n "$tests" ]; then
  mvn -B -o test -Dtest="$tests" -Dbackend.port=$port -Dsurefire.failIfNoSpecifiedTests=false > build.log 2>&1
else
  mvn -B -o compile > build.log 2>&1
fi
rc=$?
grep -E "^\[ERROR\]|^e: |error:|Tests run:|FAIL" build.log | grep -vE "Re-run Maven|Help 1|full stack|^\[ERROR\] *$|For more information|Failed to execute goal" \
  | sed -e "s|file://$D/||g" -e "s|$D/||g" | head -300
echo "exit $rc (full log: $D/build.log; test reports: $D/target/surefire-reports)"
