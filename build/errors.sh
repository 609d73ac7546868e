#!/bin/bash
# Dev tool: compiles the whole tree (src/main/java and stubs/) with javac into a temporary folder, ignoring the
# pom's excludes, and prints the error count per file. Usage: bash build/errors.sh [grep -E pattern on paths]
# The full log is left at the path printed on the last line. Needs /tmp/maincp.txt.
cd "$(dirname "$0")/.."
t=$(mktemp -d)
find src/main/java stubs -name '*.java' | sort > $t/all.txt
javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -proc:none -implicit:none -sourcepath '' -d $t/out \
  -cp "$(cat /tmp/maincp.txt)" @$t/all.txt > $t/javac.log 2>&1
echo "total errors: $(grep -c ': error:' $t/javac.log) in $(grep -o '^[a-z][^:]*\.java' $t/javac.log | sort -u | wc -l) files"
grep -o '^[a-z][^:]*\.java' $t/javac.log | grep -E "${1:-.}" | sort | uniq -c | sort -rn | head -${2:-60}
echo "log: $t/javac.log"
