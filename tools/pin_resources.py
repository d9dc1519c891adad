#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml so that aapt gives every resource in src/main/res
the number that the committed src/main/java/com/galdario/dysdk/R.java (or the app's R) holds for it.
Run after adding a resource:  python3 tools/pin_resources.py"""
import os, re, glob

os.chdir(os.path.join(os.path.dirname(__file__), ".."))
ids = {}
for rfile in ("src/main/java/jswy/tjb/dy01/R.java", "src/main/java/com/galdario/dysdk/R.java"):
    kind = None
    for line in open(rfile, encoding="utf-8"):
        m = re.search(r"static final class (\w+)", line)
        if m:
            kind = m.group(1)
        m = re.search(r"public static final int (\w+) = (\d+);", line)
        if m and kind != "styleable":
            ids[(kind, m.group(1))] = int(m.group(2))

found = set()
for path in glob.glob("src/main/res/*/*"):
    folder = os.path.basename(os.path.dirname(path)).split("-")[0]
    name = os.path.splitext(os.path.basename(path))[0]
    if folder == "values":
        if name in ("public", "ids"):
            continue
        for kind, res in re.findall(r'<(string|color|style|dimen|integer|bool|array|string-array)\s+name="([^"]+)"',
                                    open(path, encoding="utf-8").read()):
            found.add(({"string-array": "array"}.get(kind, kind), res.replace(".", "_")))
    else:
        found.add((folder, name))
        if folder == "layout":
            for res in re.findall(r'@\+id/(\w+)', open(path, encoding="utf-8").read()):
                found.add(("id", res))

out = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for kind, name in sorted(found):
    if (kind, name) not in ids:
        raise SystemExit("no number in R for %s/%s" % (kind, name))
    out.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, ids[(kind, name)]))
out.append("</resources>")
open("src/main/res/values/public.xml", "w").write("\n".join(out) + "\n")
idnames = sorted(n for k, n in found if k == "id")
open("src/main/res/values/ids.xml", "w").write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
    + "".join('    <item type="id" name="%s"/>\n' % n for n in idnames) + "</resources>\n")
