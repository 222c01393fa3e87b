#!/usr/bin/env python3
"""Lets Hilt write the Hilt_* base classes without the Hilt Gradle plugin or kapt.

Each entry point names its base in its annotation (`@AndroidEntryPoint(AppCompatActivity::class)
class X : Hilt_X()`). This writes, for the first of two Kotlin passes only, a placeholder
`abstract class Hilt_X extends Base` and the list of entry-point class names; after that pass,
javac runs Hilt's AndroidEntryPointProcessor over those compiled classes (-proc:only), which
writes the real Hilt_X that the second, real pass compiles.
It also lists the @JsonClass(generateAdapter = true) classes whose committed adapter is missing or empty, for
Moshi's processor, which javac runs over the compiled classes the same way.
Usage: hilt-bases.py <kotlin source dir> <placeholder dir> <class-name list file> <json class list file>
"""
import os, re, sys

sources, placeholders, names, json_names = sys.argv[1:5]
entry_points = []
json_classes = []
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
        for cls in re.findall(r"^@JsonClass\(generateAdapter = true\)\s*(?:\w+\s+)*class\s+(\w+)", text, re.M):
            adapter = os.path.join(folder, cls + "JsonAdapter.kt")
            if not os.path.exists(adapter) or "class " not in open(adapter, encoding="utf-8").read():
                package = re.search(r"^package\s+([\w.]+)", text, re.M).group(1)
                json_classes.append("%s.%s" % (package, cls))
with open(names, "w") as f:
    f.write("\n".join(entry_points) + "\n")
with open(json_names, "w") as f:
    f.write("\n".join(json_classes) + "\n")
