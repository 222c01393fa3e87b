#!/usr/bin/env python3
"""Lets Hilt write the Hilt_* base classes without the Hilt Gradle plugin or kapt.

Each entry point names its base in its annotation (`@AndroidEntryPoint(AppCompatActivity::class)
class X : Hilt_X()`). This writes, for the first of two Kotlin passes only, a placeholder
`abstract class Hilt_X extends Base` and the list of entry-point class names; after that pass,
javac runs Hilt's AndroidEntryPointProcessor over those compiled classes (-proc:only), which
writes the real Hilt_X that the second, real pass compiles.
Usage: hilt-bases.py <kotlin source dir> <placeholder dir> <class-name list file>
"""
import os, re, sys

sources, placeholders, names = sys.argv[1:4]
entry_points = []
for folder, _, files in os.walk(sources):
    for name in files:
        if not name.endswith(".kt"):
            continue
        text = open(os.path.join(folder, name), encoding="utf-8").read()
        for annotation, base, cls in re.findall(
                r"@(AndroidEntryPoint|HiltAndroidApp)\(([\w.]+)::class\)\s*(?:\w+\s+)*class\s+(\w+)", text):
            package = re.search(r"^package\s+([\w.]+)", text, re.M).group(1)
            imported = re.search(r"^import\s+([\w.]+\." + re.escape(base) + r")\s*$", text, re.M)
            base_name = imported.group(1) if imported else base
            out = os.path.join(placeholders, *package.split("."))
            os.makedirs(out, exist_ok=True)
            with open(os.path.join(out, "Hilt_%s.java" % cls), "w") as f:
                f.write("package %s;\npublic abstract class Hilt_%s extends %s {}\n" % (package, cls, base_name))
            entry_points.append("%s.%s" % (package, cls))
with open(names, "w") as f:
    f.write("\n".join(entry_points) + "\n")
