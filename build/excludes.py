#!/usr/bin/env python3
"""Dev tool: rewrites the compiler <excludes> of pom.xml from a list of source files that do not compile yet
(paths as src/main/java/... or stubs/...), one per line on stdin. A folder whose files all fail is named whole."""
import os, re, sys
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
bad = sorted(set(l.strip() for l in sys.stdin if l.strip()))
def rel(p):
    for r in ('src/main/java/', 'stubs/'):
        if p.startswith(r):
            return p[len(r):]
    return p
bad_rel = set(rel(p) for p in bad)
allfiles = set()
for r in ('src/main/java', 'stubs'):
    for d, _, fs in os.walk(os.path.join(root, r)):
        for f in fs:
            if f.endswith('.java'):
                allfiles.add(os.path.relpath(os.path.join(d, f), os.path.join(root, r)))
def whole(folder):
    inside = [f for f in allfiles if f.startswith(folder + '/')]
    return inside and all(f in bad_rel for f in inside)
lines, done = [], set()
for f in sorted(bad_rel):
    parts = f.split('/')
    top = None
    for i in range(1, len(parts)):
        folder = '/'.join(parts[:i])
        if whole(folder):
            top = folder
            break
    if top:
        if top not in done:
            done.add(top); lines.append(top + '/**')
    else:
        lines.append(f)
pom = open(os.path.join(root, 'pom.xml')).read()
body = ''.join('            <exclude>%s</exclude>\n' % l for l in lines)
pom = re.sub(r'(<excludes>\n.*?-->\n).*?(          </excludes>)', lambda m: m.group(1) + body + m.group(2), pom, flags=re.S)
open(os.path.join(root, 'pom.xml'), 'w').write(pom)
print(len(lines), 'exclude lines')
