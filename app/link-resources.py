#!/usr/bin/env python3
"""Links the app's res with the Android libraries' res into the resource apk that Robolectric
loads, and generates R for the app and for every library package, with Debian's aapt.

aapt (1:10) predates some syntax that newer libraries use, so each library's res is copied and
rewritten first: <id> as <item type="id">, <macro> inlined, format= dropped from android: attr
references, percentage dimens as fraction items, "@id/" as "@+id/" in layouts, -v30+ folders
dropped. android:lStar (API 31) is missing from the framework-res.apk that aapt links against,
so a tiny package holding that one attribute at its SDK id is linked in beside it.
Usage: link-resources.py <app module dir>
"""
import glob, os, re, shutil, subprocess, sys

app = os.path.abspath(sys.argv[1])
root = os.path.dirname(app)
target = os.path.join(app, "target")
work = os.path.join(target, "aapt")
framework = "/usr/share/android-framework-res/framework-res.apk"
shutil.rmtree(work, ignore_errors=True)
os.makedirs(work)


def aapt(*args):
    # aapt warns at length about the extra attribute's entry count: only its errors are shown.
    result = subprocess.run(["aapt", *args], stderr=subprocess.PIPE, text=True)
    sys.stderr.write("".join(l for l in result.stderr.splitlines(True) if "ResourceType" not in l))
    if result.returncode:
        sys.exit("aapt failed")


# The extra framework attribute.
lstar = os.path.join(work, "lstar")
os.makedirs(os.path.join(lstar, "res", "values"))
with open(os.path.join(lstar, "AndroidManifest.xml"), "w") as f:
    f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
with open(os.path.join(lstar, "res", "values", "attrs.xml"), "w") as f:
    f.write('<resources><attr name="lStar" format="float"/>'
            '<public type="attr" name="lStar" id="0x01010647"/></resources>\n')
aapt("package", "-f", "-x", "-M", os.path.join(lstar, "AndroidManifest.xml"),
     "-S", os.path.join(lstar, "res"), "-I", framework, "-F", os.path.join(work, "lstar.apk"))

libs = sorted(glob.glob(os.path.join(root, "android-libs", "target", "aar", "*", "*")))
macros = {}
for lib in libs:
    for values in glob.glob(os.path.join(lib, "res", "values*", "*.xml")):
        text = open(values, encoding="utf-8").read()
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[name] = value.strip()


def rewrite(path, text):
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
    text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], text)
    if os.sep + "values" in path:
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<attr\b[^>]*name="android:[^"]+"[^>]*>',
                      lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), text)
        text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                      r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    else:
        text = text.replace('"@id/', '"@+id/')
    return text


res_dirs, packages = [], []
for lib in libs:
    src = os.path.join(lib, "res")
    manifest = os.path.join(lib, "AndroidManifest.xml")
    package = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)
    if package not in packages:
        packages.append(package)
    if not os.path.isdir(src) or not os.listdir(src):
        continue
    dest = os.path.join(work, "res", os.path.basename(lib))
    for folder in os.listdir(src):
        api = re.search(r"-v(\d+)$", folder)
        if api and int(api.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(dest, folder))
        for name in os.listdir(os.path.join(src, folder)):
            s, d = os.path.join(src, folder, name), os.path.join(dest, folder, name)
            if name.endswith(".xml"):
                with open(d, "w", encoding="utf-8") as f:
                    f.write(rewrite(s, open(s, encoding="utf-8").read()))
            else:
                shutil.copy(s, d)
    res_dirs.append(dest)

gen = os.path.join(target, "generated-sources", "r")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
apk = os.path.join(target, "resources.ap_")
manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
assets = os.path.join(root, "src", "main", "assets")
args = ["package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
        "-I", framework, "-I", os.path.join(work, "lstar.apk"), "-S", os.path.join(root, "src", "main", "res")]
for d in res_dirs:
    args += ["-S", d]
if os.path.isdir(assets):
    args += ["-A", assets]
args += ["-J", gen, "-F", apk, "--extra-packages", ":".join(packages)]
aapt(*args)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n"
            "android_custom_package=com.ralvafen.ralvafen\n" % (apk, manifest, assets))
