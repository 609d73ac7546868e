#!/bin/bash
# Dev tool: finds the largest set of sources that compiles alone (dropping failing files until none fail) and
# rewrites pom.xml's <excludes> with the rest. Needs /tmp/maincp.txt (mvn dependency:build-classpath).
set -uo pipefail
cd "$(dirname "$0")/.."
find src/main/java stubs -name '*.java' | sort > /tmp/fp-all.txt
cp /tmp/fp-all.txt /tmp/fp-ok.txt
for i in $(seq 1 30); do
  rm -rf /tmp/fp-out; mkdir -p /tmp/fp-out
  javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -proc:none -implicit:none -sourcepath '' -d /tmp/fp-out \
    -cp "$(cat /tmp/maincp.txt)" @/tmp/fp-ok.txt > /tmp/fp.log 2>&1
  grep -o '^[a-z][^:]*\.java' /tmp/fp.log | sort -u > /tmp/fp-bad.txt
  n=$(wc -l < /tmp/fp-bad.txt)
  echo "round $i: $(wc -l < /tmp/fp-ok.txt) files, $n failing"
  [ "$n" = 0 ] && break
  grep -vxF -f /tmp/fp-bad.txt /tmp/fp-ok.txt > /tmp/fp-ok2.txt; mv /tmp/fp-ok2.txt /tmp/fp-ok.txt
done
grep -vxF -f /tmp/fp-ok.txt /tmp/fp-all.txt | python3 build/excludes.py
