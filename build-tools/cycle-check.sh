#!/bin/bash
# Run from the project root (or a worktree of it). The start chain (ZendeVanApplication -> AppComponent -> every screen that
# injects itself -> BaseNavDrawerActivity -> ZendeVanApplication) is a cycle: it can only come into
# the build all at once. This script checks it WITHOUT changing build-excluded.txt:
#   it builds a copy of your worktree in /tmp/cycle-NAME/wt (your tracked build-excluded.txt is never
#   touched, so committing while it runs is safe); it takes the cycle's files (AppComponent's imports, the start classes, dagger modules, IntentFactoryImpl
#   ...) plus any paths/patterns you pass off the list in a scratch copy, drops .kt files that fail in
#   kotlinc (iteratively, printed), then prints javac's errors grouped by file.
# usage: cycle-check.sh [extra path prefix ...]     (e.g. com/zendevan/components/weather/)
set -u
wt=$PWD; scratch=/tmp/cycle-$(basename $wt); log=$scratch.log
mkdir -p $scratch/wt; rm -f $scratch/excluded* $scratch/cycle.txt
find $scratch/wt -mindepth 1 -maxdepth 1 ! -name target -exec rm -rf {} +
tar -C "$wt" --exclude=./target --exclude=./.git -cf - . | tar -C $scratch/wt -xf -
cp build-excluded.txt $scratch/excluded.orig
cyc=$scratch/cycle.txt
{ grep '^import com.zendevan' src/main/java/com/zendevan/components/dagger/components/AppComponent.java | sed 's/import //;s/;//;s/\./\//g'
  echo com/zendevan/earthmate/; echo com/zendevan/components/dagger/; echo com/zendevan/appcore/; echo componentinitializers/; echo com/zendevan/components/myinreach/uac/webview/; echo com/zendevan/components/iridium/EnvironmentResetter
  for x in "$@"; do echo "$x"; done; } > $cyc
python3 - "$scratch/excluded.orig" "$cyc" > $scratch/excluded <<'PY'
import sys
ex=[l.strip() for l in open(sys.argv[1]) if l.strip()]
cyc=[l.strip() for l in open(sys.argv[2]) if l.strip()]
def incyc(f):
    stem=f.rsplit('.',1)[0]
    return any(stem==c or f.startswith(c) for c in cyc if c.endswith("/")) or any(stem==c or f==c for c in cyc)
for f in ex:
    if not incyc(f): print(f)
PY
cd $scratch/wt
cp $scratch/excluded build-excluded.txt
for i in $(seq 1 15); do
  MAVEN_OPTS="-Xmx3g -XX:TieredStopAtLevel=1" mvn -o -q -Dkotlin.compiler.daemon=false compile > $log 2>&1
  kt=$(grep -E 'ERROR.*file://' $log | grep -oE 'src-in/[^:]*\.kt' | sed 's|src-in/||' | sort -u)
  [ -z "$kt" ] && break
  echo "kotlin errors, dropped for this check: $kt" | head -c 2000; echo
  grep -E 'ERROR.*file://' $log | sed 's/.*src-in\///' | head -40
  for f in $kt; do echo "$f" >> build-excluded.txt; done
done
echo "== javac errors by file (count):"
grep -E 'ERROR.*src-in/.*\.java' $log | sed -E 's/.*src-in\/([^:]*):.*/\1/' | sort | uniq -c | sort -rn
echo "== full log: $log"
