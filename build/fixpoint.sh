#!/bin/bash
# Dev tool: finds the largest set of sources that compiles alone (dropping failing files until none fail) and
# rewrites pom.xml's <excludes> with the rest. Needs /tmp/maincp.txt (mvn dependency:build-classpath).
set -uo pipefail
cd "$(dirname "$0")/.."
t=$(mktemp -d)
find src/main/java stubs -name '*.java' | sort > $t/fp-all.txt
cp $t/fp-all.txt $t/fp-ok.txt
for i in $(seq 1 30); do
  rm -rf $t/fp-out; mkdir -p $t/fp-out
  javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -proc:none -implicit:none -sourcepath '' -d $t/fp-out \
    -cp "$(cat /tmp/maincp.txt)" @$t/fp-ok.txt > $t/fp.log 2>&1
  grep -o '^[a-z][^:]*\.java' $t/fp.log | sort -u > $t/fp-bad.txt
  n=$(wc -l < $t/fp-bad.txt)
  echo "round $i: $(wc -l < $t/fp-ok.txt) files, $n failing"
  [ "$n" = 0 ] && break
  grep -vxF -f $t/fp-bad.txt $t/fp-ok.txt > $t/fp-ok2.txt; mv $t/fp-ok2.txt $t/fp-ok.txt
done
grep -vxF -f $t/fp-ok.txt $t/fp-all.txt | python3 build/excludes.py
