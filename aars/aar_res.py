#!/usr/bin/env python3
"""Unpacks the res/ folder of each AAR for Debian's aapt, which links against the API 29 framework
(framework-res.apk): folders for a newer API (-v30 and up) are left out, and what refers to a
framework resource that API 29 lacks (android:lStar ...) is dropped. Writes <out>/packages.txt, the
AARs' packages, for aapt's --extra-packages.

usage: aar_res.py AAR_DIR OUT_DIR FRAMEWORK_APK
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

aar_dir, out_dir, framework = sys.argv[1:4]
dump = subprocess.run(["aapt", "dump", "resources", framework], capture_output=True, text=True).stdout
known = set(re.findall(r"android:(\w+/\w+):", dump))

REF = re.compile(r"(?:@android:|\?android:)(?:(\w+)/)?(\w+)")
ANDROID_ATTR = re.compile(r'\s+android:(\w+)="([^"]*)"')


def unknown_ref(text):
    for kind, name in REF.findall(text):
        if (kind or "attr") + "/" + name not in known:
            return True
    return False


def dedupe_styleable(m):
    seen = set()

    def once(a):
        if a.group(1) in seen:
            return ""
        seen.add(a.group(1))
        return a.group(0)
    return re.sub(r'\s*<attr name="([^"]+)"[^>]*?/>', once, m.group(0))


def clean_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'\s*<macro\s.*?</macro>', "", text, flags=re.S)
    text = re.sub(r'<dimen name="([^"]+)">([\d.]+)%</dimen>',
                  lambda m: '<item name="%s" type="dimen" format="float">%g</item>' % (m.group(1), float(m.group(2)) / 100),
                  text)
    text = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe_styleable, text, flags=re.S)
    text = re.sub(r'\s*<attr\s[^>]*?name="android:(\w+)"[^>]*?/>',
                  lambda m: "" if "attr/" + m.group(1) not in known else
                  '\n<attr name="android:%s"/>' % m.group(1), text)

    def item(m):
        name = m.group(2)
        if name.startswith("android:") and "attr/" + name[8:] not in known:
            return ""
        return "" if unknown_ref(m.group(3)) else m.group(0)
    text = re.sub(r'\s*<(item)\s+name="([^"]+)"[^>]*>(.*?)</item>', item, text, flags=re.S)
    text = re.sub(r'\s*<(\w+)\s+name="[^"]+"[^>]*>([^<]*)</\1>',
                  lambda m: "" if unknown_ref(m.group(2)) else m.group(0), text)
    return text


def clean_xml(text):
    def attr(m):
        if "attr/" + m.group(1) not in known or unknown_ref(m.group(2)):
            return ""
        return m.group(0)
    text = ANDROID_ATTR.sub(attr, text)
    return re.sub(r'\s+\w+:\w+="([^"]*)"', lambda m: "" if unknown_ref(m.group(1)) else m.group(0), text)


def expand_macros(text):
    return re.sub(r"@macro/(\w+)", lambda m: macros.get(m.group(1), m.group(0)), text)


macros = {}
for aar in sorted(os.listdir(aar_dir)):
    if aar.endswith(".aar"):
        with zipfile.ZipFile(os.path.join(aar_dir, aar)) as z:
            for n in z.namelist():
                if n.startswith("res/values") and n.endswith(".xml"):
                    macros.update(re.findall(r'<macro\s+name="([^"]+)"\s*>\s*([^<]*?)\s*</macro>',
                                             z.read(n).decode("utf-8")))
for name in macros:
    while "@macro/" in macros[name]:
        macros[name] = expand_macros(macros[name])

shutil.rmtree(out_dir, ignore_errors=True)
os.makedirs(out_dir)
packages = []
for aar in sorted(os.listdir(aar_dir)):
    if not aar.endswith(".aar"):
        continue
    with zipfile.ZipFile(os.path.join(aar_dir, aar)) as z:
        names = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
        if not names:
            continue
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        for n in names:
            folder = n.split("/")[1]
            v = re.search(r"-v(\d+)(?:-|$)", folder)
            if v and int(v.group(1)) > 29:
                continue
            target = os.path.join(out_dir, aar[:-4], n)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            data = z.read(n)
            if n.endswith(".xml"):
                text = expand_macros(data.decode("utf-8"))
                if folder.startswith("layout"):
                    text = text.replace('"@id/', '"@+id/')
                text = clean_values(text) if folder.startswith("values") else clean_xml(text)
                data = text.encode("utf-8")
            with open(target, "wb") as f:
                f.write(data)
with open(os.path.join(out_dir, "packages.txt"), "w") as f:
    f.write(":".join(dict.fromkeys(packages)))
