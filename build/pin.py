#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml: every resource that res/ defines, and every id of the given
R.java, pinned to its number in R.java. Run after adding resources: python3 build/pin.py"""
import os, re, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(root, 'src/main/res')
rjava = open(os.path.join(root, 'src/main/java/com/telvotra/android/vertical_s_henanyuju/R.java')).read()
numbers, kind = {}, None
for line in rjava.splitlines():
    m = re.search(r'static final class (\w+)', line)
    if m:
        kind = m.group(1)
    m = re.search(r'static final int (\w+) *= *(-?\d+);', line)
    if m and kind != 'styleable':
        numbers[(kind, m.group(1))] = int(m.group(2))

defined, real = set(), {}
values_kinds = {'string', 'color', 'dimen', 'bool', 'integer', 'style', 'array', 'attr', 'drawable', 'id'}
for folder in sorted(os.listdir(res)):
    base = folder.split('-')[0]
    path = os.path.join(res, folder)
    for name in sorted(os.listdir(path)):
        if base == 'values':
            if name in ('public.xml', 'ids.xml'):
                continue
            text = open(os.path.join(path, name)).read()
            for tag, n in re.findall(r'<(string-array|integer-array|array|string|color|dimen|bool|integer|style|attr|drawable|item type="id")\s+name="([^"]+)"', text):
                t = {'string-array': 'array', 'integer-array': 'array', 'item type="id"': 'id'}.get(tag, tag)
                if ':' in n:  # a framework attr named in a declare-styleable
                    continue
                defined.add((t, n.replace('.', '_')))
                real[(t, n.replace('.', '_'))] = n
        else:
            defined.add((base, os.path.splitext(name.replace('.9.png', '.png'))[0]))

missing = [d for d in defined if d not in numbers and d[0] != 'id']
if missing:
    sys.exit('not in R.java: %s' % sorted(missing))
ids = sorted(n for (k, n) in numbers if k == 'id')
out = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for (k, n) in sorted(set(defined) | {('id', i) for i in ids}, key=lambda d: numbers.get(d, 0)):
    if (k, n) in numbers:
        out.append('  <public type="%s" name="%s" id="0x%08x" />' % (k, real.get((k, n), n), numbers[(k, n)]))
out.append('</resources>')
open(os.path.join(res, 'values/public.xml'), 'w').write('\n'.join(out) + '\n')
open(os.path.join(res, 'values/ids.xml'), 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
    ''.join('  <item type="id" name="%s" />\n' % i for i in ids) + '</resources>\n')
