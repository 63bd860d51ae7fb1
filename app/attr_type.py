#!/usr/bin/env python3
"""Debian's aapt (aapt1) must give the attr type the type id 1, while the given R classes hold
their attrs under type id 4 (as newer builds number the types). So the build lets aapt place attrs
at 0x7f01xxxx, with the entry numbers the R classes give, and then swaps type ids 1 and 4
everywhere:

  attr_type.py prepare SRC_RES OUT_RES   copies the resources, pinning attrs (public*.xml) to type 1
  attr_type.py swap APK GEN_DIR          swaps types 1 and 4 in the APK's resource table, in its
                                         compiled XML files, and in the R classes aapt wrote
"""
import os
import re
import shutil
import struct
import sys
import zipfile

REFERENCE_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference/attribute


def swap_id(v):
    if v >> 24 == 0x7f:
        t = (v >> 16) & 0xff
        if t in (1, 4):
            return (v & 0xff00ffff) | ((5 - t) << 16)
    return v


def fix_u32(buf, at):
    struct.pack_into("<I", buf, at, swap_id(struct.unpack_from("<I", buf, at)[0]))


def fix_value(buf, at):
    """A Res_value at `at`: size u16, res0 u8, dataType u8, data u32."""
    if buf[at + 3] in REFERENCE_TYPES:
        fix_u32(buf, at + 4)


def fix_table(buf):
    header_size = struct.unpack_from("<H", buf, 2)[0]
    at = header_size
    while at < len(buf):
        ctype, chsize, csize = struct.unpack_from("<HHI", buf, at)
        if ctype == 0x0200:
            fix_package(buf, at, chsize, csize)
        at += csize


def fix_package(buf, start, header_size, size):
    type_strings = struct.unpack_from("<I", buf, start + 8 + 4 + 256)[0]
    pool = start + type_strings
    count = struct.unpack_from("<I", buf, pool + 8)[0]
    if count >= 4:
        offsets = pool + struct.unpack_from("<H", buf, pool + 2)[0]
        first, fourth = struct.unpack_from("<I", buf, offsets), struct.unpack_from("<I", buf, offsets + 12)
        struct.pack_into("<I", buf, offsets, fourth[0])
        struct.pack_into("<I", buf, offsets + 12, first[0])
    at = start + header_size
    end = start + size
    while at < end:
        ctype, chsize, csize = struct.unpack_from("<HHI", buf, at)
        if ctype in (0x0201, 0x0202):
            if buf[at + 8] in (1, 4):
                buf[at + 8] = 5 - buf[at + 8]
        if ctype == 0x0201:
            fix_type(buf, at, chsize)
        at += csize


def fix_type(buf, start, header_size):
    entry_count, entries_start = struct.unpack_from("<II", buf, start + 12)
    offsets = start + header_size
    for i in range(entry_count):
        off = struct.unpack_from("<I", buf, offsets + 4 * i)[0]
        if off == 0xFFFFFFFF:
            continue
        e = start + entries_start + off
        esize, flags = struct.unpack_from("<HH", buf, e)
        if flags & 0x0001:
            fix_u32(buf, e + 8)  # parent
            count = struct.unpack_from("<I", buf, e + 12)[0]
            m = e + esize
            for _ in range(count):
                fix_u32(buf, m)  # name: an attr for styles
                fix_value(buf, m + 4)
                m += 12
        else:
            fix_value(buf, e + esize)


def fix_xml(buf):
    header_size = struct.unpack_from("<H", buf, 2)[0]
    at = header_size
    while at + 8 <= len(buf):
        ctype, chsize, csize = struct.unpack_from("<HHI", buf, at)
        if ctype == 0x0180:
            for i in range((csize - chsize) // 4):
                fix_u32(buf, at + chsize + 4 * i)
        elif ctype == 0x0102:
            ext = at + chsize
            attr_start, attr_size, attr_count = struct.unpack_from("<HHH", buf, ext + 8)
            for i in range(attr_count):
                fix_value(buf, ext + attr_start + i * attr_size + 12)
        elif ctype == 0x0104:
            fix_value(buf, at + chsize + 4)
        at += csize


def prepare(src, out):
    shutil.rmtree(out, ignore_errors=True)
    shutil.copytree(src, out)
    values = os.path.join(out, "values")
    for name in os.listdir(values):
        if name.startswith("public"):
            path = os.path.join(values, name)
            with open(path, encoding="utf-8") as f:
                text = f.read()
            text = re.sub(r'(<public\s+type="attr"[^>]*id=")0x7f04', r"\g<1>0x7f01", text)
            with open(path, "w", encoding="utf-8") as f:
                f.write(text)


def swap(apk, gen):
    tmp = apk + ".tmp"
    with zipfile.ZipFile(apk) as zin, zipfile.ZipFile(tmp, "w") as zout:
        for info in zin.infolist():
            data = bytearray(zin.read(info))
            if info.filename == "resources.arsc":
                fix_table(data)
            elif info.filename.endswith(".xml") and data[:2] == b"\x03\x00":
                fix_xml(data)
            zout.writestr(info, bytes(data))
    os.replace(tmp, apk)
    for root, _, files in os.walk(gen):
        for name in files:
            path = os.path.join(root, name)
            with open(path, encoding="utf-8") as f:
                text = f.read()
            text = re.sub(r"0x7f0([14])([0-9a-f]{4})", lambda m: "0x7f0%d%s" % (5 - int(m.group(1)), m.group(2)), text)
            with open(path, "w", encoding="utf-8") as f:
                f.write(text)


if __name__ == "__main__":
    {"prepare": prepare, "swap": swap}[sys.argv[1]](*sys.argv[2:])
