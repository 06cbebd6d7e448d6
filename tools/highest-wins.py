#!/usr/bin/env python3
"""Print <dependencyManagement> entries that make Maven pick, for every artifact in the
graph, the highest version any path asks for (Gradle's rule; Maven's is nearest-wins).
Usage: mvn -q org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree -Dverbose -DoutputFile=t.txt
       python3 tools/highest-wins.py t.txt      (repeat after pinning until it prints nothing)"""
import re, sys
pat = re.compile(r'([\w.\-]+):([\w.\-]+):(aar|jar):([\w.\-]+):\w+(?: - omitted for (?:conflict with|duplicate) ?([\w.\-]*))?')
seen, chosen = {}, {}
def key(v):
    return [(0, int(p)) if p.isdigit() else (-1, p) for p in re.split(r'[.\-]', v)]
for line in open(sys.argv[1]):
    m = pat.search(line)
    if not m: continue
    g, a, t, v, other = m.groups()
    seen.setdefault((g, a, t), set()).add(v)
    if other: chosen[(g, a, t)] = other
    elif '(' not in line: chosen[(g, a, t)] = v
for ga, vs in sorted(seen.items()):
    hi = max(vs, key=key)
    if ga in chosen and key(chosen[ga]) < key(hi) and 'empty-to-avoid' not in hi:
        g, a, t = ga
        typ = '<type>aar</type>' if t == 'aar' else ''
        print(f'      <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{hi}</version>{typ}</dependency>  <!-- was {chosen[ga]} -->')
